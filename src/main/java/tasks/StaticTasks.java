/*
 * Keeps one stateless runnable; run as the dispatcher's first task, it publishes the executor
 * thread through a static field that other code reads.
 */
package tasks;

import statusdb.Dispatcher;

/**
 * Tasks without state.
 */
public final class StaticTasks {

    /**
     * The dispatcher's first job: records its executor thread, which Dispatcher.post waits for.
     */
    public static final Runnable DISPATCHER_INIT = new Runnable() {
        @Override
        public void run() {
            Dispatcher.dispatcherThread = Thread.currentThread();
        }
    };
}
