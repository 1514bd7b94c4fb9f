/*
 * A CoroutineContext keyed by NO_OP_KEY. parent links to an enclosing element, or is null.
 */
package unnamed;

/**
 * The element a scope holds under NO_OP_KEY. It does nothing but mark the context as a scope's.
 */
public class NoOpElement extends CoroutineContext {
    public final NoOpElement parent;

    public NoOpElement(NoOpElement parent) {
        super(ContextKey.NO_OP_KEY);
        this.parent = parent;
    }
}
