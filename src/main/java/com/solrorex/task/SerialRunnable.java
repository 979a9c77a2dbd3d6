/*
 * Wraps a task so that SerialExecutor moves to the next one when it ends, even if it throws,
 * because scheduleNext is in a finally block. Equality delegates to matches when the wrapped task
 * is a CancellableRunnable.
 */
package com.solrorex.task;

class SerialRunnable implements Runnable {
    final Runnable runnable;
    final SerialExecutor executor;

    SerialRunnable(SerialExecutor executor, Runnable r) {
        this.executor = executor;
        this.runnable = r;
    }

    public void run() {
        try {
            runnable.run();
        } finally {
            executor.scheduleNext();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (runnable instanceof CancellableRunnable) {
            return ((CancellableRunnable) (runnable)).matches(obj);
        }

        return super.equals(obj);
    }
}
