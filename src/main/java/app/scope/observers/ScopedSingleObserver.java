package app.scope.observers;

import disposables.DisposableResource;

import io.reactivex.t_2;

/**
 * Every implementation is both a t_2 and a DisposableResource around its delegate.
 */
public interface ScopedSingleObserver<T> extends t_2<T>, DisposableResource {

    /**
     * Returns the delegate that we wrap around.
     */
    t_2<? super T> delegate();
}
