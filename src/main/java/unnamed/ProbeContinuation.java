package unnamed;

/**
 * The continuation a coroutine block starts with: hands its result on to the completion and
 * runs in the given context.
 */
public class ProbeContinuation implements Continuation {
    private final Continuation completion;
    private final CoroutineContext context;

    public ProbeContinuation(Continuation completion, CoroutineContext context) {
        this.completion = completion;
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        completion.resumeWith(result);
    }
}
