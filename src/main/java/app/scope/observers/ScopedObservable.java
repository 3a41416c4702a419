package app.scope.observers;

import io.reactivex.disposables.Disposable;

/**
 * Every implementation is both a CompletableObserver and a Disposable around one delegate.
 */
public interface ScopedObservable extends io.reactivex.CompletableObserver, Disposable {

    /**
     * Returns the delegate that we wrap around.
     */
    io.reactivex.CompletableObserver delegate();
}
