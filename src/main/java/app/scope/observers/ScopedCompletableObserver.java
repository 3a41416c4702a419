package app.scope.observers;

import disposables.DisposableResource;

import io.reactivex.ag_2;

/**
 * Every implementation is both an ag_2 and a DisposableResource around its delegate.
 */
public interface ScopedCompletableObserver<T> extends ag_2<T>, DisposableResource {

    /**
     * Returns the delegate that we wrap around.
     */
    ag_2<? super T> delegate();
}
