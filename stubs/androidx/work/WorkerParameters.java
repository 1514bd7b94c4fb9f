// A small stand-in for androidx WorkManager's WorkerParameters, which the package registries here
// don't serve. The app only passes it on to a Worker's constructor.
package androidx.work;

/** The setup WorkManager hands to a new Worker. */
public final class WorkerParameters {
}
