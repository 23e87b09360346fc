/*
 * Keeps the app's saved access points in an SQLite table and mirrors them in an in-memory list
 * that is loaded lazily from the table. Each public read or write except close first calls
 * loadList; writes go to the table and, only when they succeed, the list is changed to match with
 * a detached WifiAccessPoint copy. Entries are found in the list with equals and in the table by
 * SSID, plus BSSID when an access point reports it significant. close clears the list and the
 * loaded flag, so the next call reloads from the table.
 */
package com.orange.wifiorange.lib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Manage the content of an SQLite WiFi access-points tables. The underlying table is loaded and copied into an in-memory form. Only
 * the in-memory form will be accessible and modified by this class.
 */

public class WifiAccessPointsDatabase implements Iterable<WifiAccessPoint>, BaseColumns {
    private static final String TAG = "WifiAccessPointsDatabase";
    /**
     * Holds only copies built here, never the caller's own objects, so later changes to a caller's
     * access point reach the list only when it is saved again.
     */
    private final ArrayList<WifiAccessPoint> mAccessPointsList = new ArrayList<WifiAccessPoint>();
    /**
     * Read-only view backed by the list above: callers see later changes but cannot modify it.
     */
    private final List<WifiAccessPoint> mUnmodifiableAPList = Collections.unmodifiableList(mAccessPointsList);
    /**
     * Set once loadList has read the table and cleared by close.
     */
    private boolean mAPTableLoaded = false;
    /**
     * Passed to the WifiAccessPoint constructors, which inject from it, when rows are loaded or
     * copies are made.
     */
    private Context mContext;
    private static final String WHERE_BSSID = WifiAccessPointsDatabase.KEY_BSSID + "=?";
    private static final String WHERE_SSID = WifiAccessPointsDatabase.KEY_SSID + "=?";
    private static final String OP_AND = " AND ";
    private static final String WILD_CARD = "=?";
    private final WifiAccessPointsOpenHelper mDatabaseOpenHelper;

    /******************************************************************************
     * WiFi access-points database handlers
     ******************************************************************************/

    /** Database version */
    static final int WIFI_AP_VERSION = 1;

    static final String WIFI_AP_TABLE = "WifiAccessPoints";

    /** Table fields */
    static final String KEY_SSID = "ssid";
    static final String KEY_PASSWORD = "key";
    static final String KEY_BSSID = "bssid";
    static final String KEY_CAPABILITIES = "capabilities";
    static final String KEY_LABEL = "label";
    /**
     * Initial ContentValues capacity, matching the five columns written besides the row id.
     */
    static final int COLUMNS_COUNT = 5;

    public WifiAccessPointsDatabase(Context context) {
        Logger.v(TAG, "WifiAccessPointsDatabase()");
        mContext = context;
        mDatabaseOpenHelper = new WifiAccessPointsOpenHelper(context.getApplicationContext());
    }

    /**
     * Loads the table first if needed; if the load fails the iterator covers whatever the list
     * already holds.
     */
    @Override
    public Iterator<WifiAccessPoint> iterator() {
        loadList();
        return mUnmodifiableAPList.iterator();
    }

    /**
     * Close the underlying database. Referenced cursors will no more be usable. Access-point loaded will be destroyed. If this
     * WifiAccessPointsDatabase is reused, it will force a reload of the configured access-points
     */
    public void close() {
        Logger.v(TAG, "close()");
        mAccessPointsList.clear();
        mAPTableLoaded = false;
        if (mDatabaseOpenHelper != null) {
            mDatabaseOpenHelper.close();
        }
    }

    /**
     * Updates the table row when an equal entry is already in the list, otherwise inserts a new
     * row; returns false for null, a failed load or a failed write.
     */
    public boolean addAccessPoints(WifiAccessPoint accessPoint) {
        Logger.v(TAG, "addAccessPoints() - Access-point: " + accessPoint);
        if ((accessPoint == null) || (!loadList())) {
            return false;
        }

        // indexOf relies on WifiAccessPoint.equals, which also compares connected and in-range
        // state; list entries wrap no network, so they report neither.
        int index = mAccessPointsList.indexOf(accessPoint);
        if (index != -1) {
            Logger.v(TAG, "addAccessPoints() - Access-point already exists: replace it");
            return internalUpdate(index, accessPoint);
        } else {
            return internalAdd(accessPoint);
        }
    }

    /**
     * Deletes every row with this SSID. An access point not in the list counts as success with
     * nothing deleted; a delete that removes no row returns false and leaves the list unchanged.
     */
    public boolean forgetAccessPoints(WifiAccessPoint accessPoint) {
        Logger.v(TAG, "forgetAccessPoints() - access-point: " + accessPoint);
        if ((accessPoint == null) || (!loadList())) {
            return false;
        }

        int index = mAccessPointsList.indexOf(accessPoint);
        if (index == -1) {
            Logger.v(TAG, "forgetAccessPoints() - Access-point not in database");
            return true;
        }

        String[] whereArgs = null;
        whereArgs = new String[]{accessPoint.getSsid()};
        StringBuilder sbWhere;
        sbWhere = new StringBuilder(WHERE_SSID);

        int rowCount = mDatabaseOpenHelper.getWritableDatabase().delete(WIFI_AP_TABLE, sbWhere.toString(), whereArgs);
        if (rowCount != 0) {
            Logger.v(TAG, "forgetAccessPoints() - Access-point deleted");

            // Set the private access-point list
            mAccessPointsList.remove(index);
            // After the matched entry is gone, any other entries with the same SSID are removed
            // too, in step with the SSID-wide delete above.
            for (Iterator<WifiAccessPoint> it = mAccessPointsList.iterator(); it.hasNext();) {
                if (TextUtils.equals(it.next().getSsid(), accessPoint.getSsid())) {
                    it.remove();
                }
            }
            // Clears the flag on the caller's object as well, since only the list copy was
            // removed.
            accessPoint.setApplicationRegistrationFlag(false);
            return true;
        }

        Logger.d(TAG, "forgetAccessPoints() - Failed");
        return false;
    }

    /**
     * Same flow as addAccessPoints: an equal entry in the list is updated, otherwise a row is
     * inserted.
     */
    public boolean updateAccessPoints(WifiAccessPoint accessPoint) {
        Logger.v(TAG, "updateAccessPoints() - Access-point: " + accessPoint);
        if ((accessPoint == null) || (!loadList())) {
            return false;
        }

        int index = mAccessPointsList.indexOf(accessPoint);

        if (index == -1) {
            Logger.v(TAG, "updateAccessPoints() - Access-point not found: add it");
            return internalAdd(accessPoint);
        }

        return internalUpdate(index, accessPoint);
    }

    public boolean isEmpty() {
        Logger.v(TAG, "isEmpty()");
        // A failed load is reported as empty.
        return (!loadList()) || (mAccessPointsList.isEmpty());
    }

    public List<WifiAccessPoint> getAccessPoints() {
        Logger.v(TAG, "getAccessPoints()");
        loadList();
        return mUnmodifiableAPList;
    }

    /***************************************************************
     * Database helper implementation
     ***************************************************************/

    private static class WifiAccessPointsOpenHelper extends SQLiteOpenHelper {
        WifiAccessPointsOpenHelper(Context context) {
            super(context, "OrangeWifi", null, WIFI_AP_VERSION);
            Logger.v(TAG, "WifiAccessPointsOpenHelper.WifiAccessPointsOpenHelper()");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sqlQuery;
            Logger.v(TAG, "WifiAccessPointsOpenHelper.onCreate()");
            sqlQuery = "CREATE TABLE " + WIFI_AP_TABLE + " (" + _ID + " INTEGER PRIMARY KEY," + KEY_SSID + " TEXT," + KEY_BSSID
                    + " TEXT," + KEY_CAPABILITIES + " TEXT," + KEY_PASSWORD + " TEXT," + KEY_LABEL + " TEXT);";

            db.execSQL(sqlQuery);
        }

        /**
         * Any version change drops the table and recreates it, so every saved entry is lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + WIFI_AP_TABLE);
            onCreate(db);
        }
    }

    /***************************************************************
     * Private implementation
     ***************************************************************/

    /**
     * Loads the underlying table into the in-memory list.
     */
    private boolean loadList() {
        // Queries only until one load succeeds; after that the cached flag is returned without
        // touching the table.
        if (!mAPTableLoaded) {
            Logger.v(TAG, "loadList() - Appplication known AP:");

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(WIFI_AP_TABLE);
            Cursor results = builder.query(mDatabaseOpenHelper.getWritableDatabase(), null, null, null, null, null, null);
            // A null cursor leaves the flag false, so callers return false and the next call tries
            // again.
            if (results != null) {
                WifiAccessPoint ap;
                long id = -1;

                if (results.moveToFirst()) {
                    // The list is cleared only when the table has at least one row.
                    mAccessPointsList.clear();
                    do {
                        String ssid = getStringValue(results, KEY_SSID);
                        // Rows with a null or empty SSID are skipped, since the constructor would
                        // throw for them.
                        if (!TextUtils.isEmpty(ssid)) {
                            ap = new WifiAccessPoint(mContext, ssid, getStringValue(results, KEY_BSSID), getStringValue(results, KEY_CAPABILITIES),
                                    getStringValue(results, KEY_PASSWORD), getStringValue(results, KEY_LABEL));
                            // Loaded entries carry their row id and are marked registered.
                            id = getLongValue(results, _ID);
                            ap.setBaseId(id);
                            ap.setApplicationRegistrationFlag(true);
                            mAccessPointsList.add(ap);
                        }
                    } while (results.moveToNext());
                }
                mAPTableLoaded = true;
                results.close();
                for (WifiAccessPoint AP : mAccessPointsList) {
                    Logger.v(TAG, "        " + AP);
                }
            }
        }
        return mAPTableLoaded;
    }

    /**
     * Inserts one row with SSID, BSSID, capabilities, key and label; SQLite assigns the row id.
     */
    boolean internalAdd(WifiAccessPoint accessPoint) {
        ContentValues values = new ContentValues(COLUMNS_COUNT);
        values.put(KEY_SSID, accessPoint.getSsid());
        values.put(KEY_BSSID, accessPoint.getBssid());
        values.put(KEY_CAPABILITIES, accessPoint.getCapabilities());
        values.put(KEY_PASSWORD, accessPoint.getKey());
        values.put(KEY_LABEL, accessPoint.getLabel());
        long id = mDatabaseOpenHelper.getWritableDatabase().insert(WIFI_AP_TABLE, null, values);
        // insert returns -1 on failure, and then the list is not touched.
        if (id != -1) {
            Logger.v(TAG, "internalAdd() - ADDED, Id = " + id);
            // Id and flag are set on the caller's object before copying, so both it and the stored
            // copy carry them.
            accessPoint.setBaseId(id);
            accessPoint.setApplicationRegistrationFlag(true);
            mAccessPointsList.add(new WifiAccessPoint(mContext, accessPoint));
            return true;
        }
        Logger.v(TAG, "internalAdd() - ERROR");
        return false;
    }

    /**
     * Example with a significant, non-empty BSSID: clause "ssid=? AND bssid=?" with args [ssid,
     * bssid]; otherwise "ssid=?" with [ssid]. Every matching row is updated, and the SSID column
     * itself is never rewritten.
     */
    boolean internalUpdate(int index, WifiAccessPoint accessPoint) {
        String[] whereArgs = null;

        StringBuilder sbWhere = new StringBuilder(WHERE_SSID);
        if (accessPoint.isBssidSignificant() && !TextUtils.isEmpty(accessPoint.getBssid())) {
            whereArgs = new String[2];
            whereArgs[1] = accessPoint.getBssid();
            sbWhere.append(OP_AND).append(WHERE_BSSID);
        } else {
            whereArgs = new String[1];
        }
        // Filled after the branch because the array size depends on it.
        whereArgs[0] = accessPoint.getSsid();
        ContentValues values = new ContentValues(COLUMNS_COUNT);
        // The BSSID column is written only when significant, so otherwise the stored BSSID stays
        // as first inserted.
        if (accessPoint.isBssidSignificant()) {
            values.put(KEY_BSSID, accessPoint.getBssid());
        }
        values.put(KEY_CAPABILITIES, accessPoint.getCapabilities());
        values.put(KEY_PASSWORD, accessPoint.getKey());
        values.put(KEY_LABEL, accessPoint.getLabel());
        int modifiedCount = mDatabaseOpenHelper.getWritableDatabase().update(WIFI_AP_TABLE, values, sbWhere.toString(), whereArgs);
        if (modifiedCount > 0) {
            Logger.v(TAG, "internalUpdate() - Modified entry: " + modifiedCount);
            accessPoint.setApplicationRegistrationFlag(true);
            // The entry at the given index is replaced by a fresh copy carrying the registration
            // flag.
            mAccessPointsList.set(index, new WifiAccessPoint(mContext, accessPoint));
            return true;
        }
        Logger.v(TAG, "internalUpdate() - No entry modified: " + modifiedCount);
        return false;
    }

    /**
     * Nothing is copied from the underlying Sqlite database query. Don't forget close the result!
     */
    Cursor query(String whereClause, String[] whereArgs, String[] columns) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(WIFI_AP_TABLE);
        Cursor queryCursor = builder
                .query(mDatabaseOpenHelper.getWritableDatabase(), columns, whereClause, whereArgs, null, null, null);
        if (queryCursor == null) {
            return null;
        }
        if (!queryCursor.moveToFirst()) {
            queryCursor.close();
            return null;
        }
        return queryCursor;
    }

    /**
     * Simplifies access to Cursor values when just trying to test the presence of value
     *
     * @param cursor  The cursor to be used
     * @param column  An empty-allowed String used as column name key
     * @return The string value or null if not present
     */
    private String getStringValue(Cursor cursor, String column) {
        // A column that is not in the cursor (-1) and a read error both give null.
        int columnIndex = cursor.getColumnIndex(column);
        if (columnIndex != -1) {
            try {
                return cursor.getString(columnIndex);
            } catch (SQLException exception) {
                return null;
            }
        }
        return null;
    }

    /**
     * Simplifies access to Cursor values when just trying to test the presence of value
     *
     * @param cursor  The cursor to be used
     * @param column  An empty-allowed String used as column name key
     * @return The long value or -1 if not present
     */
    private long getLongValue(Cursor cursor, String column) {
        // A column that is not in the cursor and any read error both give -1, the same value
        // WifiAccessPoint uses for an unset base id.
        int columnIndex = cursor.getColumnIndex(column);
        if (columnIndex != -1) {
            try {
                return cursor.getLong(columnIndex);
            } catch (Exception exception) {
                return -1;
            }
        }
        return -1;
    }
}
