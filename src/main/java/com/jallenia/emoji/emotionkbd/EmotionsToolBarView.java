/*
 * Builds one ImageView button per emoticon set in a horizontal LinearLayout inside the scroll
 * view, rebuilding the whole row on each setBuilder call. selectedIndex records the highlighted
 * button, and setToolBtnSelect is the single place that moves the highlight and scrolls, both for
 * taps and for calls from outside. A tap highlights its button first and only then notifies the
 * OnToolBarItemClickListener, so the button indexes match the set indexes of the EmotionKeyboard.
 */
package com.jallenia.emoji.emotionkbd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import app.emoticon.callback.BuilderAware;
import app.emoticon.model.EmoticonSet;

/**
 * Row of buttons under the emoticon pages, one per emoticon set, showing the set's cover icon.
 * A tap selects the button and reports the set index.
 */
public class EmotionsToolBarView extends HorizontalScrollView implements BuilderAware {

    private static final String DRAWABLE_SCHEME = "drawable://";

    private final LinearLayout container;
    private final List<ImageView> buttons = new ArrayList<>();
    private OnToolBarItemClickListener onToolBarItemClickListener;
    /**
     * -1 means no button is highlighted; setBuilder resets it so that its own setToolBtnSelect(0)
     * is not skipped by the same-index check after a rebuild.
     */
    private int selectedIndex = -1;

    public EmotionsToolBarView(Context context) {
        this(context, null);
    }

    public EmotionsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The container wraps its content width, so it can grow wider than the scroll view and the
        // row can scroll; MATCH_PARENT height lets CENTER_VERTICAL center each button.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setBuilder(EmotionKeyboard builder) {
        // Views, the button list and the selection are cleared together so that list index i
        // always refers to set i of the new keyboard.
        container.removeAllViews();
        buttons.clear();
        selectedIndex = -1;
        ArrayList<EmoticonSet> sets = builder.getEmoticonSets();
        // With 8dp padding on each side, a 60x40dp button leaves a 44x24dp area, and CENTER_INSIDE
        // shrinks the cover icon into it without cropping.
        int width = ScreenUtils.dpToPx(60.0F);
        int height = ScreenUtils.dpToPx(40.0F);
        int padding = ScreenUtils.dpToPx(8.0F);
        for (int i = 0; i < sets.size(); i++) {
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            button.setPadding(padding, padding, padding, padding);
            button.setImageResource(getDrawableId(sets.get(i).getCoverUri()));
            // A final copy for the lambda; each button reports its own set index.
            final int index = i;
            button.setOnClickListener(v -> {
                // The highlight moves even with no listener; tapping the already selected button
                // still reports the click, because only setToolBtnSelect returns early.
                setToolBtnSelect(index);
                if (onToolBarItemClickListener != null) {
                    onToolBarItemClickListener.onToolBarItemClick(index);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER_VERTICAL;
            container.addView(button, params);
            buttons.add(button);
        }
        // Highlights the first set after a rebuild; with no sets, index 0 is out of range and
        // nothing happens.
        setToolBtnSelect(0);
    }

    /**
     * Marks the button of the given set as selected (grey background) and scrolls it into view.
     */
    public void setToolBtnSelect(int index) {
        // Equal to the current selection or out of range: nothing is repainted or scrolled.
        if (index == selectedIndex || index < 0 || index >= buttons.size()) {
            return;
        }
        if (selectedIndex >= 0 && selectedIndex < buttons.size()) {
            // Color 0 is fully transparent, which clears the old highlight.
            buttons.get(selectedIndex).setBackgroundColor(0);
        }
        selectedIndex = index;
        ImageView button = buttons.get(index);
        button.setBackgroundResource(R.color.cl_eb);
        // Posted so that getLeft and getWidth hold laid-out values, which they may not yet do
        // right after setBuilder. The target centers the button: left 300px, button 180px, view
        // 720px gives 300 - 270 = 30; buttons near the start clamp to 0.
        post(() -> smoothScrollTo(Math.max(0, button.getLeft() - (getWidth() - button.getWidth()) / 2), 0));
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.onToolBarItemClickListener = listener;
    }

    /**
     * "drawable://name" names a drawable of the app; anything else gives 0 (no image).
     */
    private int getDrawableId(String uri) {
        if (uri == null || !uri.startsWith(DRAWABLE_SCHEME)) {
            return 0;
        }
        return getResources().getIdentifier(uri.substring(DRAWABLE_SCHEME.length()), "drawable",
                getContext().getPackageName());
    }

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(int index);
    }
}
