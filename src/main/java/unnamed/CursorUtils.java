package unnamed;

import java.lang.reflect.Method;

/**
 * Column lookup, suppressed exceptions and the arity check before a block is invoked.
 */
public final class CursorUtils {
    private CursorUtils() {
    }

    /**
     * The index of the column in the row's query, or -1 when there is none.
     */
    public static int indexOf(RowCursor row, String column) {
        return row.getColumnIndex(column);
    }

    public static void addSuppressed(Throwable throwable, Throwable suppressed) {
        throwable.addSuppressed(suppressed);
    }

    /**
     * A block's arity is the parameter count of its invoke method, the continuation included.
     * Throws ClassCastException when the block has no invoke method taking that many arguments.
     */
    public static void checkArity(int arity, SuspendFunction block) {
        for (Method method : block.getClass().getMethods()) {
            if (method.getName().equals("invoke") && method.getParameterCount() == arity) {
                return;
            }
        }
        throw new ClassCastException(block.getClass().getName() + " cannot be cast to a function of arity " + arity);
    }
}
