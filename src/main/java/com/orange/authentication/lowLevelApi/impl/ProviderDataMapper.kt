package com.orange.authentication.lowLevelApi.impl

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.CursorWrapper
import android.os.Bundle

/**
 * Moves the secret column of a row (sso token or password "e", was cookie "ss") into the token
 * stores on write, keyed by the row's hash ("f" / "ff"), and hands it back in the cursor extras on read.
 * A value written without its hash (a disconnection blanking "e") stays in the column and wins.
 */
object ProviderDataMapper {
    @JvmStatic
    fun mapValues(ctx: Context, values: ContentValues): ContentValues {
        val out = ContentValues(values)
        move(ctx, out, "e", "f", SsoTokenStore)
        move(ctx, out, "ss", "ff", WasTokenStore)
        return out
    }

    private fun move(ctx: Context, values: ContentValues, column: String, hashColumn: String, store: TokenStore) {
        val hash = values.getAsString(hashColumn)
        if (values.containsKey(column) && !hash.isNullOrEmpty()) {
            store.setToken(ctx, hash + "e", values.getAsString(column))
            values.remove(column)
        }
    }

    @JvmStatic
    fun mapCursor(ctx: Context, cursor: Cursor): Cursor {
        val extras = Bundle()
        if (cursor.moveToFirst()) {
            extras.putString("e", read(ctx, cursor, "e", "f", SsoTokenStore))
            extras.putString("ss", read(ctx, cursor, "ss", "ff", WasTokenStore))
        }
        cursor.moveToPosition(-1)
        return object : CursorWrapper(cursor) {
            override fun getExtras() = extras
        }
    }

    private fun read(ctx: Context, cursor: Cursor, column: String, hashColumn: String, store: TokenStore): String? {
        val index = cursor.getColumnIndex(column)
        if (index != -1 && !cursor.isNull(index)) return cursor.getString(index)
        val hashIndex = cursor.getColumnIndex(hashColumn)
        val hash = if (hashIndex == -1) null else cursor.getString(hashIndex)
        return if (hash.isNullOrEmpty()) null else store.getToken(ctx, hash + "e")
    }
}
