/*
 * Wraps one fixed CoroutineContext, set at construction and never replaced.
 */
package unnamed;

/**
 * A coroutine scope: the context its coroutines run in.
 */
public class ScopeHolder {
    public final CoroutineContext context;

    public ScopeHolder(CoroutineContext context) {
        this.context = context;
    }
}
