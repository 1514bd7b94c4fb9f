/*
 * Edits made between beginBatchEdit and a matching endBatchEdit count as one batch.
 */
package unnamed;

/**
 * Groups edits into one batch. The methods match android.view.inputmethod.InputConnection's, so
 * an InputConnection can implement this interface as it is.
 */
public interface BatchEditor {
    boolean beginBatchEdit();

    boolean endBatchEdit();
}
