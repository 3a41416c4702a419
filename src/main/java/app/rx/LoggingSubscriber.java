/*
 * Flowable subscriber used for debugging: it logs each signal under one tag and requests
 * Integer.MAX_VALUE items as soon as it subscribes.
 */
package app.rx;

import android.util.Log;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

/**
 * 描述：输出调试日志
 */
public class LoggingSubscriber<T> implements FlowableSubscriber<T> {

    private static final String TAG = "SubscriberWrap";

    @Override
    public void onSubscribe(Subscription s) {
        Log.d(TAG, "onSubscribe.");
        // A single request this large lets the upstream emit up to that many items without any
        // further request.
        s.request(Integer.MAX_VALUE);

    }

    @Override
    public void onNext(T t) {
        // Relies on the item's toString for the logged text.
        Log.d(TAG, "onNext: " + t);
    }

    @Override
    public void onError(Throwable t) {
        // Logs only the error message, with no stack trace.
        Log.d(TAG, "onError: " + t.getMessage());

    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete.");
    }
}
