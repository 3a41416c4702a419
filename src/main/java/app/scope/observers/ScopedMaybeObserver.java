package app.scope.observers;

import disposables.DisposableResource;

import io.reactivex.al_2;

/**
 * Every implementation is both an al_2 and a DisposableResource around its delegate.
 */
public interface ScopedMaybeObserver<T> extends al_2<T>, DisposableResource {

    /**
     * Returns the delegate that we wrap around.
     */
    al_2<? super T> delegate();
}
