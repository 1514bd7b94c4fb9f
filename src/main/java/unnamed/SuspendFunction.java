/*
 * Single-method contract for a suspending block. SuspendUtils.checkArity inspects implementations'
 * invoke methods by reflection before they are run.
 */
package unnamed;

/**
 * A suspending block that takes an argument and the continuation it resumes. It returns its
 * result, or COROUTINE_SUSPENDED when the result comes later through the continuation.
 */
public interface SuspendFunction {
    Object invoke(Object arg, Continuation continuation);
}
