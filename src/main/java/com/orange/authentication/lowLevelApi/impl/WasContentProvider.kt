package com.orange.authentication.lowLevelApi.impl

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri

/** This app's own stored identities (table Was), at WasContract.CONTENT_URI and CONTENT_URI/<zz>. */
class WasContentProvider : ContentProvider() {
    private lateinit var dbHelper: SsoDatabaseHelper

    override fun attachInfo(context: Context, info: ProviderInfo) {
        super.attachInfo(context, info)
        WasContract.CONTENT_URI = Uri.parse("content://" + info.authority)
    }

    override fun onCreate(): Boolean {
        dbHelper = SsoDatabaseHelper(context)
        return true
    }

    private fun isRow(uri: Uri) = uri.pathSegments.isNotEmpty()

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val c = if (isRow(uri))
            dbHelper.readableDatabase.query("Was", projection, "zz=?", arrayOf(ContentUris.parseId(uri).toString()), null, null, sortOrder)
        else dbHelper.readableDatabase.query("Was", projection, selection, selectionArgs, null, null, sortOrder)
        return ProviderDataMapper.mapCursor(context!!, c)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val id = dbHelper.writableDatabase.insert("Was", null, ProviderDataMapper.mapValues(context!!, values ?: ContentValues()))
        return if (id > 0) ContentUris.withAppendedId(WasContract.CONTENT_URI, id) else null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val mapped = ProviderDataMapper.mapValues(context!!, values ?: ContentValues())
        if (mapped.size() == 0) return 0
        return if (isRow(uri)) dbHelper.writableDatabase.update("Was", mapped, "zz=?", arrayOf(ContentUris.parseId(uri).toString()))
        else dbHelper.writableDatabase.update("Was", mapped, selection, selectionArgs)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        if (isRow(uri)) dbHelper.writableDatabase.delete("Was", "zz=?", arrayOf(ContentUris.parseId(uri).toString()))
        else dbHelper.writableDatabase.delete("Was", selection, selectionArgs)

    override fun getType(uri: Uri) = if (isRow(uri)) "vnd.android.cursor.item/was_identities" else "vnd.android.cursor.dir/was_identities"
}
