/*
 * Hands each resumption to the executor, so the thread and order are whatever it gives. A task the
 * executor rejects throws from dispatch.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * A Dispatcher that runs resumptions on an executor.
 */
public class ExecutorDispatcher extends Dispatcher {
    private final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void dispatch(Runnable resumption) {
        executor.execute(resumption);
    }
}
