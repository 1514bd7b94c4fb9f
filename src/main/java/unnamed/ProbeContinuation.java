/*
 * Adds nothing to ContinuationWrapper; it passes the completion and the context straight through.
 */
package unnamed;

/**
 * The continuation a coroutine block starts with: hands its result on to the completion and
 * runs in the given context.
 */
public class ProbeContinuation extends ContinuationWrapper {

    public ProbeContinuation(Continuation completion, CoroutineContext context) {
        super(completion, context);
    }
}
