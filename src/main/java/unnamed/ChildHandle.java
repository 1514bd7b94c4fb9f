/*
 * Remembers the thread state seen before an undispatched resumption installed its own, for
 * comparison with ContextUtils.STATE.
 */
package unnamed;

/**
 * Tracks an undispatched resumption that replaced the thread-context state.
 */
public final class ChildHandle {
    private final Object previous;

    ChildHandle(Object previous) {
        this.previous = previous;
    }

    /** Whether the thread still holds another state than before the resumption, so the restore is owed. */
    public boolean isDirty() {
        // Compares by identity, as updateThreadContext does.
        return ContextUtils.STATE.get() != previous;
    }
}
