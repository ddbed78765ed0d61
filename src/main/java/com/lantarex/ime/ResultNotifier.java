package com.lantarex.ime;

/**
 * Hands the result of a background task to the thread waiting for it.
 */
public class ResultNotifier {
    private Object result;
    private boolean posted;

    public synchronized void reset() {
        result = null;
        posted = false;
    }

    public synchronized void postResult(Object result) {
        this.result = result;
        posted = true;
        notifyAll();
    }

    /** Waits until the result is posted, at most timeoutMs; null when it did not come in time. */
    public synchronized Object await(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!posted) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
        return result;
    }
}
