package app.scope.observers;

import io.reactivex.disposables.Disposable;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Unlike the other wrappers, the delegate is a Subscriber, not a FlowableSubscriber.
 */
public interface ScopedObserver<T> extends FlowableSubscriber<T>, Disposable, Subscription {

    /**
     * Returns the delegate that we wrap around.
     */
    Subscriber<? super T> delegate();
}
