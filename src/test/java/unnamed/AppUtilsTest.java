package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Process;
import java.io.File;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsForeignKeysAndIndex() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE p(x, y)");
        db.execSQL("CREATE TABLE t(a, b, FOREIGN KEY(a, b) REFERENCES p(x, y))");
        db.execSQL("CREATE INDEX ix ON t(b DESC, a ASC)");
        // The two-column key yields one entry per column, both with id 0 and seq 0 then 1 in
        // declaration order.
        List<ForeignKey> keys = AppUtils.readForeignKeys(db.rawQuery("PRAGMA foreign_key_list(t)", null));
        assertEquals(2, keys.size());
        assertEquals(Arrays.asList(0, 0, "a", "x", 0, 1, "b", "y"), Arrays.asList(keys.get(0).id, keys.get(0).seq,
                keys.get(0).from, keys.get(0).to, keys.get(1).id, keys.get(1).seq, keys.get(1).from, keys.get(1).to));
        assertThrows(UnsupportedOperationException.class, () -> keys.add(null));
        List<ForeignKey> none = AppUtils.readForeignKeys(db.rawQuery("PRAGMA foreign_key_list(p)", null));
        // A table without foreign keys returns the shared ListBuilder.EMPTY instance, also
        // read-only.
        assertSame(ListBuilder.EMPTY, none);
        assertThrows(UnsupportedOperationException.class, () -> none.add(null));

        // Columns and sort orders come back in index order, b before a, not table order.
        IndexInfo index = AppUtils.readIndex(new SqliteDatabaseWrapper(db), "ix", false);
        assertEquals(Arrays.asList("b", "a"), index.columns);
        assertEquals(Arrays.asList("DESC", "ASC"), index.orders);
    }

    @Test
    public void closeResourceClosesOrAddsSuppressed() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"c"});
        AppUtils.closeResource(cursor, null);
        assertTrue(cursor.isClosed());

        IllegalStateException failure = new IllegalStateException("close");
        Cursor failing = new CursorWrapper(cursor) {
            @Override
            public void close() {
                throw failure;
            }
        };
        Exception pending = new Exception("pending");
        // When close fails while an exception is pending, the failure is attached to it as
        // suppressed instead of thrown; with nothing pending it is thrown unchanged.
        AppUtils.closeResource(failing, pending);
        assertArrayEquals(new Throwable[] {failure}, pending.getSuppressed());
        assertSame(failure, assertThrows(IllegalStateException.class, () -> AppUtils.closeResource(failing, null)));
    }

    // A collection whose size() differs from what its iterator yields
    private static Collection<Object> claiming(int size, Object... items) {
        return new AbstractCollection<Object>() {
            public Iterator<Object> iterator() {
                return Arrays.asList(items).iterator();
            }

            public int size() {
                return size;
            }
        };
    }

    @Test
    public void collectionToArrayFollowsTheIterator() {
        // Six items under a claimed size of four give six elements and two give two, so array
        // length follows the iterator, not size().
        assertArrayEquals(new Object[] {1, 2, 3, 4, 5, 6}, AppUtils.collectionToArray(claiming(4, 1, 2, 3, 4, 5, 6)));
        assertArrayEquals(new Object[] {1, 2}, AppUtils.collectionToArray(claiming(4, 1, 2)));

        String[] given = {"x", "x", "x", "x", "x"};
        // Three items fit the five-slot array, so it is filled in place, the slot after the last
        // item is set to null and the last slot keeps its x.
        assertSame(given, AppUtils.collectionToTypedArray(claiming(4, "a", "b", "c"), given));
        assertArrayEquals(new String[] {"a", "b", "c", null, "x"}, given);
        // Three items do not fit one slot, so a new array of the same component type, String[],
        // holds them all.
        Object[] grown = AppUtils.collectionToTypedArray(claiming(2, "a", "b", "c"), new String[1]);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new String[] {"a", "b", "c"}, grown);
        assertArrayEquals(new String[] {"a"}, AppUtils.collectionToTypedArray(claiming(3, "a"), new String[0]));
    }

    @Test
    public void joinLines() {
        assertEquals(" }", AppUtils.joinLines(Collections.emptyList()));
        // Each item goes on its own line, commas separate items, and a newline then "}," closes;
        // with no items only " }" remains.
        assertEquals("\n1,\nb\n},", AppUtils.joinLines(Arrays.asList(1, "b")));
    }

    public static class FontsProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, so the seven row values must line up with
            // the columns fetchFontsFromProvider requests.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only this selection argument yields a row; any other query gets an empty cursor.
            if (args[0].equals("name=Sans")) {
                cursor.addRow(new Object[] {1, 7, 2, null, 700, 1, 0});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void fetchFontsChecksTheProviderCertificates() throws Exception {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "fonts.test";
        provider.packageName = "com.fonts";
        provider.name = FontsProvider.class.getName();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.fonts";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = "com.fonts";
        provider.applicationInfo = pkg.applicationInfo;
        pkg.providers = new ProviderInfo[] {provider};
        pkg.signatures = new Signature[] {new Signature(new byte[] {1, 2}), new Signature(new byte[] {3})};
        shadowOf(app.getPackageManager()).installPackage(pkg);
        // Installing the package and creating the provider with this info let content queries for
        // fonts.test reach it and let its signatures be looked up.
        Robolectric.buildContentProvider(FontsProvider.class).create(provider);

        // The same certificates in another order match
        List<List<byte[]>> certs = Arrays.asList(Arrays.asList(new byte[] {9}), Arrays.asList(new byte[] {3}, new byte[] {1, 2}));
        FontsResult result = AppUtils.fetchFontsFromProvider(app, new FontRequest("fonts.test", "com.fonts", "name=Sans", certs));
        assertEquals(0, result.status);
        assertEquals(1, result.fonts.length);
        FontInfo font = result.fonts[0];
        // The URI joins the authority with the row's 7; the row also supplies 2, 700, italic from
        // 1 and result code 0.
        assertEquals("content://fonts.test/file/7", font.uri.toString());
        assertEquals(Arrays.asList(2, 700, true, 0), Arrays.asList(font.ttcIndex, font.weight, font.italic, font.resultCode));

        // The first set has one certificate against the package's two, and the second has bytes 1,
        // 3 where the package has 1, 2, so nothing matches: status 1, no fonts.
        certs = Arrays.asList(Arrays.asList(new byte[] {3}), Arrays.asList(new byte[] {3}, new byte[] {1, 3}));
        result = AppUtils.fetchFontsFromProvider(app, new FontRequest("fonts.test", "com.fonts", "name=Sans", certs));
        assertEquals(1, result.status);
        assertNull(result.fonts);
    }

    @Test
    public void migrateWorkDatabaseMovesFilesUnderTheirNames() throws Exception {
        File db = app.getDatabasePath("androidx.work.workdb");
        db.getParentFile().mkdirs();
        File journal = new File(db.getPath() + "-journal");
        assertTrue(db.createNewFile() && journal.createNewFile());
        AppUtils.migrateWorkDatabase(app);
        assertFalse(db.exists() || journal.exists());
        assertTrue(new File(app.getNoBackupFilesDir(), "androidx.work.workdb").isFile());
        assertTrue(new File(app.getNoBackupFilesDir(), "androidx.work.workdb-journal").isFile());
        // Only existing files move; the absent write-ahead log file is not created at the
        // destination.
        assertFalse(new File(app.getNoBackupFilesDir(), "androidx.work.workdb-wal").exists());
    }

    @Test
    public void checkAppOpPermission() {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        shadowOf(app).grantPermissions(permission);
        assertEquals(0, AppUtils.checkAppOpPermission(app, permission));
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.permissionToOp(permission), Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // The permission is still granted but its op is ignored, giving -2.
        assertEquals(-2, AppUtils.checkAppOpPermission(app, permission));
        shadowOf(app).denyPermissions(permission);
        // Once the permission is denied the result is -1, even with the op still ignored.
        assertEquals(-1, AppUtils.checkAppOpPermission(app, permission));
    }

    @Test
    public void matchesSignature() {
        assertTrue(AppUtils.matchesSignature("( foo )", "foo"));
        assertFalse(AppUtils.matchesSignature("( foo )", "bar"));
        // "(a)(b)" does not match "a)(b", so the outer parentheses are not simply cut from both
        // ends.
        assertFalse(AppUtils.matchesSignature("(a)(b)", "a)(b"));
    }
}
