/*
 * Animated pop-up menu for choosing what to publish. initViews builds the send types, here a
 * single article entry, and shows them in a grid whose cells start invisible. expand gathers the
 * grid's cells once, then after 150 ms drops them in on a spring chain and marks the menu
 * expanded. Tapping a cell grows and fades it while the others shrink and fade, and the chosen
 * cell reports its position to the item listener when its animation ends. The cancel view
 * collapses the menu after 350 ms and notifies the view click listener.
 */
package com.zallarix.huazhi.modules.publish.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zallarix.util.AppUtils;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

import com.facebook.rebound.SpringChain;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SimpleSpringListener;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseItemAdapter;
import recycler.ViewHolder;

public class PublishMenu extends LinearLayout implements View.OnClickListener {
    private GridView sendTypeGridView;
    private View cancelView;
    private View rootView;
    /**
     * Grid cells in grid child order, filled by collectItemViews; empty until the first expand.
     */
    private List<View> itemViews = new ArrayList<>();
    private List<SendType> sendTypes = new ArrayList<>();
    private OnClickListener viewItemClickListener;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Set by openMenu and cleared by cancel, dismissItems and the dismiss animation; onCancelClick
     * acts only while it is true.
     */
    private boolean expanded;
    /**
     * Cached so every delayed hide posts the same runnable instance.
     */
    private Runnable hideMenuRunnable;

    public PublishMenu(Context context) {
        super(context);
        initViews(context);
    }

    public PublishMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PublishMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_publish_menu, this);
        sendTypeGridView = rootView.findViewById(R.id.sendTypeGridView);
        cancelView = rootView.findViewById(R.id.cancelIV);

        // Parallel arrays: entry i of each describes one send type, and the loop takes its length
        // from the icon array, so the other arrays must be at least as long.
        int[] iconResArray = new int[]{R.drawable.icon_publish_article};

        String[] textArray = new String[]{AppUtils.getStringRes(R.string.article)};

        String[] nameArray = new String[]{SendType.ARTICLE};

        for (int i = 0; i < iconResArray.length; i++) {
            SendType sendType = new SendType();
            sendType.setName(nameArray[i]);
            sendType.setIconRes(iconResArray[i]);
            sendType.setText(textArray[i]);
            sendTypes.add(sendType);
        }
        sendTypeGridView.setAdapter(new SendTypeAdapter(getContext(), sendTypes));
        // In the layout editor preview the grid is filled, but no listeners are attached.
        if (isInEditMode()) return;
        bindListeners();
    }

    /**
     * Reads the grid's current children, so it only finds cells after the grid has laid them out.
     * expand calls it while the list is still empty, so a call that finds none is tried again on
     * the next expand. Each cell gets this view as its click listener, which sends its taps to
     * onClick.
     */
    private void collectItemViews() {
        for (int i = 0; i < sendTypeGridView.getChildCount(); i++) {
            View view = sendTypeGridView.getChildAt(i);
            view.setOnClickListener(this);
            itemViews.add(view);
        }
    }

    private void bindListeners() {
        sendTypeGridView.setOnItemClickListener(this::dispatchItemClick);
        cancelView.setOnClickListener(this::onCancelClick);
    }

    /**
     * Forwards grid item clicks unchanged to the listener set by setOnItemViewClickListener, if
     * there is one.
     */
    private void dispatchItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(adapterView, view, i, l);
        }
    }

    /**
     * Does nothing unless expanded; the flag is cleared before collapse, so a second tap during
     * the 350 ms delay has no effect.
     */
    private void onCancelClick(final View view) {
        if (expanded) {
            expanded = false;
            collapse();
            if (viewItemClickListener != null) {
                viewItemClickListener.onClick(cancelView);
            }
        }
    }


    /**
     * Cells are matched by the send type name stored as the image view's tag in convert. Example:
     * tapping the article cell plays the select animation on it at index 0, and every cell with a
     * different tag gets the dismiss animation.
     */
    @Override
    public void onClick(View v) {
        String name = (String) v.findViewById(R.id.imageView).getTag();
        for (int i = 0; i < itemViews.size(); i++) {
            View itemView = itemViews.get(i);
            String curName = (String) itemView.findViewById(R.id.imageView).getTag();
            if (TextUtils.equals(name, curName)) {
                playSelectAnimation(itemView, i);
            } else {
                playDismissAnimation(itemView);
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Each cell gets a spring in one chain, created with rebound's main and attachment tension and
     * friction values. Every spring starts at the root view's height and the control spring at
     * index 0 is driven to 0, so the first cell leads and the rest follow. Returns at once if
     * collectItemViews has found no cells.
     */
    public void showItems() {
        if (itemViews.size() == 0) {
            return;
        }
        final SpringChain springChain = SpringChain.create(40, 6, 50, 7);
        for (int i = 0; i < itemViews.size(); i++) {
            final View itemView = itemViews.get(i);
            // On activation the cell becomes visible at scale 0, which the first update then
            // replaces.
            SimpleSpringListener listener = new SimpleSpringListener() {
                @Override
                public void onSpringActivate(final Spring item) {
                    super.onSpringActivate(item);
                    itemView.setVisibility(VISIBLE);
                    itemView.setScaleX(0);
                    itemView.setScaleY(0);
                }

                @Override
                public void onSpringUpdate(final Spring springItem) {
                    itemView.setTranslationY((float) springItem.getCurrentValue());
                    // Scale falls from 3 at the start value to 1 at rest: with a root height of
                    // 600, a value of 300 gives 1 + 600/600 = 2.
                    float scale = 1 + ((float) springItem.getCurrentValue() * 2) / rootView.getHeight();
                    itemView.setScaleX(scale);
                    itemView.setScaleY(scale);
                }
            };
            springChain.addSpring(listener);
        }
        List<Spring> springItems = springChain.getAllSprings();
        for (int i = 0; i < springItems.size(); i++) {
            Spring springItem = springItems.get(i);
            springItem.setCurrentValue(rootView.getHeight());
        }
        springChain.setControlSpringIndex(0).getControlSpring().setEndValue(0);
    }

    public void collapse() {
        hideMenu(false);
    }

    /**
     * Returns early if any cell is not visible, so a menu that is not fully shown is not hidden
     * again; with no cells the loop passes and the hide still runs.
     */
    public void hideMenu(boolean instantly) {
        for (int i = 0; i < itemViews.size(); i++) {
            View view = itemViews.get(i);
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
        }

        if (hideMenuRunnable == null) {
            hideMenuRunnable = this::dismissItems;
        }
        // With instantly, the hide runs at once on the calling thread; otherwise it waits 350 ms,
        // as collapse does.
        if (instantly) {
            hideMenuRunnable.run();
        } else {
            postDelayed(hideMenuRunnable, 350);
        }
    }

    /**
     * Clears the expanded flag and attaches one listener per cell to a new chain whose springs are
     * each set to 0.
     */
    private void dismissItems() {
        expanded = false;
        final SpringChain springChain = SpringChain.create(40, 6, 50, 7);
        for (int i = 0; i < itemViews.size(); i++) {
            final View itemView = itemViews.get(i);
            SimpleSpringListener listener = new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(final Spring springItem) {
                    itemView.setTranslationY((float) springItem.getCurrentValue());
                    // The scale shrinks by twice the value relative to the root height: a height
                    // of 600 and a value of 150 give (600 - 300) / 600 = 0.5. Every update also
                    // makes the cell invisible.
                    if (springItem.getCurrentValue() > 0) {
                        float scale = (rootView.getHeight() - (float) springItem.getCurrentValue() * 2) / rootView.getHeight();
                        itemView.setScaleX(scale);
                        itemView.setScaleY(scale);
                    }
                    itemView.setVisibility(INVISIBLE);
                }
            };
            springChain.addSpring(listener);
        }
        List<Spring> springItems = springChain.getAllSprings();
        for (int i = 0; i < springItems.size(); i++) {
            Spring springItem = springItems.get(i);
            springItem.setCurrentValue(0);
        }
    }

    /**
     * Cells are collected on the first expand, not at construction; openMenu starts the springs
     * 150 ms later.
     */
    public void expand() {
        if (itemViews.size() == 0) {
            collectItemViews();
        }
        postDelayed(this::openMenu, 150);
    }

    /**
     * expanded is set right after the springs start, not when they settle.
     */
    private void openMenu() {
        showItems();
        expanded = true;
    }

    /**
     * Grows the chosen cell to twice its size about its centre while fading it out over 200 ms. At
     * the end the cell is set to GONE and the item listener gets a null AdapterView, with the
     * position also passed as the id.
     */
    private void playSelectAnimation(final View view, final int position) {
        AnimationSet set = new AnimationSet(true);
        Animation scaleAnimation = new ScaleAnimation(1, 2, 1, 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation alphaAnimation = new AlphaAnimation(1, 0);

        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);

        set.setInterpolator(new AccelerateInterpolator());

        set.setDuration(200);
        set.setFillAfter(false);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                view.setVisibility(GONE);
                if (PublishMenu.this.itemClickListener != null) {
                    PublishMenu.this.itemClickListener.onItemClick(null, view, position, position);
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }
        });

        view.startAnimation(set);
    }

    /**
     * Shrinks a cell to nothing while fading it over 200 ms, then sets it to GONE and clears
     * expanded.
     */
    private void playDismissAnimation(final View view) {
        AnimationSet set = new AnimationSet(true);
        Animation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation alphaAnimation = new AlphaAnimation(1, 0);

        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);

        set.setInterpolator(new AccelerateInterpolator());

        set.setDuration(200);
        set.setFillAfter(false);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                view.setVisibility(GONE);
                expanded = false;
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }
        });

        view.startAnimation(set);
    }

    public void setViewItemOnClickListener(final OnClickListener viewItemClickListener) {
        this.viewItemClickListener = viewItemClickListener;
    }

    public void setOnItemViewClickListener(final AdapterView.OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * Position indexes sendTypes directly, so a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public SendType getSendType(final int position) {
        return sendTypes.get(position);
    }

    private class SendTypeAdapter extends BaseItemAdapter<SendType> {
        /**
         * Three columns across the screen's short side; a short side of 1080 gives 360 per cell.
         */
        private int columnWidth = ScreenUtils.getScreenShortSide() / 3;

        SendTypeAdapter(Context context, List<SendType> objects) {
            super(context, R.layout.item_view_send_type, objects);
        }

        @Override
        public void onItemViewCreated(ViewHolder itemViewHolder, View view) {
            super.onItemViewCreated(itemViewHolder, view);
            itemViewHolder.getConvertView().setVisibility(INVISIBLE);
            ViewGroup.LayoutParams layoutParams = itemViewHolder.getConvertView().getLayoutParams();
            layoutParams.width = columnWidth;
            itemViewHolder.getConvertView().setLayoutParams(layoutParams);
        }

        @Override
        protected void convert(ViewHolder holder, SendType item, int position) {
            holder.setImageResource(R.id.imageView, item.getIconRes());
            holder.setText(R.id.textView, item.getText());
            holder.getView(R.id.imageView).setTag(item.getName());
        }
    }

    /**
     * Value holder for one menu entry: name is one of the constants below, iconRes is a drawable,
     * and text is the label shown with it.
     */
    public static class SendType {
        public static final String ARTICLE = "article";
        public static final String VIDEO = "video";
        public static final String TREND = "trend";
        private String name;
        private int iconRes;
        private String text;

        public String getName() {
            return name;
        }

        void setName(String name) {
            this.name = name;
        }

        int getIconRes() {
            return iconRes;
        }

        void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
