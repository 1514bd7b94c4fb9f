/*
 * Keeps elements in a map by key that is never changed after construction. plus builds a fresh
 * merged map, so existing contexts stay as they were.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An immutable set of elements, each under its ContextKey. An element is itself a context that
 * holds just itself.
 */
public class CoroutineContext {
    private final Map <ContextKey, CoroutineContext> elements;

    /** The empty context. */
    CoroutineContext() {
        elements = Collections.emptyMap();
    }

    /** An element under the key. */
    protected CoroutineContext(ContextKey key) {
        // Mapping the key to this makes an element a one-element context, so get(key) on it
        // returns itself.
        elements = Collections.singletonMap(key, this);
    }

    private CoroutineContext(Map <ContextKey, CoroutineContext> elements) {
        this.elements = elements;
    }

    /** The element under the key, or null. */
    public CoroutineContext get(ContextKey key) {
        return elements.get(key);
    }

    /** This context with the other's elements added; they replace those under the same keys. */
    public CoroutineContext plus(CoroutineContext other) {
        // These shortcuts skip the copy when either side is empty; for example, an empty context
        // plus d returns d itself.
        if (other.elements.isEmpty()) {
            return this;
        }
        if (elements.isEmpty()) {
            return other;
        }
        Map <ContextKey, CoroutineContext> merged = new HashMap <>(elements);
        // putAll lets the right-hand side win: with a dispatcher in both contexts, the other's
        // replaces this one's.
        merged.putAll(other.elements);
        return new CoroutineContext(merged);
    }
}
