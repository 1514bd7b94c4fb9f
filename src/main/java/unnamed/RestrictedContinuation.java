package unnamed;

/**
 * Wraps a continuation for restricted suspension, which runs in the empty context, and hands
 * the result on to it.
 */
public class RestrictedContinuation implements Continuation {
    private final Continuation continuation;

    public RestrictedContinuation(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object result) {
        continuation.resumeWith(result);
    }
}
