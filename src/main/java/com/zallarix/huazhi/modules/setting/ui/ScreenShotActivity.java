/*
 * Shows a screenshot file decoded at half size in a MosaicView so the user can draw coloured lines
 * or mosaic over it, undo strokes, then save it or throw it away. The top and bottom bars slide
 * off screen when the drawing view reports state 0 and slide back a second after it reports state
 * 1; hide and show requests share pending Runnables and one AnimatorSet, so the newest request
 * wins. The pen button and the colour popup share strokeColor and mosaicMode to switch between
 * line and mosaic effects. OK saves on a background executor and then opens the feedback screen
 * with the output path; Cancel deletes the file.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallarix.huazhi.modules.setting.MosaicView;
import com.jallenia.arch.BaseActivity;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;

import storage.UrlUtils;

import app.context.AppContext;

public class ScreenShotActivity extends BaseActivity implements View.OnClickListener {

    private View topShotView;
    private View bottomShotView;
    private Button cancelButton;
    private Button okButton;
    private View mosaicButton;
    private View penButton;
    private View drawBackButton;
    private MosaicView mosaicView;
    private PopupWindow colorPopup;
    private View colorView;
    /**
     * 颜色选择
     */
    private ImageView colorImageView;
    private ImageView drawBackImageView;

    /**
     * Replaced on every hide or show; the old set is cancelled first so two animations never drive
     * translationY at the same time.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Read from the "path" extra; it is the decode source, the MosaicView output path and the file
     * deleted on cancel.
     */
    private String imagePath;
    /**
     * Set by the mosaic button; while true, the next pen tap only returns to line mode and does
     * not open the colour popup.
     */
    private boolean mosaicMode = false;
    /**
     * Last colour picked; it is reapplied when leaving mosaic mode and starts red to match the
     * swatch set in bindData.
     */
    private int strokeColor = Color.RED;

    /**
     * Puts the path under the "path" key that bindData reads back.
     */
    public static void start(Context context, String imagePath) {
        Intent intent = new Intent(context, ScreenShotActivity.class);
        intent.putExtra("path", imagePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // With a translucent status bar the content draws under it, which is why findViews makes
        // the top bar taller by the status bar height on the same versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_screen_shot);
    }

    @Override
    protected void findViews() {
        super.findViews();
        topShotView = findViewById(R.id.top_shot);
        cancelButton = findViewById(R.id.btn_shot_cancel);
        okButton = findViewById(R.id.btn_shot_ok);
        bottomShotView = findViewById(R.id.bottom_shot);
        mosaicButton = findViewById(R.id.btn_shot_mosaic);
        penButton = findViewById(R.id.btn_shot_pen);
        drawBackButton = findViewById(R.id.btn_shot_draw_back);
        colorImageView = findViewById(R.id.iv_shot_color);
        drawBackImageView = findViewById(R.id.iv_shot_draw_back);
        mosaicView = findViewById(R.id.mosaic_shot);
        applyTextPadding(cancelButton);
        applyTextPadding(okButton);
        // Top bar height becomes status bar height plus title_bar_height, e.g. 72 px plus 144 px
        // gives 216 px, so its buttons sit below the translucent status bar.
        ViewGroup.LayoutParams layoutParams = topShotView.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = (int) (ScreenUtils.getStatusBarHeight(this) + getResources()
                    .getDimension(R.dimen.title_bar_height));
        }

    }

    private void applyTextPadding(TextView shotTextView) {
        // 16 dp of horizontal padding on each side and none vertically.
        int dpToPx = ScreenUtils.dpToPx(16);
        shotTextView.setPadding(dpToPx, 0, dpToPx, 0);
    }

    @Override
    protected void bindData() {
        super.bindData();
        Intent intent = getIntent();
        // With no intent the screen closes before any decode, so imagePath stays null.
        if (intent == null) {
            finish();
            return;
        }
        imagePath = intent.getStringExtra("path");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension, so a 1080x1920 screenshot decodes to 540x960,
        // a quarter of the pixels.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        mosaicView.setBitmap(bitmap);
        // The output path is the same file that was decoded.
        mosaicView.setOutPath(imagePath);
        colorImageView.setBackgroundColor(Color.RED);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        penButton.setOnClickListener(this);
        drawBackButton.setOnClickListener(this);
        mosaicButton.setOnClickListener(this);
        // State 0 schedules hiding the bars and state 1 schedules showing them; onMoveCount flips
        // isMoving to true on the first positive count and back to false when the count returns to
        // zero.
        mosaicView.setClickStateListener(new MosaicView.ClickStateListener() {

            boolean isMoving = false;

            // 0：隐藏顶栏和底栏，1：延迟后重新显示
            @Override
            public void onStateChanged(int state) {
                if (state == 0) {
                    scheduleHideBars();
                } else if (state == 1) {
                    scheduleShowBars();
                }
            }

            @Override
            public void onMoveCount(int count) {
                if (!isMoving && count > 0) {
                    isMoving = true;
                } else if (isMoving && count == 0) {
                    isMoving = false;
                }
            }
        });
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated once with no parent; showColorPopup reuses this view as the popup content.
        colorView = layoutInflater.inflate(R.layout.shot_color_view, null, false);
        // ids and colors are index-matched, and onClick maps the same ids to the same colours, so
        // the three must change together.
        int ids[] = {
                R.id.red_color,
                R.id.blue_color,
                R.id.green_color,
                R.id.yellow_color,
                R.id.orange_color,
                R.id.white_color,
        };
        int colors[] = {
                Color.RED,
                Color.BLUE,
                Color.GREEN,
                Color.YELLOW,
                ContextCompat.getColor(this, R.color.orange),
                Color.WHITE,
        };

        for (int i = 0; i < ids.length; i++) {
            ImageView view = colorView.findViewById(ids[i]);
            // Each swatch gets the circle drawable tinted with its colour, and its clicks go to
            // onClick.
            ColorUtils.setTintedDrawable(this, view, R.drawable.view_circle, colors[i], null);
            view.setOnClickListener(this);
        }

    }

    /**
     * Both tasks are posted on topShotView, so cancelPendingBars can remove them from that view's
     * queue.
     */
    private Runnable hideBarsTask;
    private Runnable showBarsTask;

    public void scheduleHideBars() {
        // Removes any pending show or hide first, so only the latest request runs; the task is
        // then recreated because cancelling nulls it.
        cancelPendingBars();
        if (hideBarsTask == null) {
            hideBarsTask = this::runHideBars;
        }
        // Hiding waits 250 ms after state 0.
        topShotView.postDelayed(hideBarsTask, 250);
    }

    private void runHideBars() {
        hideBars();
    }

    private void hideBars() {
        // Each animation starts from the bar's current translation, so reversing halfway stays
        // smooth. The top bar moves up by its own height and the bottom bar moves down by its own
        // height, over 200 ms.
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(topShotView, "translationY", topShotView.getTranslationY(), -topShotView.getHeight()), ObjectAnimator.ofFloat(bottomShotView, "translationY", bottomShotView.getTranslationY(), bottomShotView.getHeight()));
        animatorSet.setDuration(200).start();
    }


    private void scheduleShowBars() {
        cancelPendingBars();
        if (showBarsTask == null) {
            showBarsTask = this::runShowBars;
        }
        // Showing waits 1000 ms, and a new state 0 inside that window cancels it.
        topShotView.postDelayed(showBarsTask, 1000);
    }

    private void runShowBars() {
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        // Both bars animate from wherever they are back to translation 0 over 200 ms.
        animatorSet.playTogether(ObjectAnimator.ofFloat(topShotView, "translationY", topShotView.getTranslationY(), 0), ObjectAnimator.ofFloat(bottomShotView, "translationY", bottomShotView.getTranslationY(), 0));
        animatorSet.setDuration(200).start();
    }

    private void cancelPendingBars() {
        // The null check covers calls made before findViews has assigned the view.
        if (topShotView != null) {
            if (showBarsTask != null) {
                topShotView.removeCallbacks(showBarsTask);
                showBarsTask = null;
            }
            if (hideBarsTask != null) {
                topShotView.removeCallbacks(hideBarsTask);
                hideBarsTask = null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each swatch case goes through setStrokeColor, which also closes the popup.
            case R.id.red_color:
                setStrokeColor(Color.RED);
                break;

            case R.id.yellow_color:
                setStrokeColor(Color.YELLOW);
                break;
            case R.id.green_color:
                setStrokeColor(Color.GREEN);
                break;
            case R.id.blue_color:
                setStrokeColor(Color.BLUE);
                break;
            case R.id.white_color:
                setStrokeColor(Color.WHITE);
                break;
            case R.id.orange_color:
                setStrokeColor(ContextCompat.getColor(this, R.color.orange));
                break;
            case R.id.btn_shot_ok:
                // Saving runs on the executor off the UI thread; confirmSave moves back to the UI
                // thread before it navigates.
                AppContext.getExecutor().execute(this::confirmSave);
                break;
            case R.id.btn_shot_cancel:
                // Cancel deletes the screenshot file before closing the screen.
                UrlUtils.deleteFile(imagePath);
                finish();
                break;
            case R.id.btn_shot_draw_back:
                mosaicView.undo();
                break;
            case R.id.btn_shot_mosaic:
                // Hides the bars at once, without the delayed path, and clears the swatch to
                // transparent because mosaic has no colour.
                hideBars();
                mosaicView.setEffect(MosaicView.Effect.DRAWABLE);
                mosaicMode = true;
                colorImageView.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.btn_shot_pen:
                // Coming from mosaic, the saved colour is restored without the popup; otherwise
                // the popup opens. Either way the effect becomes LINE.
                if (mosaicMode) {
                    mosaicMode = false;
                    mosaicView.setStrokeColor(strokeColor);
                    colorImageView.setBackgroundColor(strokeColor);
                } else {
                    showColorPopup();
                }
                mosaicView.setEffect(MosaicView.Effect.LINE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the executor thread. On success it posts openFeedback to the UI thread; on failure
     * it shows a toast and closes.
     */
    private void confirmSave() {
        if (mosaicView.save()) {
            runOnUiThread(this::openFeedback);
        } else {
            ToastUtils.show("");
            finish();
        }
    }

    private void openFeedback() {
        // Passes 0 and the MosaicView output path to the feedback screen, then closes this screen.
        SettingFeedbackActivity.start(this, 0, mosaicView.getOutPath());
        finish();
    }


    /**
     * Stores the argument, pushes it to the drawing view and the swatch, and closes the popup.
     */
    public void setStrokeColor(int red) {
        strokeColor = red;
        mosaicView.setStrokeColor(red);
        colorImageView.setBackgroundColor(red);
        colorPopup.dismiss();
    }

    /**
     * 在画笔按钮上方弹出颜色选择框
     */
    private void showColorPopup() {
        // The popup is built once. Focusable and outside-touchable with a background drawable, it
        // closes on touches outside it; older platform versions need the background for that.
        if (colorPopup == null) {
            colorPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            colorPopup.setContentView(colorView);
            colorPopup.setFocusable(true);
            colorPopup.setOutsideTouchable(true);
            colorPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        }
        // Before the first show the content view is not measured yet, so its size is 0 and the 40
        // dp by 160 dp fallbacks are used.
        int popHeight = colorView.getHeight();
        if (popHeight <= 0) {
            popHeight = ScreenUtils.dpToPx(40);
        }
        int popWidth = colorView.getWidth();

        if (popWidth <= 0) {
            popWidth = ScreenUtils.dpToPx(160);
        }
        // showAsDropDown anchors below the button's bottom-left corner. The x offset centres the
        // popup, e.g. (120 - 480) / 2 = -180 px, and the y offset of minus popup height minus
        // button height lifts it above the button.
        colorPopup.showAsDropDown(penButton, (penButton.getWidth() - popWidth) / 2, -popHeight - penButton.getHeight());
    }

    /**
     * These empty bodies replace the base class transition behaviour, so no transition is applied
     * on this screen in either direction.
     */
    @Override
    public void applyForwardTransition() {

    }

    @Override
    public void applyBackTransition() {

    }

    @Override
    public void finish() {
        super.finish();
    }


    public void getLoadingDialog() {

    }
}
