/*
 * Two unrelated helpers. The first pair installs and restores a per-thread state object around a
 * coroutine resumption, with UNDEFINED as the token for "nothing installed". The second reads
 * Base64 certificate sets from an array resource.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Base64;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The thread-context state of running coroutines, and certificate sets read from resources.
 */
public final class ContextUtils {
    /** Returned by updateThreadContext when it installed nothing, so there is nothing to restore. */
    public static final Object UNDEFINED = new Object();

    // The state installed on each thread by the coroutine resumed there, or null
    static final ThreadLocal <Object> STATE = new ThreadLocal <>();

    private ContextUtils() {
    }

    /**
     * Installs value as this thread's state while a coroutine of the context runs, and returns the
     * previous state. A null value, or the one already installed, installs nothing: UNDEFINED.
     */
    public static Object updateThreadContext(CoroutineContext context, Object value) {
        Object previous = STATE.get();
        // For example, installing A on a thread already holding A returns UNDEFINED, so the
        // matching restore leaves A in place.
        if (value == null || value == previous) {
            return UNDEFINED;
        }
        STATE.set(value);
        // previous may be null, and the restore then empties the slot again.
        return previous;
    }

    /** Puts back the state updateThreadContext returned; UNDEFINED leaves the thread as it is. */
    public static void restoreThreadContext(CoroutineContext context, Object previous) {
        // Calls must nest, each restore undoing its own update innermost first; out of order, the
        // thread would keep a state from the wrong resumption.
        if (previous != UNDEFINED) {
            STATE.set(previous);
        }
    }

    /**
     * The certificate sets in an array resource: a typed array of string-array resources, or a
     * single string array as one set. Each certificate is Base64. Id 0 names none.
     */
    public static List <List <byte[]>> readArrayResource(Resources resources, int id) {
        if (id == 0) {
            return Collections.emptyList();
        }
        List <List <byte[]>> sets = new ArrayList <>();
        TypedArray array = resources.obtainTypedArray(id);
        try {
            // The first item's type decides the layout: a reference means an array of arrays, and
            // anything else means the id itself is one string array. An empty array takes the
            // second branch.
            if (array.length() > 0 && array.getType(0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < array.length(); i++) {
                    sets.add(decodeAll(resources.getStringArray(array.getResourceId(i, 0))));
                }
            } else {
                sets.add(decodeAll(resources.getStringArray(id)));
            }
        } finally {
            // In finally, so the typed array is recycled even when a lookup or decode throws.
            array.recycle();
        }
        return sets;
    }

    private static List <byte[]> decodeAll(String[] certificates) {
        List <byte[]> set = new ArrayList <>();
        for (String certificate : certificates) {
            // Base64.decode throws IllegalArgumentException on malformed input, and it reaches the
            // caller.
            set.add(Base64.decode(certificate, Base64.DEFAULT));
        }
        return set;
    }
}
