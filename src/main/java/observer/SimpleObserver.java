package observer;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for streams whose result is not used: every event is only logged, and errors end the
 * stream without reaching the global error handler.
 */
public class SimpleObserver<T> implements Observer<T> {

    private static final String TAG = "SimpleObserver";

    @Override
    public void onSubscribe(Disposable d) {
        Log.d(TAG, "onSubscribe.");
    }

    @Override
    public void onNext(T t) {
        Log.d(TAG, "onNext: " + t);
    }

    @Override
    public void onError(Throwable e) {
        Log.d(TAG, "onError: " + e.getMessage());
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete.");
    }
}
