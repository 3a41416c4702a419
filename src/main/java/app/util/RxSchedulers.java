/*
 * Wraps RxJava 2 schedulers so streams work on the io pool and deliver on Android's main thread.
 * The transformer factories return method references to private helpers that apply subscribeOn(io)
 * and then observeOn(main) to any upstream. subscribeDelayed reuses the Observable helper to emit
 * once, on the main thread, after a delay.
 */
package app.util;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;

/**
 * Rx的统计调度
 */

public class RxSchedulers {

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static <T> FlowableTransformer<T, T> flowableTransformer() {
        return RxSchedulers::scheduleFlowable;
    }

    /**
     * Subscribes on Schedulers.io() and observes on AndroidSchedulers.mainThread(), as
     * flowableTransformer does.
     */
    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return flowableTransformer();
    }

    /**
     * Raw types let one helper serve every element type; the method reference in
     * flowableTransformer restores the generic transformer type.
     */
    private static Publisher scheduleFlowable(Flowable upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> singleTransformer() {
        return RxSchedulers::scheduleSingle;
    }

    private static ObservableSource scheduleSingle(Observable upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void runOnIoThread(Runnable runnable) {
        // Runs the task once on an io worker with no delay.
        Schedulers.io().scheduleDirect(runnable);
    }

    public static Disposable subscribeDelayed(long delayMilliseconds, Consumer<Long> onNext) {
        // timer emits a single 0L after the delay, and after compose onNext runs on the main
        // thread. Disposing the returned handle before then cancels it.
        return Observable.timer(delayMilliseconds, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.singleTransformer())
                .subscribe(onNext);
    }
}
