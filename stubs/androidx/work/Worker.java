// A small stand-in for androidx WorkManager's Worker, which the package registries here don't
// serve. It has only the members the app calls.
package androidx.work;

import android.content.Context;

/** Base class of a background worker. */
public abstract class Worker {
    // Set once WorkManager has started the worker; the stand-in never starts one.
    private boolean used;

    /** Subclasses must keep this (Context, WorkerParameters) constructor: workers are made by reflection. */
    public Worker(Context context, WorkerParameters parameters) {
    }

    /** Whether the worker has already been started; a factory must hand out unused ones. */
    public final boolean isUsed() {
        // Nothing in this stub sets `used`, so this always returns false, whereas WorkManager's
        // worker reports true once it has been marked used.
        return used;
    }
}
