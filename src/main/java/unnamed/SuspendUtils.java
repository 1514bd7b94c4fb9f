/*
 * Two static helpers for coroutine code. prepareUndispatchedContext wraps the previous
 * thread-context state in a ChildHandle for later restoring. checkArity confirms by reflection
 * that a block exposes an invoke method with the expected parameter count, and throws before the
 * block is called otherwise.
 */
package unnamed;

import java.lang.reflect.Method;

/**
 * Helpers for undispatched resumption, and the arity check before a block is invoked.
 */
public final class SuspendUtils {
    private SuspendUtils() {
    }

    /**
     * Called after the thread context of the continuation was replaced; the handle tells whether
     * the previous state still has to be restored once the continuation has run.
     */
    public static ChildHandle prepareUndispatchedContext(Continuation continuation, CoroutineContext context, Object previous) {
        return new ChildHandle(previous);
    }

    /**
     * A block's arity is the parameter count of its invoke method, the continuation included.
     * Throws ClassCastException when the block has no invoke method taking that many arguments.
     */
    public static void checkArity(int arity, SuspendFunction block) {
        // getMethods lists all public methods, inherited and bridge ones included, so any public
        // invoke with the right count passes. A plain SuspendFunction has invoke(Object,
        // Continuation), which is arity 2.
        for (Method method : block.getClass().getMethods()) {
            if (method.getName().equals("invoke") && method.getParameterCount() == arity) {
                return;
            }
        }
        throw new ClassCastException(block.getClass().getName() + " cannot be cast to a function of arity " + arity);
    }
}
