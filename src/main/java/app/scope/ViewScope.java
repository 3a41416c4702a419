/*
 * subscribeActual creates a DetachListener that is both the observer's Disposable and the view's
 * attach-state listener, so one object links the stream to the view. The observer gets that
 * disposable first. Next, the thread and attachment checks may end the stream with an error. Only
 * when both pass is the listener registered. A later detach delivers the shared marker through
 * onSuccess, and disposing sets an atomic flag once and removes the listener on the main looper.
 */
package app.scope;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.uber.autodispose.OutsideLifecycleException;

import app.thread.MainThreadChecker;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The scope of a view: emits once when the view is detached from its window. Subscribing off the
 * main thread, or to a view that is not attached, ends in an error.
 */
final class ViewScope extends Maybe<Object> {

    private static final Object DETACHED = new Object();

    private final View view;

    ViewScope(View view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super Object> observer) {
        DetachListener listener = new DetachListener(view, observer);
        // Rx requires onSubscribe before any other signal, so it comes ahead of both error paths
        // below.
        observer.onSubscribe(listener);
        if (!MainThreadChecker.isMainThread()) {
            observer.onError(new IllegalStateException("Views can only be bound to on the main thread!"));
            return;
        }
        // From KitKat the view reports attachment itself; on older versions a non-null window
        // token stands in for it.
        boolean attached = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? view.isAttachedToWindow() : view.getWindowToken() != null;
        if (!attached) {
            observer.onError(new OutsideLifecycleException("View is not attached!"));
            return;
        }
        view.addOnAttachStateChangeListener(listener);
        // The observer may have disposed from inside onSubscribe.
        if (listener.isDisposed()) {
            // Here dispose ran before the listener was added, so its removal found nothing; this
            // takes the listener off again.
            view.removeOnAttachStateChangeListener(listener);
        }
    }

    private static final class DetachListener implements View.OnAttachStateChangeListener, Disposable {

        private final View view;
        private final MaybeObserver<? super Object> observer;
        private final AtomicBoolean disposed = new AtomicBoolean();

        DetachListener(View view, MaybeObserver<? super Object> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (!isDisposed()) {
                observer.onSuccess(DETACHED);
            }
        }

        @Override
        public void dispose() {
            // compareAndSet lets only the first dispose call remove the listener, even when
            // several threads dispose at once.
            if (disposed.compareAndSet(false, true)) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    view.removeOnAttachStateChangeListener(this);
                } else {
                    // Off the main thread the removal is posted. Until it runs, isDisposed is
                    // already true, so a detach in between sends nothing.
                    new Handler(Looper.getMainLooper()).post(() -> view.removeOnAttachStateChangeListener(this));
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed.get();
        }
    }
}
