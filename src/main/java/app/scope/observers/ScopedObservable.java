package app.scope.observers;

import disposables.DisposableResource;

/**
 * Every implementation is both a d_2 and a DisposableResource around one delegate.
 */
public interface ScopedObservable extends io.reactivex.d_2, DisposableResource {

    /**
     * Returns the delegate that we wrap around.
     */
    io.reactivex.d_2 delegate();
}
