package unnamed;

/**
 * A Continuation that AppUtils.interceptedContinuation can intercept. The intercepted
 * continuation is cached in {@link #intercepted}.
 */
public abstract class ContinuationBase implements Continuation {
    // null until interceptedContinuation has looked up the dispatcher
    public Continuation intercepted;
}
