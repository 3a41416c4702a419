package threadpool;

import com.jallenia.utils.NamedThreadFactory;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fixed-size thread pools with named threads of a given priority and an unbounded task queue.
 */
public class ThreadPools {

    private ThreadPools() {
    }

    /**
     * @param poolSize       number of threads
     * @param threadPriority priority of the threads (Thread.MIN_PRIORITY .. Thread.MAX_PRIORITY)
     * @param order          order of the queued tasks
     * @param namePrefix     thread names are namePrefix + running number
     */
    public static ExecutorService createExecutor(int poolSize, int threadPriority,
                                                 ThreadConfig.ThreadPriority order, String namePrefix) {
        return create(poolSize, threadPriority, new LinkedBlockingQueue<Runnable>(), namePrefix);
    }

    /** As above, with the task order given as first-in-first-out or last-in-first-out. */
    public static ExecutorService createExecutor(int poolSize, int threadPriority,
                                                 QueueProcessingType order, String namePrefix) {
        BlockingQueue<Runnable> queue = order == QueueProcessingType.LIFO
                ? new LIFOLinkedBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
        return create(poolSize, threadPriority, queue, namePrefix);
    }

    private static ExecutorService create(int poolSize, int threadPriority, BlockingQueue<Runnable> queue,
                                          String namePrefix) {
        return new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, queue,
                new NamedThreadFactory(threadPriority, namePrefix));
    }
}
