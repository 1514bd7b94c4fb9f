/*
 * Tests one class, `LunarEphemeris`, that takes an int selector (or the shared `ONE` instance) and
 * plays several unrelated roles. It migrates a `WorkSpec` table, builds workers by class name,
 * logs result codes under the "ProfileInstaller" tag, creates configs and products, deletes spans
 * near a cursor, and resolves the owner of reflective references. Each test checks what one
 * selector value produces. `ShadowLog` and the `batch` field gather output only within one test
 * method, because JUnit makes a fresh test instance per method.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import java.io.IOException;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

@RunWith(RobolectricTestRunner.class)
public class LunarEphemerisRolesTest {
    /**
     * Keeps the parameters it was given, so the test can check that the factory passed along the
     * very same object; the factory needs this public (`Context`, `WorkerParameters`) constructor.
     */
    public static class W extends Worker {
        final WorkerParameters p;

        public W(Context c, WorkerParameters p) {
            super(c, p);
            this.p = p;
        }
    }

    // Rows (id, last_enqueue_time, interval_duration): 1 (0,0), 2 (0,900), 3 (5,900), 4 (5,0).
    private static String migrated(int mode) {
        // A null path gives an in-memory database, so every call starts from the same four rows.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE WorkSpec(id INTEGER, last_enqueue_time INTEGER,"
                + " interval_duration INTEGER, period_count INTEGER)");
        db.execSQL("INSERT INTO WorkSpec VALUES (1,0,0,0),(2,0,900,0),(3,5,900,0),(4,5,0,0)");
        // The migration may stamp the current time, which can't be known in advance, so any value
        // between `before` and the read-back is reported as "now".
        long before = System.currentTimeMillis();
        new LunarEphemeris(mode).migrate(new SqliteDatabaseWrapper(db));
        StringBuilder s = new StringBuilder();
        try (Cursor c = db.rawQuery("SELECT last_enqueue_time, period_count FROM WorkSpec ORDER BY id", null)) {
            while (c.moveToNext()) {
                long t = c.getLong(0);
                // Each row becomes "time/period_count " in id order, e.g. "5/1 " for row 3 after
                // mode 10.
                s.append(t >= before && t <= System.currentTimeMillis() ? "now" : t).append('/').append(c.getInt(1)).append(' ');
            }
        }
        return s.toString();
    }

    @Test
    public void migrate() {
        // Mode 10 stamps only row 2 (never enqueued, periodic) with the current time and sets
        // `period_count` 1 only on row 3 (enqueued, periodic). Mode 3 instead turns both zero
        // enqueue times into -1 and leaves every count at 0.
        assertEquals("0/0 now/0 5/1 5/0 ", migrated(10));
        assertEquals("-1/0 -1/0 5/0 5/0 ", migrated(3));
    }

    /**
     * Returns the exception only if it was thrown and also logged, with the same throwable, as
     * "Invalid class: " plus the name; otherwise null, which fails the callers' instanceof checks.
     */
    private static Throwable failedWorker(String name, WorkerParameters p) {
        try {
            new LunarEphemeris(0).createWorker(RuntimeEnvironment.getApplication(), name, p);
        } catch (Exception e) {
            for (LogItem item : ShadowLog.getLogs()) {
                if (item.throwable == e && item.msg.equals("Invalid class: " + name)) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void createWorker() throws Exception {
        WorkerParameters p = new WorkerParameters();
        W w = (W) new LunarEphemeris(0).createWorker(RuntimeEnvironment.getApplication(), W.class.getName(), p);
        assertSame(p, w.p);
        // String loads but is not a `Worker`, giving `ClassCastException`; an unknown name gives
        // `ClassNotFoundException`.
        assertTrue(failedWorker("java.lang.String", p) instanceof ClassCastException);
        assertTrue(failedWorker("no.Such", p) instanceof ClassNotFoundException);
    }

    @Test
    public void logResultCode() {
        // Selector 28 writes nothing under the tag for either call, while `ONE` logs code 1 as
        // success and code 7 as an I/O error at ERROR level with the cause attached.
        LunarEphemeris silent = new LunarEphemeris(28);
        silent.logResultCode(1, null);
        silent.logCompressedDiagnostic();
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").isEmpty());
        IOException cause = new IOException();
        LunarEphemeris.ONE.logResultCode(1, null);
        LunarEphemeris.ONE.logResultCode(7, cause);
        List<LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals("RESULT_INSTALL_SUCCESS", logs.get(0).msg);
        assertEquals("RESULT_IO_EXCEPTION", logs.get(1).msg);
        assertSame(cause, logs.get(1).throwable);
        assertEquals(android.util.Log.ERROR, logs.get(1).type);
    }

    @Test
    public void createConfigAndCreate() {
        // The five `ConfigData` values must come back in the same order in `DelegateResult`.
        DelegateResult r = (DelegateResult) LunarEphemeris.ONE.createConfig(new ConfigData(1, 2, 3, 4, 5));
        assertArrayEquals(new Object[] {1, 2, 3, 4, 5}, new Object[] {r.first, r.second, r.third, r.fourth, r.fifth});
        // Selector 21 yields a `FlagProduct` with its flag set, while `ONE` yields a
        // `PlainProduct`.
        assertTrue(((FlagProduct) new LunarEphemeris(21).create(Object.class)).flag);
        assertTrue(LunarEphemeris.ONE.create(Object.class) instanceof PlainProduct);
    }

    /**
     * Records each batch edit as "[" on begin and "]" on end, so the test can see that only calls
     * that delete open a batch.
     */
    private final StringBuilder batch = new StringBuilder();

    // Deletes around the selection [selStart, selEnd] of text, with a span over [spanStart, spanEnd).
    private String delete(String text, int spanStart, int spanEnd, int selStart, int selEnd, int before, boolean cp) {
        SpannableStringBuilder e = new SpannableStringBuilder(text);
        e.setSpan(new SpanMarker(), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Selection.setSelection(e, selStart, selEnd);
        BatchEditor editor = new BatchEditor() {
            public boolean beginBatchEdit() {
                return batch.append('[') != null;
            }

            public boolean endBatchEdit() {
                return batch.append(']') != null;
            }
        };
        // Passes 1 as the count after the cursor; the result reads "true abgh" when something was
        // deleted.
        return LunarEphemeris.deleteSpansNearCursor(editor, e, before, 1, cp) + " " + e;
    }

    @Test
    public void deleteSpansNearCursor() {
        // Cursor at 5 gives [3, 6), widened by the span to [2, 6).
        assertEquals("true abgh", delete("abcdefgh", 2, 4, 5, 5, 2, false));
        assertEquals("[]", batch.toString());
        // Range [4, 6) never meets the span [0, 1), so nothing is deleted.
        assertEquals("false abcdefgh", delete("abcdefgh", 0, 1, 5, 5, 1, false));
        // The selection 3..5 is not collapsed, so nothing is deleted even though the span is near.
        assertEquals("false abcdefgh", delete("abcdefgh", 2, 4, 3, 5, 2, false));
        // Two code points back from index 3 cover the pair and reach the span on "a".
        String pair = "a\uD83D\uDE00bc";
        assertEquals("true c", delete(pair, 0, 1, 3, 3, 2, true));
        // Counting plain chars, two back from 3 only reaches index 1, the span's exclusive end,
        // which does not count.
        assertEquals("false " + pair, delete(pair, 0, 1, 3, 3, 2, false));
        assertEquals("[][]", batch.toString());
    }

    /**
     * Builds a reference to `String.length()` whose `computeReflected` returns null; only
     * `getOwner` is exercised.
     */
    private static ReflectiveReference ref(boolean topLevel) {
        return new ReflectiveReference(null, String.class, "length", "length()I", topLevel) {
            public Reflective computeReflected() {
                return null;
            }
        };
    }

    @Test
    public void getOwner() {
        assertSame(String.class, ((ClassReference) ref(true).getOwner()).owner);
        DeclarationContainer owner = ref(false).getOwner();
        assertSame(String.class, ((ClassReference) owner).owner);
        // Two separate references return the identical owner object, so the non-top-level owner is
        // shared, not built per reference.
        assertSame(owner, ref(false).getOwner());
    }
}
