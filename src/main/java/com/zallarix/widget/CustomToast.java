/*
 * Shows a view in its own window through WindowManager, much like a system toast. A view must be
 * set before show(); position and margins are optional. show() and cancel() only post work to a
 * Handler, so the window is added and removed on the thread that built the toast. The inner
 * ToastWindow holds the layout params and the view now on screen. It copies gravity, offsets and
 * margins into the params only when a different view is added. The window stays up until cancel()
 * is called.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.context.AppContext;
import com.jallenia.huazhi.R;

/**
 * 通过WindowManager显示的自定义Toast
 */
public class CustomToast {

    static final String TAG = "DYToast";
    static final boolean DEBUG = false;

    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper, and
     * constructing on a thread without a Looper throws.
     */
    final Handler handler = new Handler();

    /**
     * 设置Toast显示时间的常量。分别对应短和长。
     */
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    //创建Toast所要的上下文

    final Context context;

    int xOffset;
    int yOffset;

    float horizontalMargin;
    float verticalMargin;

    View view;
    View shownView;

    int duration;
    int gravity = Gravity.CENTER;
    final ToastWindow toastWindow;


    public CustomToast(Context context) {
        this.context = context;
        toastWindow = new ToastWindow();
        yOffset = 0;
    }

    /**
     * Calling this again while the same view is on screen does nothing, because addToWindow acts
     * only when the view differs from shownView.
     */
    public void show() {
        if (view == null) {
            throw new RuntimeException("setView must have been called");
        }
        toastWindow.show();
    }


    public void cancel() {
        toastWindow.hide();
    }

    public void setView(View view) {
        this.view = view;
    }


    public View getView() {
        return view;
    }


    public void setDuration(int duration) {
        this.duration = duration;
    }


    public int getDuration() {
        return duration;
    }


    public void setMargins(float horizontalMargin, float verticalMargin) {
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }


    public float getHorizontalMargin() {
        return horizontalMargin;
    }


    public float getVerticalMargin() {
        return verticalMargin;
    }

    public void setPosition(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public int getGravity() {
        return gravity;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setTextResource(int resId) {
        setText(context.getText(resId));
    }


    /**
     * Needs a view that contains a TextView with id tips_text. If no view is set, or it has no
     * such TextView, a RuntimeException is thrown.
     */
    public void setText(CharSequence s) {
        if (this.view == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        TextView tv = (TextView) this.view.findViewById(R.id.tips_text);
        if (tv == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        tv.setText(s);
    }

    private class ToastWindow {
        WindowManager windowManager;

        final Runnable showRunnable = this::handleShow;

        final Runnable hideRunnable = this::handleHide;

        // 设置WindowManager.LayoutParams
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        /**
         * An unfocusable toast-type window with the system toast animation. FLAG_NOT_TOUCHABLE
         * lets touches fall through to whatever lies beneath it.
         */
        ToastWindow() {
            final WindowManager.LayoutParams params = this.params;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //宽度
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            //不获取焦点、不响应触摸、保持屏幕常亮
            params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            params.format = PixelFormat.TRANSLUCENT;
            //动画，使用系统的Toast动画
            params.windowAnimations = android.R.style.Animation_Toast;
            // Toast的类型
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
            params.setTitle("Toast");
        }


        /**
         * 将view添加到WindowManager中显示，已添加的旧view先移除
         */
        private void handleShow() {
            addToWindow();
        }

        /**
         * 从WindowManager中移除view
         */
        private void handleHide() {
            removeView();
        }

        /**
         * 将显示任务post到handler中
         */
        public void show() {
            // Posting instead of calling directly lets show() be called from any thread, while the
            // window work stays on the handler's thread.
            CustomToast.this.handler.post(showRunnable);
        }

        /**
         * 将隐藏任务post到handler中
         */
        public void hide() {
            CustomToast.this.handler.post(hideRunnable);
        }

        /**
         * 将view添加到WindowManager中显示
         */
        public void addToWindow() {
            // Gravity, offsets and margins are read here, at add time. Changing them while the
            // same view is shown has no effect until a different view is shown.
            if (shownView != view) {
                // remove the old view if necessary
                removeView();
                shownView = view;
                // The window manager is taken from AppContext, not from the context given to the
                // constructor.
                this.windowManager = (WindowManager) AppContext.getInstance2().getSystemServiceByName(Context.WINDOW_SERVICE);
                final int gravity = CustomToast.this.gravity;
                params.gravity = gravity;
                // A fill gravity on an axis gets weight 1, so the window stretches across that
                // axis.
                if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                    params.horizontalWeight = 1.0f;
                }
                if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                    params.verticalWeight = 1.0f;
                }
                params.x = xOffset;
                params.y = yOffset;
                params.verticalMargin = verticalMargin;
                params.horizontalMargin = horizontalMargin;
                // A view still attached elsewhere is detached first so it can be added again.
                if (shownView.getParent() != null) {
                    windowManager.removeView(shownView);
                }
                windowManager.addView(shownView, params);
            }
        }

        public void removeView() {
            // windowManager is set whenever this branch runs, because shownView becomes non-null
            // only in addToWindow, after windowManager is assigned. Clearing shownView lets the
            // next show add the view again.
            if (shownView != null) {
                if (shownView.getParent() != null) {
                    windowManager.removeView(shownView);
                }
                shownView = null;
            }
        }
    }
}
