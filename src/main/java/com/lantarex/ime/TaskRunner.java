package com.lantarex.ime;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The dictionary engine's own thread: loads and key-map changes are posted to it in order, and a
 * query can run on it while the caller waits for the answer.
 */
public class TaskRunner {
    private static final TaskRunner INSTANCE = new TaskRunner();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Runs the task on the engine thread and waits for its result, at most timeoutSeconds; null
     * when it failed or took longer.
     */
    public Object call(int timeoutSeconds, AsyncTaskRunner.ResultSupplier<?> task) {
        AsyncTaskRunner runner = new AsyncTaskRunner();
        runner.setExecutorTask(task);
        executor.execute(runner);
        try {
            return runner.resultListener.await(timeoutSeconds * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
