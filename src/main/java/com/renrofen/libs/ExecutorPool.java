/*
 * Runs background work on one process-wide cached thread pool reached through get(). Threads are
 * made as needed, reused while idle, and numbered in the order they are created.
 */
package com.renrofen.libs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared pool for background work.
 */
public final class ExecutorPool {
    private static final ExecutorPool INSTANCE = new ExecutorPool();
    /**
     * Numbers the pool's threads ExecutorPool-1, ExecutorPool-2 and so on; it is atomic because
     * threads can be created concurrently.
     */
    private final AtomicInteger count = new AtomicInteger();
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ExecutorPool-" + count.incrementAndGet());
        }
    });

    private ExecutorPool() {
    }

    public static ExecutorPool get() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /** Runs the task on a pool thread named after it while it runs. */
    public Future<?> submit(final String name, final Runnable task) {
        return executor.submit(() -> {
            Thread t = Thread.currentThread();
            String old = t.getName();
            t.setName(name);
            try {
                task.run();
            } finally {
                // Restoring the old name in finally means a reused pool thread keeps its pool name
                // for later tasks, even when this task throws.
                t.setName(old);
            }
        });
    }
}
