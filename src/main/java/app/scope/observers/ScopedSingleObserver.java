package app.scope.observers;

import io.reactivex.disposables.Disposable;

import io.reactivex.MaybeObserver;

/**
 * Every implementation is both a MaybeObserver and a Disposable around its delegate.
 */
public interface ScopedSingleObserver<T> extends MaybeObserver<T>, Disposable {

    /**
     * Returns the delegate that we wrap around.
     */
    MaybeObserver<? super T> delegate();
}
