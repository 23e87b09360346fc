/*
 * Stores DiagParams records in a "Params" table and reads them back, reaching the database through
 * getBDD() from the base class after the constructor has installed a DiagBaseOpenHelper. Writes
 * pass through getContent, which maps each stored field to a column by name. Reads select the
 * columns listed by getDiagTableColumns, and convertCursorToObject maps them back by position. The
 * list and single-row converters close their cursor before returning, so callers receive plain
 * objects, and get, update and delete match rows on the ID column.
 */
package com.orange.pushstats.model.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.orange.pushstats.model.AbstractDatabaseRepository;
import com.orange.pushstats.model.DiagBaseOpenHelper;
import com.orange.pushstats.model.entities.DiagParams;

import java.util.ArrayList;
import java.util.List;

public class DiagRepository extends AbstractDatabaseRepository {

    /**
     * Each repository instance builds its own DiagBaseOpenHelper from the given context, passing
     * null as the second argument.
     */
    public DiagRepository(final Context context) {
        setSqLiteOpenHelper(new DiagBaseOpenHelper(context, null));
    }

    @Override
    public final List<DiagParams> getAll() {
        // No selection, grouping or ordering is given, so every row comes back in the order SQLite
        // returns it.
        final Cursor cursor = getBDD().query("Params", getDiagTableColumns(), null, null, null, null, null);

        return convertCursorToListObject(cursor);
    }

    /**
     * Runs the same delete statement as delete(int); when no row has that ID, nothing is removed.
     */
    public final void deleteDiag(final int ID) {
        getBDD().delete("Params", "ID=?", new String[]{String.valueOf(ID)});
    }

    @Override
    public final DiagParams getById(final int ID) {
        // An ID that matches no row still gives a cursor, which convertCursorToOneObject reads
        // without checking that a row is present.
        final Cursor c = getBDD().query("Params", getDiagTableColumns(), "ID=?", new String[]{String.valueOf(ID)}, null, null, null);

        return convertCursorToOneObject(c);
    }

    @Override
    public final void save(final DiagParams object) {
        // getContent always supplies 23 keys, so the "USER_AGENT" null-column argument only
        // matters for an empty ContentValues, which this method never passes. ID is not supplied,
        // so its value is left to the table definition.
        getBDD().insert("Params", "USER_AGENT", getContent(object));
    }

    @Override
    public final void update(final DiagParams object) {
        // Overwrites every non-ID column, including those left null on the object. A DiagParams
        // whose id was never set carries 0 and matches only a row whose ID is 0.
        getBDD().update("Params", getContent(object), "ID=?", new String[]{String.valueOf(object.getId())});
    }

    @Override
    public final void delete(final int ID) {
        getBDD().delete("Params", "ID=?", new String[]{String.valueOf(ID)});
    }

    @Override
    public final List<DiagParams> convertCursorToListObject(final Cursor c) {
        final List<DiagParams> parameters = new ArrayList<>();
        // The check is needed because the do-while reads a row before calling moveToNext. With 3
        // rows the list gets 3 objects in cursor order; with 0 rows it stays empty.
        if (c.getCount() != 0) {
            c.moveToFirst();

            do {
                parameters.add(convertCursorToObject(c));
            } while (c.moveToNext());
        }

        // The cursor is closed here, so the caller cannot read it after this call.
        c.close();

        return parameters;
    }

    @Override
    public final DiagParams convertCursorToObject(final Cursor c) {
        final DiagParams diagParams = new DiagParams();
        // Columns are read by index through the DiagBaseOpenHelper constants, so those constants
        // must match the positions in getDiagTableColumns: ID at 0, USER_AGENT at 1, and so on up
        // to CUSTOMER_LOCATION at 23.
        diagParams.setId(c.getInt(DiagBaseOpenHelper.NUM_COLUMN_ID));
        diagParams.setUserAgent(c.getString(DiagBaseOpenHelper.NUM_COLUMN_USER_AGENT));
        diagParams.setDeviceIdentifier(c.getString(DiagBaseOpenHelper.NUM_COLUMN_DEVICE_IDENTIFIER));
        diagParams.setCustomerND(c.getString(DiagBaseOpenHelper.NUM_COLUMN_CUSTOMER_ND));
        diagParams.setTraceDate(c.getString(DiagBaseOpenHelper.NUM_COLUMN_TRACE_DATE));
        diagParams.setEmail(c.getString(DiagBaseOpenHelper.NUM_COLUMN_EMAIL));
        diagParams.setServiceCode(c.getString(DiagBaseOpenHelper.NUM_COLUMN_SERVICE_CODE));
        diagParams.setFailureCode(c.getString(DiagBaseOpenHelper.NUM_COLUMN_FAILURE_CODE));
        diagParams.setTraceType(c.getString(DiagBaseOpenHelper.NUM_COLUMN_TRACE_TYPE));
        diagParams.setScreenReference(c.getString(DiagBaseOpenHelper.NUM_COLUMN_SCREEN_REFERENCE));
        diagParams.setIdSession(c.getString(DiagBaseOpenHelper.NUM_COLUMN_ID_SESSION));
        diagParams.setModelLB(c.getString(DiagBaseOpenHelper.NUM_COLUMN_MODEL_LB));
        diagParams.setDecoderModel(c.getString(DiagBaseOpenHelper.NUM_COLUMN_DECODER_MODEL));
        diagParams.setTypeVOIP(c.getString(DiagBaseOpenHelper.NUM_COLUMN_TYPE_VOIP));
        diagParams.setTypeTV(c.getString(DiagBaseOpenHelper.NUM_COLUMN_TYPE_TV));
        diagParams.setTypeAccess(c.getString(DiagBaseOpenHelper.NUM_COLUMN_TYPE_ACCESS));
        diagParams.setDiagnosticCode(c.getString(DiagBaseOpenHelper.NUM_COLUMN_DIAGNOSTIC_CODE));
        diagParams.setFti(c.getString(DiagBaseOpenHelper.NUM_COLUMN_FTI));
        diagParams.setResolutionCode(c.getString(DiagBaseOpenHelper.NUM_COLUMN_RESOLUTION_CODE));
        diagParams.setResolutionMode(c.getString(DiagBaseOpenHelper.NUM_COLUMN_RESOLUTION_MODE));
        diagParams.setResolutionStatus(c.getString(DiagBaseOpenHelper.NUM_COLUMN_RESOLUTION_STATUS));
        diagParams.setDiagnosticID(c.getString(DiagBaseOpenHelper.NUM_COLUMN_DIAGNOSTIC_ID));
        diagParams.setTransactionID(c.getString(DiagBaseOpenHelper.NUM_COLUMN_TRANSACTION_ID));
        diagParams.setCustomerLocation(c.getString(DiagBaseOpenHelper.NUM_COLUMN_CUSTOMER_LOCATION));

        return diagParams;
    }

    @Override
    public final DiagParams convertCursorToOneObject(final Cursor c) {
        // The result of moveToFirst is not checked, so the cursor must hold at least one row. Only
        // the first row is converted, even when more rows match.
        c.moveToFirst();

        final DiagParams diagParams = convertCursorToObject(c);
        c.close();

        return diagParams;
    }

    /**
     * Keys use the same spelling as getDiagTableColumns; ID and the pre-diag filter are left out.
     */
    private ContentValues getContent(final DiagParams diagParams) {
        final ContentValues content = new ContentValues();
        content.put("USER_AGENT", diagParams.getUserAgent());
        content.put("DEVICE_IDENTIFIER", diagParams.getDeviceIdentifier());
        content.put("CUSTOMER_ND", diagParams.getCustomerND());
        content.put("TRACE_DATE", diagParams.getTraceDate());
        content.put("EMAIL", diagParams.getEmail());
        content.put("SERVICE_CODE", diagParams.getServiceCode());
        content.put("FAILURE_CODE", diagParams.getFailureCode());
        content.put("TRACE_TYPE", diagParams.getTraceType());
        content.put("SCREEN_REFERENCE", diagParams.getScreenReference());
        content.put("ID_SESSION", diagParams.getIdSession());
        content.put("MODEL_LB", diagParams.getModelLB());
        content.put("DECODER_MODEL", diagParams.getDecoderModel());
        content.put("TYPE_VOIP", diagParams.getTypeVOIP());
        content.put("TYPE_TV", diagParams.getTypeTV());
        content.put("TYPE_ACCESS", diagParams.getTypeAccess());
        content.put("DIAGNOSTIC_CODE", diagParams.getDiagnosticCode());
        content.put("FTI", diagParams.getFti());
        content.put("RESOLUTION_CODE", diagParams.getResolutionCode());
        content.put("RESOLUTION_MODE", diagParams.getResolutionMode());
        content.put("RESOLUTION_STATUS", diagParams.getResolutionStatus());
        content.put("DIAGNOSTIC_ID", diagParams.getDiagnosticID());
        content.put("TRANSACTION_ID", diagParams.getTransactionID());
        content.put("CUSTOMER_LOCATION", diagParams.getCustomerLocation());

        return content;
    }

    /**
     * Returns a new array of 24 names on each call. Its order sets the cursor column positions
     * that convertCursorToObject reads by index.
     */
    private String[] getDiagTableColumns() {
        return new String[]{"ID", "USER_AGENT", "DEVICE_IDENTIFIER", "CUSTOMER_ND",
                "TRACE_DATE", "EMAIL", "SERVICE_CODE", "FAILURE_CODE",
                "TRACE_TYPE", "SCREEN_REFERENCE", "ID_SESSION", "MODEL_LB",
                "DECODER_MODEL", "TYPE_VOIP", "TYPE_TV", "TYPE_ACCESS",
                "DIAGNOSTIC_CODE", "FTI", "RESOLUTION_CODE", "RESOLUTION_MODE",
                "RESOLUTION_STATUS", "DIAGNOSTIC_ID", "TRANSACTION_ID", "CUSTOMER_LOCATION"};
    }
}
