/*
 * Runs one of two kinds of work on whatever thread calls run: a supplying task, whose value is
 * posted to the notifier, or a void task, after which null is posted. Each setter clears the other
 * task and resets the notifier.
 */
package com.lantarex.ime;

public class AsyncTaskRunner implements Runnable {

    private ResultSupplier executorTask;
    private Task2 nonExecutorTask;
    public ResultNotifier resultListener = new ResultNotifier();

    public void setExecutorTask(ResultSupplier task) {
        this.executorTask = task;
        this.nonExecutorTask = null;
        resultListener.reset();
    }

    public void setNonExecutorTask(Task2 task) {
        this.executorTask = null;
        this.nonExecutorTask = task;
        resultListener.reset();
    }

    @Override
    public void run() {
        if (executorTask != null) {
            Object result = executorTask.supply();
            if (resultListener != null) {
                resultListener.postResult(result);
            }
        } else {
            // Reached when no supplying task is set, so a setter must be called before run.
            nonExecutorTask.execute();
            if (resultListener != null) {
                resultListener.postResult(null);
            }
        }
    }

    public interface ResultSupplier<E> {
        E supply();
    }

    public interface Task2 {
        void execute();
    }
}
