package app.scope.observers;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

/**
 * Every implementation is both an Observer and a Disposable around its delegate.
 */
public interface ScopedCompletableObserver<T> extends Observer<T>, Disposable {

    /**
     * Returns the delegate that we wrap around.
     */
    Observer<? super T> delegate();
}
