/*
 * Holds one process-wide fixed pool of five worker threads, created when the singleton is first
 * obtained. execute submits work and keeps only the Future of the latest task, which cancel
 * interrupts. shutDown and shutDownNow cancel that task, stop the pool and drop it. The pool is
 * built only in the constructor, so after either shutdown, later execute calls submit nothing.
 */
package mdm.plugin.util.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池工厂
 *
 */
public final class ThreadPoolFactory {

    private static final String TAG = ThreadPoolFactory.class.getSimpleName();

    private static final int THREAD_MAX_LIMIT = 5;

    private ExecutorService threadPool = null;

    /**
     * Only the most recent submission is kept, so earlier tasks can no longer be cancelled through
     * this class.
     */
    private Future<?> future = null;

    private static class SingletonHolder {
        private static final ThreadPoolFactory instance = new ThreadPoolFactory();
    }

    private ThreadPoolFactory() {
        createThreadPool();
    }


    /**
     * 创建线程池对象
     */
    private void createThreadPool() {

        if (threadPool == null) {

            threadPool = Executors.newFixedThreadPool(THREAD_MAX_LIMIT);
        }

        LogUtil.i(TAG, "线程池对象:" + threadPool);

    }


    /**
     * 线程池单例
     */
    public static ThreadPoolFactory getInstance() {
        return SingletonHolder.instance;

    }

    /**
     * 执行线程任务
     */
    public synchronized void execute(Runnable runnable) {

        LogUtil.i(TAG, "执行线程任务");

        if (threadPool != null) {

            future = threadPool.submit(runnable);

        }

    }


    /**
     * 取消线程任务
     */
    public synchronized void cancel() {

        LogUtil.i(TAG, "终止线程池任务");

        if (future != null) {

            // Passing true lets a task that is already running be interrupted, not just removed
            // from the queue.
            future.cancel(true);

            future = null;
        }

    }


    /**
     * 正常关闭线程池
     */
    public synchronized void shutDown() {

        LogUtil.i(TAG, "线程池关闭shutDown");

        cancel();

        if (threadPool != null) {

            threadPool.shutdown();

            threadPool = null;

        }

    }


    /**
     * 强制关闭线程池
     */
    public synchronized void shutDownNow() {

        LogUtil.i(TAG, "线程池关闭shutDownNow");

        cancel();

        if (threadPool != null) {

            // Unlike shutdown above, which lets queued and running tasks finish, shutdownNow
            // interrupts the workers and discards queued tasks.
            threadPool.shutdownNow();

            LogUtil.i(TAG, "关闭后threadPool对象-->" + threadPool);

            LogUtil.i(TAG, "关闭后threadPool是否关闭isShutdown-->" + threadPool.isShutdown());

            LogUtil.i(TAG, "关闭后threadPool是否终止isTerminated-->" + threadPool.isTerminated());

            threadPool = null;

        }

    }

}
