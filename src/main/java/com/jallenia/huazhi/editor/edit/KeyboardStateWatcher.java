/*
 * Detects the soft keyboard opening and closing from changes in the window's visible height, and
 * reports them to one listener. The first layout pass only records a baseline. Later passes
 * compare with it: a drop of more than 200 pixels means shown, and a rise of more than 200 means
 * hidden, and each of these moves the baseline. Smaller changes are ignored and leave the baseline
 * as it was.
 */
package com.jallenia.huazhi.editor.edit;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardStateWatcher {

    private View decorView;
    private int lastVisibleHeight;
    private KeyboardListener listener;

    public KeyboardStateWatcher(Activity activity) {

        decorView = activity.getWindow().getDecorView();

        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);

                int visibleHeight = rect.height();

                System.out.println("" + visibleHeight);

                // A zero baseline means no layout has been seen yet, so the first pass reports
                // nothing.
                if (lastVisibleHeight == 0) {

                    lastVisibleHeight = visibleHeight;
                    return;
                }

                if (lastVisibleHeight == visibleHeight) return;

                // Example: with a baseline of 1920 and a new height of 1100, onKeyboardShown(820)
                // fires and the baseline becomes 1100; going back to 1920 reports hidden with 820,
                // while a change of 150 is ignored.
                if (lastVisibleHeight - visibleHeight > 200) {

                    if (KeyboardStateWatcher.this.listener != null) {

                        KeyboardStateWatcher.this.listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                    }

                    lastVisibleHeight = visibleHeight;

                    return;
                }

                if (visibleHeight - lastVisibleHeight > 200) {

                    if (KeyboardStateWatcher.this.listener != null) {

                        KeyboardStateWatcher.this.listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                    }

                    lastVisibleHeight = visibleHeight;
                }
            }
        };

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Builds and attaches a watcher in one call; the watcher is not returned.
     */
    public static void observe(Activity activity, KeyboardListener listener) {
        KeyboardStateWatcher keyboardStateWatcher = new KeyboardStateWatcher(activity);
        keyboardStateWatcher.setListener(listener);
    }


    public interface KeyboardListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

}
