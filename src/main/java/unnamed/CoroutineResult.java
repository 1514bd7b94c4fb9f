/*
 * Acts as a coroutine's last continuation. resumeWith stores the result under this object in a
 * shared weak map, and callers read it from there. getFailure and getValue then split the stored
 * state.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The completion of a coroutine. Resuming it records the coroutine's final state in
 * {@link #states}: a Failure, or the value.
 */
public class CoroutineResult implements Continuation {
    /**
     * Weak keys let an entry go once its completion object is no longer referenced. The
     * synchronized wrapper lets resumes come from any thread.
     */
    public static final Map <CoroutineResult, Object> states = Collections.synchronizedMap(new WeakHashMap <>());

    private final CoroutineContext context;

    public CoroutineResult(CoroutineContext context) {
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        states.put(this, result);
    }

    /** The exception of a failed state, or null. */
    public Throwable getFailure(Object state) {
        return state instanceof Failure ? ((Failure) state).exception : null;
    }

    /** The value of a state that did not fail. */
    public Object getValue(Object state) {
        return state;
    }
}
