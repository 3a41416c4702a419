package app.scope.observers;

import disposables.DisposableResource;

import io.reactivex.o_2;

import streams.StreamSubscriber;
import streams.StreamSubscription;

/**
 * Unlike the other wrappers, the delegate is a StreamSubscriber, not an o_2.
 */
public interface ScopedObserver<T> extends o_2<T>, DisposableResource, StreamSubscription {

    /**
     * Returns the delegate that we wrap around.
     */
    StreamSubscriber<? super T> delegate();
}
