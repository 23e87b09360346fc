/*
 * Exposes an SQLite database through a ContentProvider: three tables (Identities, SsoParameters,
 * FingerPrints) plus a Version table that can only be queried. attachInfo builds the shared
 * SsoContract URIs and URI matcher from the manifest authority before any request arrives, and
 * every data method matches against them. Each insert, query, update and delete first checks that
 * the caller is signed with the same certificate as this app. Values for Identities and
 * FingerPrints pass through ProviderDataMapper on write, and so do non-empty cursors on read;
 * SsoParameters values are stored and returned as given.
 */
package com.orange.authentication.lowLevelApi.impl;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;

public class SsoContentProvider extends ContentProvider {

    private SsoDatabaseHelper dbHelper;

    /**
     * Compares the signing certificates of this app's uid and the calling uid; any result other
     * than SIGNATURE_MATCH ends the call with SecurityException before the database is read or
     * changed.
     */
    private void checkCallerSignature() {
        if (getContext().getPackageManager().checkSignatures(getContext().getApplicationInfo().uid,
                Binder.getCallingUid()) != PackageManager.SIGNATURE_MATCH) {
            throw new SecurityException("Access deny, NOT granted to Sso Content Provider.");
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // These SsoContract fields are static and shared by every data method, so they must be set
        // here, from the authority declared in the manifest, before any request arrives.
        SsoContract.authority = info.authority;
        SsoContract.identityUri = Uri.parse("content://" + SsoContract.authority);
        SsoContract.ssoParameterUri = Uri.parse("content://" + SsoContract.authority + "/ssoparameter");
        SsoContract.fingerPrintUri = Uri.parse("content://" + SsoContract.authority + "/fingerprint");
        SsoContract.versionUri = Uri.parse("content://" + SsoContract.authority + "/version");
        // Codes: 1 and 2 are the identities directory and an identity by id, 3 and 4 the
        // ssoparameter directory and item, 5 and 6 the fingerprint directory and item, and 7
        // version. "#" matches only a numeric segment.
        SsoContract.uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        SsoContract.uriMatcher.addURI(SsoContract.authority, null, 1);
        SsoContract.uriMatcher.addURI(SsoContract.authority, "#", 2);
        SsoContract.uriMatcher.addURI(SsoContract.authority, "ssoparameter", 3);
        SsoContract.uriMatcher.addURI(SsoContract.authority, "ssoparameter/#", 4);
        SsoContract.uriMatcher.addURI(SsoContract.authority, "fingerprint", 5);
        SsoContract.uriMatcher.addURI(SsoContract.authority, "fingerprint/#", 6);
        SsoContract.uriMatcher.addURI(SsoContract.authority, "version", 7);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        checkCallerSignature();
        if (SsoContract.uriMatcher.match(uri) == 2) {
            count = db.delete("Identities", ("a=" + ContentUris.parseId(uri)), null);
        } else if (SsoContract.uriMatcher.match(uri) == 1) {
            count = db.delete("Identities", selection, selectionArgs);
        } else if (SsoContract.uriMatcher.match(uri) == 4) {
            count = db.delete("SsoParameters", ("h=" + ContentUris.parseId(uri)), null);
        } else if (SsoContract.uriMatcher.match(uri) == 3) {
            count = db.delete("SsoParameters", selection, selectionArgs);
        } else if (SsoContract.uriMatcher.match(uri) == 6) {
            count = db.delete("FingerPrints", ("k=" + ContentUris.parseId(uri)), null);
        } else if (SsoContract.uriMatcher.match(uri) == 5) {
            count = db.delete("FingerPrints", selection, selectionArgs);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (SsoContract.uriMatcher.match(uri)) {
            // Both the version URI (7) and unmatched URIs fall through to null.
            case UriMatcher.NO_MATCH /*-1*/:
                return null;
            case 1:
                return "vnd.android.cursor.dir/sso_identities";
            case 2:
                return "vnd.android.cursor.item/sso_identities";
            case 3:
                return "vnd.android.cursor.dir/sso_parameters";
            case 4:
                return "vnd.android.cursor.item/sso_parameters";
            case 5:
                return "vnd.android.cursor.dir/sso_fingerprints";
            case 6:
                return "vnd.android.cursor.item/sso_fingerprints";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri DIR_URI;
        long sqlRowId;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        checkCallerSignature();
        // A null values argument is rejected before the URI is examined.
        if (values == null) {
            throw new IllegalArgumentException("Could not insert empty values.");
        } else if (SsoContract.uriMatcher.match(uri) == 1) {
            sqlRowId = db.insert("Identities", null, ProviderDataMapper.mapValues(getContext(), values));
            // SQLiteDatabase.insert returns -1 on failure, so anything that is not a positive row
            // id is turned into an SQLException.
            if (sqlRowId > 0) {
                DIR_URI = SsoContract.identityUri;
            } else {
                throw new SQLException("Failed to insert row into " + uri);
            }
        } else if (SsoContract.uriMatcher.match(uri) == 3) {
            sqlRowId = db.insert("SsoParameters", null, values);
            if (sqlRowId > 0) {
                DIR_URI = SsoContract.ssoParameterUri;
            } else {
                throw new SQLException("Failed to insert row into " + uri);
            }
        } else if (SsoContract.uriMatcher.match(uri) != 5) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        } else {
            sqlRowId = db.insert("FingerPrints", null, ProviderDataMapper.mapValues(getContext(), values));
            if (sqlRowId > 0) {
                DIR_URI = SsoContract.fingerPrintUri;
            } else {
                throw new SQLException("Failed to insert row into " + uri);
            }
        }
        return ContentUris.withAppendedId(DIR_URI, sqlRowId);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new SsoDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        checkCallerSignature();
        if (SsoContract.uriMatcher.match(uri) == 1) {
            builder.setTables("Identities");
            c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            // Mapping runs only when rows came back; an empty cursor is returned as it is.
            if (c != null && c.getCount() > 0) {
                c = ProviderDataMapper.mapCursor(getContext(), c);
            }
        } else if (SsoContract.uriMatcher.match(uri) == 3) {
            builder.setTables("SsoParameters");
            c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        } else if (SsoContract.uriMatcher.match(uri) == 5) {
            builder.setTables("FingerPrints");
            c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            if (c != null && c.getCount() > 0) {
                c = ProviderDataMapper.mapCursor(getContext(), c);
            }
        } else if (SsoContract.uriMatcher.match(uri) != 7) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        } else {
            builder.setTables("Version");
            // Ignores the caller's projection, selection and sort order and always reads column
            // "n" from Version.
            c = builder.query(db, new String[]{"n"}, null, null, null, null, null);
        }
        // Registers the request URI so observers of that URI are told when the data changes.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String whereClause, String[] whereArgs) {
        // Reads the last path segment as the row id before the URI is matched, so the URI needs a
        // numeric last segment.
        long rowId = ContentUris.parseId(uri);
        checkCallerSignature();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName;
        ContentValues content;
        String where;
        // Only the item URIs 2, 4 and 6 can be updated, each by its id column; the caller's
        // whereClause and whereArgs are never used. SsoParameters values are written without
        // mapping.
        if (SsoContract.uriMatcher.match(uri) == 2) {
            content = ProviderDataMapper.mapValues(getContext(), values);
            where = "a=" + rowId;
            tableName = "Identities";
        } else if (SsoContract.uriMatcher.match(uri) == 4) {
            return db.update("SsoParameters", values, "h=" + rowId, null);
        } else {
            if (SsoContract.uriMatcher.match(uri) == 6) {
                content = ProviderDataMapper.mapValues(getContext(), values);
                where = "k=" + rowId;
                tableName = "FingerPrints";
            } else {
                throw new IllegalArgumentException("Invalid URI " + uri);
            }
        }
        return db.update(tableName, content, where, null);
    }
}
