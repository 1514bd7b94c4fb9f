/*
 * Fixes the context to EmptyContext.INSTANCE, so callers only supply the wrapped continuation.
 */
package unnamed;

/**
 * Wraps a continuation for restricted suspension, which runs in the empty context, and hands
 * the result on to it.
 */
public class RestrictedContinuation extends ContinuationWrapper {

    public RestrictedContinuation(Continuation continuation) {
        super(continuation, EmptyContext.INSTANCE);
    }
}
