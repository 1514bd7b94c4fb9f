/*
 * Bundles a ReentrantLock with a mutable int. Holding the lock while touching state is left to
 * callers.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock that also holds an int state, to be read and changed while the lock is held.
 */
public class SafeLock extends ReentrantLock {
    public int state;

    public SafeLock(int state) {
        this.state = state;
    }
}
