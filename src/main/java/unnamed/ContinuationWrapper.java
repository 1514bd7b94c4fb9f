/*
 * Gives an existing continuation a different context. getContext answers with the wrapper's
 * context, so lookups such as the dispatcher see the new elements, while results pass straight
 * through unchanged.
 */
package unnamed;

/**
 * Wraps a continuation under the given context and hands the result on to it.
 */
public class ContinuationWrapper implements Continuation {
    private final Continuation continuation;
    private final CoroutineContext context;

    public ContinuationWrapper(Continuation continuation, CoroutineContext context) {
        this.continuation = continuation;
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        continuation.resumeWith(result);
    }
}
