/*
 * Adds a custom title bar to BaseActivity pages. findViews looks up R.id.titleBar; setListeners
 * makes this activity the click listener for the bar and its parts, and tints the bar with the
 * configured navigation color; onClickHook then sends each click by view id to an overridable hook
 * such as onBackClick or onRightImageClick. Touches on the bar also go through a GestureDetector,
 * so subclasses can react to a press or a double tap. A non-empty "title" intent extra, read in
 * readIntentParams, takes priority over the title a subclass passes to applyTitle.
 */
package com.jallenia.arch;


import com.jallenia.huazhi.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;

/**
 * common activity with customized actionbar
 */

public abstract class BaseTitleBarActivity extends BaseActivity {
    /**
     * Created in setListeners only when the bar exists, and reached only through the touch
     * listener set on that same bar.
     */
    private GestureDetector gestureDetector;
    /**
     * Null when the layout has no R.id.titleBar. setListeners and getPageTag check for this, but
     * applyTitle, setRightImage and the other setters use the bar directly, so call them only on
     * layouts that have it.
     */
    public TitleBar titleBar;
    /**
     * Value of the launching intent's "title" extra. When it is non-empty, it replaces the
     * argument of applyTitle.
     */
    protected String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        super.findViews();
        titleBar = findViewById(R.id.titleBar);
    }

    @Override
    protected void bindData() {
        super.bindData();
    }

    @Override
    protected void setListeners() {
        // Wiring is skipped entirely when findViews found no bar, so this depends on findViews
        // having run first.
        super.setListeners();
        if (titleBar != null) {
            // Each part of the bar reports to this activity, and onClickHook tells the parts apart
            // by id.
            titleBar.setOnClickListener(this);
            if (titleBar.getLeftView() != null) {
                titleBar.getLeftView().setOnClickListener(this);
            }
            titleBar.setLeftButtonClickListener(this);
            titleBar.setRightTextButtonClickListener(this);
            titleBar.setRightImageView1OnClickListener(this);
            titleBar.setRightImageView2OnClickListener(this);
            titleBar.setBackgroundColor(AppConfigManager.getInstance().getNavigationBgColor());
            // This listener receives every touch on the bar before the bar's own touch handling
            // sees it.
            final View.OnTouchListener listener = (v, event) -> onTitleBarTouch(v, event);
            TitleBarGestureListener titleBarGestureListener = new TitleBarGestureListener(titleBar);
            gestureDetector = new GestureDetector(this, titleBarGestureListener);
            titleBar.setOnTouchListener(listener);
        }
    }

    /**
     * The detector's onDown returns true, so this listener consumes the press and the bar's own
     * click detection never runs. For that reason, each ACTION_UP calls performClick by hand,
     * which reaches the bar's click listener after any gesture, including a swipe. The event is
     * then fed to the detector, which needs the whole stream to spot double taps.
     */
    private boolean onTitleBarTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            titleBar.performClick();
        }
        if (titleBar == v) {
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    protected void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        title = intent.getStringExtra("title");
    }

    /**
     * Called from the detector's onDown for each press on the bar. Empty by default.
     */
    protected void onGestureDown(MotionEvent e){

    }

    /**
     * Only onDown returns true, which lets the detector claim each gesture. A double tap on the
     * bar calls onDoubleTapTitle; every other gesture is ignored.
     */
    private class TitleBarGestureListener extends GestureDetector.SimpleOnGestureListener {
        View titleBar;
        TitleBarGestureListener(View titleBar){
            this.titleBar = titleBar;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            onGestureDown(e);
            return true;
        }
        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (titleBar == BaseTitleBarActivity.this.titleBar) {
                onDoubleTapTitle();
            }
            return false;
        }
    }

    /**
     * Hook for a double tap on the title bar. Empty by default.
     */
    protected void onDoubleTapTitle() {

    }

    /**
     * The left view lands here. Back handling runs first, then applyBackTransition chooses the
     * exit animation.
     */
    protected void onBackClick() {
        onBackPressed();
        applyBackTransition();
    }

    /**
     * Example: with the extra "News", applyTitle("Home") shows "News"; with no extra or an empty
     * one, it shows "Home".
     */
    protected void applyTitle(String title) {
        titleBar.setTitle(TextUtils.isEmpty(this.title) ? title : this.title);
    }

    protected void onRightImageClick() {
    }

    protected void onRightImage2Click() {
    }


    protected void onTitleBarClick() {
    }

    public void setRightImage(int resId) {
        titleBar.setRightImage(resId);
    }

    protected void onRightTextClick() {
    }

    protected void setRightBtnText(String text) {
        titleBar.setRightBtnTxt(text);
    }

    public void setRightTextVisible(int visibility) {
        titleBar.setRightBtnTextShow(visibility);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Ids that are not listed are ignored, and no super call is made.
     */
    @Override
    protected void onClickHook(View v) {
        int id = v.getId();

        if (id == R.id.id_titleBar_left_view) {
            onBackClick();
        } else if (id == R.id.id_titleBar_right_iv1) {
            onRightImageClick();
        } else if (id == R.id.id_titleBar_right_tv) {
            onRightTextClick();
        } else if (id == R.id.id_titleBar_right_iv2) {
            onRightImage2Click();
        } else if (id == R.id.titleBar) {
            // only titlebar origin area,not include bar_left & bar_right view areas
            onTitleBarClick();
        }
    }

    /**
     * Uses the visible title text when the bar exists and its text is non-empty; otherwise falls
     * back to the base tag.
     */
    @Override
    public String getPageTag() {
        if (titleBar != null && !TextUtils.isEmpty(titleBar.getTitleTv().getText().toString())) {
            return this.titleBar.getTitleTv().getText().toString();
        }
        return super.getPageTag();
    }
}
