package app.util;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.ae_2;
import io.reactivex.af_2;
import io.reactivex.z_2;

import java.util.concurrent.TimeUnit;

/**
 * Rx的统计调度
 */

public class RxSchedulers {

    public static <T> FlowableTransformer<T, T> flowableTransformer() {
        return RxSchedulers::scheduleFlowable;
    }

    /**
     * scheduleFlowable and scheduleSingle apply the same two schedulers; keep them in step so both
     * stream kinds switch threads alike.
     */
    private static lr.b_2 scheduleFlowable(Flowable upstream) {
        return upstream.c(kk.b_2.b())
                .a(jx.a_2.a());
    }

    public static <T> af_2<T, T> singleTransformer() {
        return RxSchedulers::scheduleSingle;
    }

    private static ae_2 scheduleSingle(z_2 upstream) {
        return upstream.c(kk.b_2.b())
                .a(jx.a_2.a());
    }

    public static void runOnIoThread(Runnable runnable) {
        // Uses the same scheduler that the transformers subscribe on.
        kk.b_2.b().b().a(runnable);
    }

    /**
     * The delay is in milliseconds, and onNext runs under singleTransformer's scheduling.
     */
    public static jy.c_2 subscribeDelayed(long delayMilliseconds, ka.g_2<Long> onNext) {
        return z_2.b(delayMilliseconds, TimeUnit.MILLISECONDS)
                .a(RxSchedulers.singleTransformer())
                .j(onNext);
    }
}
