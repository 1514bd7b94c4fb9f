/*
 * Keeps regions as rows in one SQLite table, plus a preference holding the default region's id,
 * where −1 means the current location. getInstance hands out one shared helper bound to the
 * application context. Reads turn each row into a RegionInfo through read, and writes go through
 * values; both follow the column order of COLUMNS. deleteRegion resets the preference when the
 * deleted region was the default, so it never points at a removed row.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.time.ZoneId;
import java.util.ArrayList;

/**
 * Stores the regions in one SQLite table, and the default region's id in the "app_preferences"
 * SharedPreferences.
 */
public class RegionRepository extends SQLiteOpenHelper {

    private static final String TABLE = "regions";
    /**
     * read takes the columns by index, so this order must match: 0 id, 1 name, 2 time zone, 3
     * longitude, 4 latitude, 5 elevation.
     */
    private static final String[] COLUMNS =
            {"id", "name", "time_zone", "longitude", "latitude", "elevation"};
    private static final String KEY_DEFAULT = "default_region_id";

    /**
     * Guarded by the synchronized getInstance.
     */
    private static RegionRepository instance;

    private final Context context;

    private RegionRepository(Context context) {
        // Version 1 is passed to SQLiteOpenHelper, which calls onCreate for a new database and
        // onUpgrade when the version stored on the device is lower.
        super(context, "regions.db", null, 1);
        this.context = context;
    }

    /**
     * The shared repository. A new one is made when the application context changes, so it never
     * keeps a database of an application that is gone.
     */
    public static synchronized RegionRepository getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compares by identity. A different application context replaces the helper.
        if (instance == null || instance.context != app) {
            instance = new RegionRepository(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, so a stale default id
        // cannot match a newer region.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT NOT NULL, time_zone TEXT NOT NULL,"
                + " longitude REAL NOT NULL, latitude REAL NOT NULL, elevation REAL NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    /** The region with this id, or null when none is stored. */
    public RegionInfo getRegion(long id) {
        try (Cursor c = getReadableDatabase().query(TABLE, COLUMNS, "id = ?",
                new String[]{Long.toString(id)}, null, null, null)) {
            // id is the primary key, so the cursor holds at most one row.
            return c.moveToNext() ? read(c) : null;
        }
    }

    /** All regions in the order they were stored. */
    public ArrayList<RegionInfo> getRegions() {
        ArrayList<RegionInfo> regions = new ArrayList<>();
        // Ordering by id gives insertion order, because AUTOINCREMENT ids only grow.
        try (Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                regions.add(read(c));
            }
        }
        return regions;
    }

    /** The default region, or null when the current location is the default. */
    public RegionInfo getDefaultRegion() {
        long id = preferences().getLong(KEY_DEFAULT, -1L);
        // A stored id whose row is gone also yields null, through getRegion.
        return id == -1L ? null : getRegion(id);
    }

    /** Sets the default region; -1 makes the current location the default. */
    public void setDefaultRegionId(long id) {
        // apply writes in the background and returns at once, and the new value is visible to
        // later reads.
        preferences().edit().putLong(KEY_DEFAULT, id).apply();
    }

    /** Stores a new region (its regionId is ignored) and returns its id. */
    public long addRegion(RegionInfo region) {
        // insertOrThrow throws SQLException on failure instead of returning −1. values leaves out
        // id, so SQLite assigns it.
        return getWritableDatabase().insertOrThrow(TABLE, null, values(region));
    }

    public void updateRegion(RegionInfo region) {
        // Matches on regionId. When no row has that id, nothing changes and nothing is thrown.
        getWritableDatabase().update(TABLE, values(region), "id = ?",
                new String[]{Long.toString(region.regionId)});
    }

    /** Deletes the region, and clears the default when it was the default. */
    public void deleteRegion(long id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{Long.toString(id)});
        // Checked after the delete, so the default is cleared only when it pointed at this id.
        if (preferences().getLong(KEY_DEFAULT, -1L) == id) {
            setDefaultRegionId(-1L);
        }
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    private static ContentValues values(RegionInfo region) {
        ContentValues v = new ContentValues();
        v.put("name", region.name);
        // Stores the zone as its id string, which ZoneId.of turns back into a zone in read.
        v.put("time_zone", region.timeZone.getId());
        v.put("longitude", region.location.longitude);
        v.put("latitude", region.location.latitude);
        v.put("elevation", region.location.elevation);
        return v;
    }

    private static RegionInfo read(Cursor c) {
        return new RegionInfo(c.getLong(0), c.getString(1), ZoneId.of(c.getString(2)),
                new GeoPosition(c.getDouble(3), c.getDouble(4), c.getDouble(5)));
    }
}
