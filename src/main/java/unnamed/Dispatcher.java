/*
 * Registering under INTERCEPTOR_KEY means a context's get(INTERCEPTOR_KEY) finds the dispatcher.
 * Subclasses decide where dispatch runs the resumption.
 */
package unnamed;

/**
 * The element under INTERCEPTOR_KEY that runs the resumptions of a context's continuations.
 */
public abstract class Dispatcher extends CoroutineContext {
    protected Dispatcher() {
        super(ContextKey.INTERCEPTOR_KEY);
    }

    public abstract void dispatch(Runnable resumption);
}
