/*
 * A follow-style button that shows a label, an icon or both, and swaps them for a spinner while a
 * request is in flight. XML attributes set the two icons and the display type. initView inflates
 * the children, and applyType sets their visibility and the normal look. Callers then drive the
 * button through setState, which picks the icon, background and text color for each state. The
 * overridden click listener passes clicks on only in the two settled states. The style setters
 * only store values, which appear when setState, or setType for the normal look, next applies
 * them.
 */
package com.zallarix.huazhi.modules.user.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallenia.huazhi.R;


public class LoveStateView extends FrameLayout {

    /**
     * 待关注状态
     */
    public static final int STATE_FOLLOW = 0;

    /**
     * 加载中状态
     */
    public static final int STATE_LOADING = 1;

    /**
     * 已关注状态
     */
    public static final int STATE_FOLLOWED = 2;

    /**
     * 状态为文字的类型
     */
    public static final int TYPE_TEXT = 0;

    /**
     * 状态为图片的类型
     */
    public static final int TYPE_IMAGE = 1;

    /**
     * 状态为文字和图片的类型
     */
    public static final int TYPE_TEXT_AND_IMAGE = 3;

    private LinearLayout followStateLayout;
    private TextView textView;
    private ImageView imageView;

    private ProgressBar progressBar;

    /**
     * Starts at 0, which is STATE_FOLLOW, so clicks reach the listener even before setState is
     * first called.
     */
    private int state;

    /**
     * Stays text and image unless the XML attribute or setType changes it.
     */
    private int type = TYPE_TEXT_AND_IMAGE;

    private int normalImgResId = 0;
    private int endImgResId = 0;

    private int normalBgResId = R.drawable.bg_book_subscribe_btn;
    private int selectedBgResId = R.drawable.bg_book_subscribe_done_btn;

    /**
     * These are color resource ids, not color ints; each is resolved through
     * ContextCompat.getColor whenever it is applied.
     */
    private int normalTextColor = R.color.cl_normal_follow;
    private int selectedTextColor = R.color.cl_selected_follow;

    public LoveStateView(@NonNull Context context) {
        this(context, null);
    }

    public LoveStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoveStateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoveStateView);
        int n = typedArray.getIndexCount();
        // Only attributes actually given in XML appear in this index list, so the rest keep the
        // field defaults above.
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                int index = typedArray.getIndex(i);
                // indices into the LoveStateView styleable
                switch (index) {
                    case 0:
                        endImgResId = typedArray.getResourceId(index, 0);
                        break;
                    case 1:
                        normalImgResId = typedArray.getResourceId(index, 0);
                        break;
                    case 2:
                        type = typedArray.getInt(index, TYPE_TEXT);
                        break;
                    default:
                        break;
                }
            }
        }
        typedArray.recycle();
        // Must run after the attributes are read, because applyType uses the type they set.
        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        // In the layout editor preview nothing is inflated, so the child view fields stay null.
        if (isInEditMode()) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.view_love_state, this);
        followStateLayout = view.findViewById(R.id.follow_state_layout);
        textView = view.findViewById(R.id.textTv);
        imageView = view.findViewById(R.id.imageIv);

        progressBar = view.findViewById(R.id.progressBar);
        // Consumes every touch that lands on the spinner, so a tap on it while loading is not
        // passed on to this view's click handling.
        progressBar.setOnTouchListener((v, event) -> true);

        applyType(type);
    }

    private void applyType(int type) {
        if (type == TYPE_IMAGE) {
            textView.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
        } else if (type == TYPE_TEXT) {
            textView.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
        } else {
            // Reached by any value other than TYPE_IMAGE or TYPE_TEXT, including
            // TYPE_TEXT_AND_IMAGE; the label also gets a 4 px left inset.
            textView.setVisibility(VISIBLE);
            imageView.setVisibility(VISIBLE);
            textView.setPadding(4,0,0, 0);
        }

        // Applies the normal look whatever the current state is, so calling setType while followed
        // shows the normal background until setState runs again.
        setBackgroundResource(normalBgResId);
        textView.setTextColor(ContextCompat.getColor(getContext(), normalTextColor));
    }

    /**
     * 设置状态
     *
     * @param state 状态
     */
    public void setState(int state) {
        // The state is stored even when it is none of the three constants; such a value changes
        // nothing on screen and makes the click wrapper drop clicks.
        this.state = state;
        switch (state) {
            case STATE_FOLLOW:
                showFollowState();
                setBackgroundResource(normalBgResId);
                textView.setTextColor(ContextCompat.getColor(getContext(), normalTextColor));
                break;
            case STATE_LOADING:
                // Hides the whole label and icon layout; only the spinner shows, over the normal
                // background.
                showProgress();
                setBackgroundResource(normalBgResId);
                textView.setTextColor(ContextCompat.getColor(getContext(), normalTextColor));
                break;
            case STATE_FOLLOWED:
                showFollowedState();
                setBackgroundResource(selectedBgResId);
                textView.setTextColor(ContextCompat.getColor(getContext(), selectedTextColor));
                break;
        }
    }

    private void showFollowState() {
        imageView.setImageResource(normalImgResId);
        followStateLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    private void showFollowedState() {
        imageView.setImageResource(endImgResId);
        followStateLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    private void showProgress() {
        followStateLayout.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        // The listener is captured in a wrapper, so passing null still installs a handler that
        // does nothing. Clicks in STATE_LOADING or an unknown state are dropped.
        super.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            switch (state) {
                case STATE_FOLLOW:
                case STATE_FOLLOWED:
                    listener.onClick(v);
                    break;
            }
        });
    }

    public void setType(int type) {
        this.type = type;
        applyType(this.type);
    }

    /**
     * Only stored; it appears the next time setState selects STATE_FOLLOW.
     */
    public void setNormalImg(int normalImgResId) {
        this.normalImgResId = normalImgResId;
    }

    /**
     * Only stored; it appears the next time setState selects STATE_FOLLOWED.
     */
    public void setEndImg(int endImgResId) {
        this.endImgResId = endImgResId;
    }

    public LinearLayout getFollowStateLayout() {
        return followStateLayout;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * The normal background shows on the next setType or setState call. The selected one shows
     * only on setState with STATE_FOLLOWED.
     */
    public void setNormalBgResId(int normalBgResId) {
        this.normalBgResId = normalBgResId;
    }

    public void setSelectedBgResId(int selectedBgResId) {
        this.selectedBgResId = selectedBgResId;
    }

    public void setNormalTextViewColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    public void setSelectedTextViewColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setText(final String text) {
        textView.setText(text);
    }

    public void setText(final int textResId) {
        textView.setText(textResId);
    }
}
