/*
 * Static helpers that show and hide the soft keyboard, test whether a touch lands on an EditText,
 * and clear InputMethodManager references that keep views of finished pages alive. A lazily cached
 * InputMethodManager and the softInputShown flag are shared by all methods; the flag reflects only
 * calls through this class and setKeyboardShown, not the keyboard's real state. Delayed show and
 * hide run a ShowHideTask on a one-shot single-thread executor. fixInputMethodLeaks clears a
 * manufacturer-specific field and three standard view fields by reflection, then, below API 24,
 * registers lifecycle callbacks once so that every new activity's root view gets an ImmLeakCleaner
 * that watches focus changes.
 */
package com.jallenia.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.core.AppContext;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 键盘管理
 */
public class KeyboardUtils {
    /**
     * Written by each show or hide method here and by ShowHideTask; never queried from the system.
     */
    static boolean softInputShown;

    /**
     * Fetched once from AppContext and kept for the process; resetInputMethodManager and
     * clearInputMethodManager set it to null so the next getInputMethodManager call fetches it
     * again.
     */
    static InputMethodManager inputMethodManager;

    public static InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) AppContext.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    /**
     * Toggle the keyboard visibility
     */
    public static void toggleKeyboard(View currentFocusedView) {
        // The toggle is followed by an explicit showSoftInput for the given view, and the flag is
        // set to true whatever the toggle did.
        getInputMethodManager().toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        getInputMethodManager().showSoftInput(currentFocusedView, 0);
        softInputShown = true;
    }

    /**
     * Show keyboard
     */
    public static void showKeyboard(View currentFocusedView) {
        getInputMethodManager().showSoftInput(currentFocusedView, 0);
        softInputShown = true;
    }

    public static boolean isAdjustResize(AppCompatActivity activity) {
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Masking keeps only the adjust bits, so state bits do not affect the result; e.g.
            // SOFT_INPUT_STATE_HIDDEN | SOFT_INPUT_ADJUST_RESIZE still returns true.
            return (params.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        return false;
    }

    public static void openKeyboard(View currentFocusedView) {
        getInputMethodManager().showSoftInput(currentFocusedView, 0);
        softInputShown = true;
    }

    /**
     * Is the touch event (x, y) is within the EditText area
     *
     * @param touchedView view on which the touch was registered
     * @param event       touch event
     * @return is event on top of an EditText
     */
    public static boolean isTouchOnEditText(View touchedView, MotionEvent event) {
        // The root is checked first, then the search descends to the deepest view containing the
        // point, and only that final view has to be an EditText.
        if (isTouchInside(touchedView, event)) {
            View potentialEditText = findTouchedView(touchedView, event);
            if (potentialEditText instanceof EditText) {
                return true;
            }
        }
        return false;
    }

    private static View findTouchedView(View parent, MotionEvent event) {
        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            //递归
            int childCount = vg.getChildCount();
            // The first child in index order whose visible rect holds the point wins, even when a
            // later child, drawn above it by default, also holds it; the search then continues
            // inside that child only.
            for (int i = 0; i < childCount; i++) {
                View childAt = vg.getChildAt(i);
                if (isTouchInside(childAt, event)) {
                    return findTouchedView(childAt, event);
                }
            }
        }
        // Reached when the view is not a ViewGroup or no child contains the point, so the touched
        // view is the parent itself.
        return parent;
    }

    public static boolean containsEditText(View touchedView) {
        // Depth-first search over every descendant; a ViewGroup with no children returns false.
        if (touchedView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) touchedView;
            //递归
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = vg.getChildAt(i);
                boolean contains = containsEditText(childAt);
                if (contains) {
                    return true;
                }
            }
            return false;
        }
        return touchedView instanceof EditText;
    }

    public static boolean isKeyboardActive() {
        return getInputMethodManager().isActive();
    }

    public static boolean isAdjustUnspecified(AppCompatActivity activity) {
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Compares the whole mode, so any state or adjust bit makes this false; only a mode of
            // exactly 0 counts as unspecified.
            return params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
        }
        return false;
    }

    public static void hideKeyboard(View currentFocusedView) {
        // A null view returns without changing the flag.
        if (currentFocusedView == null) return;
        getInputMethodManager().hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        softInputShown = false;
    }

    public static void hideKeyboardForActivity(AppCompatActivity activity) {
        if (activity == null) return;
        getInputMethodManager().hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        softInputShown = false;
    }

    /**
     * Is the soft keyboard shown
     *
     * @return is the soft keyboard shown
     */
    public static boolean isKeyboardShown() {
        return softInputShown;
    }

    /**
     * Set the soft keyboard show state
     *
     * @param shown shown state
     */
    public static void setKeyboardShown(boolean shown) {
        softInputShown = shown;
    }

    /**
     * Are the (x, y) coordinates of the {@link MotionEvent} within the {@link View} bounds
     *
     * @param v     {@link View}
     * @param event {@link MotionEvent} with the actual touch event
     * @return <code>true</code> if the event took place inside the bounds of the view, <code>false</code> otherwise
     */
    private static boolean isTouchInside(final View v, final MotionEvent event) {
        boolean isTouchInside = false;
        if (v != null && event != null) {
            // Coordinates validation
            final float x = event.getRawX();
            final float y = event.getRawY();
            // View location
            final Rect viewLocation = new Rect();
            v.getGlobalVisibleRect(viewLocation);

            // Edges are inclusive, so a touch exactly on the right or bottom edge counts as
            // inside.
            if (x >= (float) viewLocation.left && x <= (float) viewLocation.right && y >= (float) viewLocation.top && y <= (float) viewLocation.bottom) {
                isTouchInside = true;
            }
        }
        return isTouchInside;
    }

    public static void resetInputMethodManager() {
        inputMethodManager = null;
    }

    /**
     * @param editText view that has InputFocus
     */
    public static void showKeyboardDelayed(final EditText editText) {
        scheduleShow(600L, editText);
    }

    public static void hideKeyboardDelayed(final EditText editText) {
        scheduleHide(600L, editText);
    }

    /**
     * @param editText view that has InputFocus
     */
    public static void scheduleShow(final long milliseconds, final EditText editText) {
        if (editText == null) {
            return;
        }
        // A new executor is made per call; shutting it down right after scheduling still lets the
        // one delayed task run, because delayed tasks survive shutdown by default, and its thread
        // then ends.
        final ScheduledExecutorService threadPool = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(5, "input-method"));
        threadPool.schedule(new ShowHideTask(editText, true), milliseconds, TimeUnit.MILLISECONDS);
        threadPool.shutdown();
    }

    public static void scheduleHide(final long milliseconds, final EditText editText) {
        if (editText == null) {
            return;
        }
        final ScheduledExecutorService threadPool = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(5, "input-method"));
        threadPool.schedule(new ShowHideTask(editText, false), milliseconds, TimeUnit.MILLISECONDS);
        threadPool.shutdown();
    }

    public static void hideKeyboardNow(View view) {
        if (view == null) {
            return;
        }
        // Uses the view's own context instead of the cached manager and leaves softInputShown
        // unchanged, unlike hideKeyboard.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void focusAndShowKeyboard(EditText view) {
        requestEditFocus(view);
        // Focus is requested at once on the calling thread, while the keyboard is shown 600 ms
        // later from a worker thread.
        showKeyboardDelayed(view);
    }

    public static void unfocusAndHideKeyboard(EditText view) {
        clearEditFocus(view);
        hideKeyboardNow(view);
    }

    public static void requestEditFocus(View view) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
    }

    public static void clearEditFocus(View view) {
        if (view != null) {
            // Focusability is turned off before clearFocus, so the view cannot take focus again
            // until requestEditFocus turns it back on.
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            view.clearFocus();
        }
    }

    public static void clearInputMethodManager() {
        inputMethodManager = null;
    }

    /**
     * 解决EditText与视图一起释放的内存泄露
     * 说明：mCurRootView、mServedView、mNextServedView会持有与输入法产生关联的EditText的引用，
     * 使得Activity的decorView和context间接被引用，造成内存泄漏。
     *
     * @param destContext 页面所持有的的context
     */
    public static void fixInputMethodLeaks(Context destContext, Application application) {
        // Runs in order: the manufacturer-specific field, then the three standard fields for
        // destContext, then the lifecycle hook that registers only once.
        fixHuaweiLeak(destContext);
        clearStaleViewRefs(destContext);
        registerLeakFix(application);
    }

    /**
     * Set only after every reflective lookup succeeds, so a failed lookup leaves it false and a
     * later call tries again.
     */
    private static boolean leakFixRegistered;

    private static void registerLeakFix(Application application) {
        // Returns at once on API 24 and above, and once the lifecycle callbacks have been
        // registered.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) return;
        if (leakFixRegistered) return;
        InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        Field mServedView;
        Field mServedViewField;
        Method finishInputLockedMethod;
        try {
            // A missing field or method is logged and registration is abandoned quietly.
            mServedView = InputMethodManager.class.getDeclaredField("mServedView");
            mServedView.setAccessible(true);
            mServedViewField = InputMethodManager.class.getDeclaredField("mServedView");
            mServedViewField.setAccessible(true);
            finishInputLockedMethod = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
            finishInputLockedMethod.setAccessible(true);
            Method focusInMethod = InputMethodManager.class.getDeclaredMethod("focusIn", View.class);
            focusInMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            if (LogUtils.isEnabled()) LogUtils.logError("IMMLeaks", e);
            return;
        } catch (NoSuchFieldException e) {
            if (LogUtils.isEnabled()) LogUtils.logError("IMMLeaks", e);
            return;
        }

        leakFixRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each created activity gets its own cleaner, attached to its root view's tree
                // observer, with the reflected handles captured above.
                ImmLeakCleaner cleaner = new ImmLeakCleaner(imm, mServedViewField, mServedView, finishInputLockedMethod);
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                View rootView = decorView.getRootView();
                ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
                viewTreeObserver.addOnGlobalFocusChangeListener(cleaner);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static class ImmLeakCleaner implements ViewTreeObserver.OnGlobalFocusChangeListener, View.OnAttachStateChangeListener, MessageQueue.IdleHandler {
        private final InputMethodManager inputMethodManager;
        private final Field secondServedViewField;
        private final Field servedViewField;
        private final Method finishInputLockedMethod;

        ImmLeakCleaner(InputMethodManager inputMethodManager, Field secondServedViewField, Field servedViewField, Method finishInputLockedMethod) {
            this.inputMethodManager = inputMethodManager;
            this.secondServedViewField = secondServedViewField;
            this.servedViewField = servedViewField;
            this.finishInputLockedMethod = finishInputLockedMethod;
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Focus moving to nothing is ignored; otherwise the watch moves from the old focused
            // view to the new one and any pending idle check is cancelled.
            if (newFocus == null) return;
            if (oldFocus != null) {
                oldFocus.removeOnAttachStateChangeListener(this);
            }
            Looper.myQueue().removeIdleHandler(this);
            newFocus.addOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // When the watched view leaves its window, checkServedView is queued for the next idle
            // moment; removing before adding keeps at most one pending entry.
            v.removeOnAttachStateChangeListener(this);
            Looper.myQueue().removeIdleHandler(this);
            Looper.myQueue().addIdleHandler(this);
        }

        @Override
        public boolean queueIdle() {
            checkServedView();
            // Returning false removes the idle handler after this single run.
            return false;
        }

        private void checkServedView() {
            try {
                View servedView = (View) servedViewField.get(inputMethodManager);
                if (servedView != null) {
                    // Any window visibility other than GONE counts as still in use, and the
                    // cleaner just moves its attach listener onto the served view, removing it
                    // first so it is never added twice.
                    boolean focused = servedView.getWindowVisibility() != View.GONE;
                    if (focused) {
                        servedView.removeOnAttachStateChangeListener(this);
                        servedView.addOnAttachStateChangeListener(this);
                    } else {
                        Activity activity = findActivity(servedView.getContext());
                        if (activity == null || activity.getWindow() == null) {
                            // With no activity or no window found, finishInputLocked is invoked
                            // reflectively on the manager.
                            finishInputLockedMethod.invoke(inputMethodManager);
                            return;
                        }

                        // If the activity's decor view window is GONE, finishInputLocked is
                        // invoked; otherwise focus is requested on the decor view instead.
                        View decorView = activity.getWindow().peekDecorView();
                        boolean windowAttached = decorView.getWindowVisibility() != View.GONE;
                        if (!windowAttached) {
                            finishInputLockedMethod.invoke(inputMethodManager);
                        } else {
                            decorView.requestFocusFromTouch();
                        }
                    }
                }
            } catch (Throwable e) {
                if (LogUtils.isEnabled()) LogUtils.logError("IMMLeaks", e);
            }
        }

        private Activity findActivity(Context context) {
            // Unwraps the ContextWrapper chain until an Activity is found; returns null on
            // reaching an Application, a context that is not a wrapper, or a wrapper whose base is
            // itself, which would otherwise loop forever.
            while (!(context instanceof Application)) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                if (!(context instanceof ContextWrapper)) {
                    return null;
                }
                ContextWrapper wrapper = (ContextWrapper) context;
                Context newContext = wrapper.getBaseContext();
                if (newContext == context) return null;
                context = newContext;
            }
            return null;
        }
    }

    private static boolean huaweiFixEnabled = true;
    /**
     * Looked up on the first call and reused by later calls.
     */
    private static Field lastServedViewField;

    private static void fixHuaweiLeak(Context destContext) {
        final String manufacturer = Build.MANUFACTURER;
        // The manufacturer string is upper-cased before comparison; devices that do not match skip
        // this step.
        if (manufacturer != null && "HUAWEI".equals(manufacturer.toUpperCase())) {
            if (!huaweiFixEnabled) return;
            final InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;
            final String[] mLastSrvViewNames = {"mLastSrvView"};
            // The field is set to null whatever view it holds, unlike clearStaleViewRefs; any
            // reflection failure is logged and ignored.
            for (String mLastSrvViewName : mLastSrvViewNames) {
                // 华为特有的泄漏点
                try {
                    if (lastServedViewField == null) {
                        lastServedViewField = imm.getClass().getDeclaredField(mLastSrvViewName);
                    }
                    lastServedViewField.setAccessible(true);
                    lastServedViewField.set(imm, null);
                } catch (Throwable ignore) {
                    if (LogUtils.isEnabled())
                        LogUtils.log("inputmethod", ignore);
                }
            }
        }
    }

    private static void clearStaleViewRefs(Context destContext) {
        if (destContext == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;
        // 3种类型
        final String[] viewRefFields = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String viewRefField : viewRefFields) {
            try {
                Field f = inputMethodManager.getClass().getDeclaredField(viewRefField);
                boolean notAccessible = !f.isAccessible();
                if (notAccessible) {
                    f.setAccessible(true);
                }
                Object obj_get = f.get(inputMethodManager);
                if (obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) {
                        // fix leak
                        f.set(inputMethodManager, null);
                    } else {
                        // 不是想要leak的目标context
                        if (LogUtils.isEnabled())
                            LogUtils.log("IMMLeaks", "fixInputMethodManagerLeak break, context is not suitable, get_context=" + v_get.getContext() + " dest_context=" + destContext);
                        // The first view belonging to another context ends the loop, so later
                        // fields are left alone even if they would match; null or non-View values
                        // just move on to the next field.
                        break;
                    }
                }
            } catch (Throwable t) {
                if (LogUtils.isEnabled())
                    LogUtils.logError("IMMLeaks", t);
            }
        }
    }

    /**
     * 显示或隐藏软键盘任务
     */
    private static class ShowHideTask extends TimerTask {

        /**
         * Held weakly so a pending task does not keep the view alive during the delay; if the view
         * has been collected, run does nothing.
         */
        private WeakReference<View> viewRef;
        private boolean showKeyboard;

        /**
         * Constructor.
         *
         * @param view         view that has input focus
         * @param showKeyboard show or hide keyboard
         */
        public ShowHideTask(View view, boolean showKeyboard) {
            this.viewRef = new WeakReference<>(view);
            this.showKeyboard = showKeyboard;
        }

        /**
         * Show or hide keyboard.
         */
        @Override
        public void run() {
            // The cast holds because scheduleShow and scheduleHide only ever pass EditText views.
            EditText view = (EditText) this.viewRef.get();
            if (view == null) {
                return;
            }
            applyKeyboardAction(showKeyboard, view);
        }

        /**
         * Show/hide soft keyboard for the given view.
         */
        private void applyKeyboardAction(boolean showKeyboard, final View view) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            if (showKeyboard) {
                imm.showSoftInput(view, 0);
            } else {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // The flag is written from the executor's worker thread once the request has been
            // made.
            KeyboardUtils.setKeyboardShown(showKeyboard);
        }
    }
}
