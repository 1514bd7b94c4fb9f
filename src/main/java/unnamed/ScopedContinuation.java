/*
 * Routes every resumption of a ContinuationBase through a Dispatcher. getContext always reports
 * the delegate's context, and value is captured once at construction.
 */
package unnamed;

/**
 * Resumes its delegate through a dispatcher. Each resumption installs {@link #value} as the
 * thread-context state while the delegate runs.
 */
public class ScopedContinuation implements Continuation {
    private final Dispatcher dispatcher;
    public final ContinuationBase delegate;
    public final Object value;

    public ScopedContinuation(Dispatcher dispatcher, ContinuationBase delegate) {
        this.dispatcher = dispatcher;
        this.delegate = delegate;
        // The thread running a resumption is marked with the delegate's context.
        this.value = delegate.getContext();
    }

    @Override
    public CoroutineContext getContext() {
        return delegate.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        // The resumption is handed to the dispatcher as a task, so the delegate runs wherever the
        // dispatcher runs it.
        dispatcher.dispatch(() -> {
            CoroutineContext context = delegate.getContext();
            // updateThreadContext returns the thread's previous state. The finally restores it
            // even when the delegate throws, so the thread does not keep this coroutine's state.
            Object previous = ContextUtils.updateThreadContext(context, value);
            try {
                delegate.resumeWith(result);
            } finally {
                ContextUtils.restoreThreadContext(context, previous);
            }
        });
    }
}
