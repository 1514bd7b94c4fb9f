/*
 * Holds one constant log tag string and cannot be instantiated.
 */
package unnamed;

/** Log tag for worker creation. */
public final class WorkerFactoryTag {
    public static final String TAG = "WorkerFactory";

    private WorkerFactoryTag() {
    }
}
