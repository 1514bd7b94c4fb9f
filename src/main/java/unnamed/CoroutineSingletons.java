package unnamed;

/**
 * Markers a suspending block returns in place of a result.
 */
public enum CoroutineSingletons {
    // The block has suspended; its result arrives later through the continuation.
    COROUTINE_SUSPENDED
}
