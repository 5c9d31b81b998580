/*
 * Runs execute on a new daemon thread and passes its result or exception to an optional callback.
 * Calling stop only sets a flag that execute must check.
 */
package com.dy.common.util;

/**
 * 在独立线程中执行的任务，stop为真时任务应结束
 */
public abstract class ThreadJob {

    protected volatile boolean stop = false;

    public abstract Object execute() throws Exception;

    public void start(Callback callback) throws Exception {
        Thread thread = new Thread(() -> {
            try {
                Object obj = execute();
                if (callback != null) callback.call(obj);
            } catch (Exception e) {
                if (callback != null) callback.exception(e);
            }
        });
        // As a daemon thread, it does not keep the JVM alive once the application ends.
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        stop = true;
    }
}
