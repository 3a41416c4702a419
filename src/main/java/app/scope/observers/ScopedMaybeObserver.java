package app.scope.observers;

import io.reactivex.disposables.Disposable;

import io.reactivex.SingleObserver;

/**
 * Every implementation is both a SingleObserver and a Disposable around its delegate.
 */
public interface ScopedMaybeObserver<T> extends SingleObserver<T>, Disposable {

    /**
     * Returns the delegate that we wrap around.
     */
    SingleObserver<? super T> delegate();
}
