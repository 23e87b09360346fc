/*
 * Reads, writes and deletes stored login identities in two content-provider tables: one reached
 * through SsoContract.getSsoUri, used only on API 23+ when that URI is non-null, and one at
 * WasContract.CONTENT_URI. Lookups turn the first matching cursor row into a
 * LowLevelAuthenticationIdentityImpl. Listings walk every row to collect distinct login strings,
 * filtered by the configuration's filter types. storeIdentity writes the identity to the first
 * table, after clearing rows that share its session hash, and then updates or inserts it in the
 * second table. Removal helpers delete rows and then record a token derived from the removed
 * session hash.
 */
package com.orange.authentication.lowLevelApi.impl

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import java.util.StringTokenizer

/**
 * Handles low level identity operations
 */
@Suppress("ComplexMethod", "NestedBlockDepth", "TooManyFunctions")
class LowLevelIdentityHandler {

    /**
     * Every member lives in the companion object, so callers use the class statically and the only
     * shared values are the constants below.
     */
    companion object {

    private val TAG = "LowLevelIdentityHandler"

    /**
     * Separates serialized raw wassup entries, so a map {k1=v1, k2=v2} is stored in column ll as
     * "k1:v1||k2:v2".
     */
    private val TOKEN_DELIMITER = "||"

    /**
     * Separates a raw wassup key from its value inside one serialized entry.
     */
    private val FIELD_DELIMITER = ":"

    /**
     * Returns the second-table row whose hh column holds "true", the marker that storeIdentity
     * writes on each identity it saves. Returns null when no row matches or reading fails.
     */
    fun getLastIdentity(ctx: Context): LowLevelAuthenticationIdentity?
        = queryWasIdentity("hh=?", arrayOf("true"), ctx)

    /**
     * Looks the login up in column b first and falls back to column c only when b gives nothing.
     * Below API 23 no query runs and the result is always null.
     */
    fun getSsoIdentity(
            givenTelOrEmail: String,
            ctx: Context,
            ussoUri: String): LowLevelAuthenticationIdentity? {

        var identity: LowLevelAuthenticationIdentityImpl? = null

        val selectionArgs = arrayOf(givenTelOrEmail)

        if(Build.VERSION.SDK_INT >= 23) {
            identity = querySsoIdentity("b=?", selectionArgs, ctx, ussoUri)

            if (identity == null) {
                identity = querySsoIdentity("c=?", selectionArgs, ctx, ussoUri)
            }
        }

        return identity
    }
    /**
     * Builds an identity from the first matching first-table row only. The token comes from the
     * cursor extras under key "e" rather than from a column, so a cursor without extras yields
     * null. Any exception while reading also yields null.
     */
    private fun querySsoIdentity(
            selection: String,
            selectionArgs: Array<String>?,
            ctx: Context,
            ussoUri: String): LowLevelAuthenticationIdentityImpl? {

        var identity: LowLevelAuthenticationIdentityImpl? = null


        if(Build.VERSION.SDK_INT >= 23
                && SsoContract.getSsoUri(ctx) != null) {

            val cursor = ctx.contentResolver.query(SsoContract.getSsoUri(ctx)!!, null,
                    selection, selectionArgs, null)

            if (cursor != null) {
                try {
                    // Both checks are needed: with no rows there is nothing to read, and without
                    // extras the token at key "e" cannot be fetched.
                    if (cursor.count > 0 && cursor.extras != null) {

                        cursor.moveToFirst()

                        // Column b is preferred for the login and column c is the fallback when b
                        // is empty. The chosen value is only used to decide whether the row counts
                        // as a usable identity.
                        var userGivenLogin = cursor.getString(cursor.getColumnIndex("b"))

                        if (TextUtils.isEmpty(userGivenLogin)) {
                            userGivenLogin = cursor.getString(cursor.getColumnIndex("c"))
                        }

                        // Column o may not exist in the provider's table (index -1). In that case,
                        // or when it holds an empty string, the origin falls back to
                        // RequestOrigin.DEFAULT.
                        val originIndex = cursor.getColumnIndex("o")

                        var origin : String? = if(originIndex == -1){
                            RequestOrigin.DEFAULT
                        } else {
                            cursor.getString(originIndex)
                        }
                        if (TextUtils.isEmpty(origin)) {
                            origin = RequestOrigin.DEFAULT
                        }
                        // The caller's ussoUri is passed to the constructor; disconnectSso passes
                        // the platform name here.
                        identity = LowLevelAuthenticationIdentityImpl(ussoUri)

                        identity.initOrigin(origin)

                        identity.setMss(cursor.getString(cursor.getColumnIndex("h")))

                        if (!TextUtils.isEmpty(userGivenLogin)) {

                            val extras = cursor.extras

                            val ssoToken = extras.getString("e")

                            identity.rawValue = ssoToken

                            val ssoHash = cursor.getString(cursor.getColumnIndex("f"))

                            identity.sessionValue = ssoHash

                            identity.initTypeInfo(cursor.getInt(cursor.getColumnIndex("g")))
                        } else {
                            // A row with neither b nor c set is treated as no identity, even
                            // though origin and mss were already filled in.
                            identity = null;
                        }
                    }
                } catch (e: Exception) {
                    identity = null
                    Log.e(TAG, "unable to get sso identity: " + e.message)
                } finally {
                    cursor.close()
                }
            } else {
                // A null cursor means the provider could not be queried, and SsoContract is told
                // so.
                SsoContract.reportUnavailable(ctx)
            }
        }
        return identity
    }

    /**
     * Resolves ssoAccount to an identity through getSsoIdentity, then uses that identity's session
     * hash to find every first-table row with the same f value. It blanks column e in each of
     * those rows by id. The rows themselves are kept. Errors are logged and swallowed.
     */
    @Suppress("NestedBlockDepth")
    fun disconnectSso(ssoAccount : String, ctx: Context,
                      conf: LowLevelAuthenticationConfiguration) {

        val selection = "f=?"

        if(Build.VERSION.SDK_INT >= 23
                && SsoContract.getSsoUri(ctx) != null) {

            // Passes the platform name as the ussoUri argument. Only the sessionValue of the
            // result is used below.
            val lowLevelIdentity = LowLevelIdentityHandler.getSsoIdentity(ssoAccount, ctx, conf.lowLevelAuthenticationPlatform.name) as LowLevelAuthenticationIdentityImpl?

            val cr = ctx.contentResolver

            val selectionArgs = arrayOf(lowLevelIdentity?.sessionValue)

            // Column a is read as the row id appended to the table URI, and f is the column the
            // selection filters on.
            val selectedColumns = arrayOf("a", "f")

            val cursor = ctx.contentResolver.query(SsoContract.getSsoUri(ctx)!!,
                    selectedColumns,
                    selection,
                    selectionArgs,
                    null)

            if (cursor != null) {

                try {
                    if (cursor.count > 0) {

                        // One ContentValues instance is reused for every row, because each update
                        // writes the same empty e value.
                        val values = ContentValues()
                        values.put("e", "")

                        cursor.moveToFirst()

                        do {
                            val id = cursor.getLong(cursor.getColumnIndex("a"))
                            // Targets a single row, for example base URI plus "/42" when column a
                            // holds 42.
                            val updateUri = ContentUris.withAppendedId(SsoContract.getSsoUri(ctx)!!, id)
                            cr.update(updateUri, values, null, null)

                        } while (cursor.moveToNext())

                    }
                } catch (e: Exception) {
                    Log.e(TAG, "unable to update disconnect sso: " + e.message)
                } finally {
                    cursor.close()
                }
            }
        }
    }

    /**
     * Return an identity matching the passed msisdn or email address
     */
    fun getIdentityByTelOrEmail(
            givenTelOrEmail: String,
            ctx: Context,
            countryCode: String): LowLevelAuthenticationIdentity? {

        // Normalizes the input with formatToInternationalMsisdnIfPhoneNumber, so a local phone
        // number matches the international form stored in uu. Matches on uu first, then on tt. An
        // empty input returns null without querying.
        var identity: LowLevelAuthenticationIdentityImpl? = null

        if (!TextUtils.isEmpty(givenTelOrEmail)) {

            val selectionArgs = arrayOf(LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(givenTelOrEmail, countryCode))

            identity = queryWasIdentity("uu=?", selectionArgs, ctx)

            if (identity == null) {
                identity = queryWasIdentity("tt=?", selectionArgs, ctx)
            }
        }
        return identity
    }


    /**
     * Deletes every second-table row currently flagged hh="true" and, when any row was deleted,
     * records its session hash token as removeWasIdentity does.
     */
    fun removeLastIdentity(ctx: Context) {
        removeWasIdentity(ctx, "hh=?", arrayOf("true"))
    }


    /**
     * Remove the sso identity matching the given tel or email
     */
    fun removeIdentityByTelOrEmail(givenTelOrEmail : String, ctx: Context): Boolean {

        // Unlike removeIdentityByMsisdnOrEmail, the given value is used as is, without phone
        // normalization. Matches on column b first and tries column c only when nothing was
        // deleted. Returns false below API 23 or for empty input.
        var isConnectionCleared = false
        if (!TextUtils.isEmpty(givenTelOrEmail)) {
            val selectionArgs = arrayOf(givenTelOrEmail)

            if(Build.VERSION.SDK_INT >= 23) {
                isConnectionCleared = removeSsoIdentity(ctx, "b=?", selectionArgs)

                if (!isConnectionCleared) {
                    isConnectionCleared = removeSsoIdentity(ctx, "c=?", selectionArgs)
                }
            }
        }
        return isConnectionCleared
    }

    /**
     * Reads the f value of the first matching row before deleting, because once the rows are gone
     * the hash can no longer be read. Returns true only when the delete removed at least one row.
     */
    private fun removeSsoIdentity(
            ctx: Context,
            selection: String,
            selectionArgs: Array<String>?): Boolean {

        var isConnectionCleared = false

        if(Build.VERSION.SDK_INT >= 23
                && SsoContract.getSsoUri(ctx) != null) {

            val cr = ctx.contentResolver

            val projection = arrayOf("f")

            val cursor = cr.query(SsoContract.getSsoUri(ctx)!!, projection,
                    selection, selectionArgs, null)

            var ssoHash: String? = null
            if (cursor != null) {
                try {
                    if (cursor.count > 0) {
                        cursor.moveToFirst()
                        ssoHash = cursor.getString(cursor.getColumnIndex("f"))
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "unable to remove sso identity:" + e.message)
                } finally {
                    cursor.close()
                }
            } else {
                SsoContract.reportUnavailable(ctx)
            }

            // The delete reuses the same selection, so it removes every matching row, not only the
            // one whose f value was read. It runs even when the query returned no cursor.
            val rowDeleted = cr.delete(SsoContract.getSsoUri(ctx)!!, selection, selectionArgs)

            if (rowDeleted >= 1) {

                // The stored token is the session hash with "e" appended, for example "abc"
                // becomes "abce".
                SsoTokenStore.setToken(ctx, ssoHash!! + "e");

                isConnectionCleared = true
            }
        }

        return isConnectionCleared
    }


    /**
     * Update the cookie value of the was identities matching the hash
     */
    fun updateSsoToken(ctx: Context, hash: String, ssoToken: String?) {

        // Sets column ss to ssoToken, which may be null, on every second-table row whose ff equals
        // hash, and rewrites ff with the same hash. Unlike the first-table methods, this one has
        // no API-level guard.
        val cr = ctx.contentResolver;
        val selectionArgs = arrayOf(hash)
        val projection = arrayOf("zz")

        val cursor = cr.query(WasContract.CONTENT_URI, projection,
                "ff=?", selectionArgs, null)

        if (cursor != null) {
            try {
                if (cursor.count > 0) {

                    val values = ContentValues()
                    values.put("ss", ssoToken)
                    values.put("ff", hash)

                    cursor.moveToFirst()

                    do {
                        // Column zz is the row id used to address each row for its update.
                        val zz = cursor.getLong(cursor.getColumnIndex("zz"))

                        val updateUri = ContentUris.withAppendedId(WasContract.CONTENT_URI, zz)

                        cr.update(updateUri, values, null, null)

                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                Log.e(TAG, "unable to update identity: " + e.message)

            } finally {
                cursor.close()
            }
        }
    }

    /**
     * Return an array of available emails and tels from sso identities
     */
    fun getEmailsOrTels(ctx: Context,
                        conf: LowLevelAuthenticationConfiguration): Array<String>? {

        // The projection holds what queryIdentities reads for this table: g as the type, h as mss,
        // b and c as the login, and a as the sort key, with the newest id first.
        val projection = arrayOf("c", "b", "g", "a", "h")

        val emailAddresses: Array<String>?

        if (Build.VERSION.SDK_INT >= 23 && SsoContract.getSsoUri(ctx) != null) {
            // Returns null when the URI is unavailable, below API 23, or when no row passes the
            // filters.
            emailAddresses = queryIdentities(projection, "a DESC", SsoContract.getSsoUri(ctx)!!, "g", "h", ctx, conf)
        } else {
            return null
        }

        return emailAddresses
    }

    /**
     * Return an array of available emails and tels from was identities
     */
    fun getWasIdentities(ctx: Context,
                         conf: LowLevelAuthenticationConfiguration): Array<String>? {
        // Here ww is the login column, yy the type, ee the mss, and zz the sort key in descending
        // order. Returns null when nothing qualifies.
        return queryIdentities(arrayOf("ww", "yy",
                "zz",
                "ee"),
                "zz DESC", WasContract.CONTENT_URI, "yy", "ee", ctx,
                conf)
    }

    /**
     * Remove a was identity
     */
    fun removeIdentityByMsisdnOrEmail(givenTelOrEmail : String, ctx: Context,
                                      countryCode: String): Boolean {

        // Normalizes the input the same way getIdentityByTelOrEmail does, so it deletes the rows
        // that lookup would find. Tries uu first and falls back to tt only when nothing was
        // deleted.
        var isConnectionCleared = false
        if (!TextUtils.isEmpty(givenTelOrEmail)) {
            val selectionArgs = arrayOf(LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(givenTelOrEmail, countryCode))
            isConnectionCleared = removeWasIdentity(ctx, "uu=?", selectionArgs)
            if (!isConnectionCleared) {
                isConnectionCleared = removeWasIdentity(ctx, "tt=?", selectionArgs)
            }
        }
        return isConnectionCleared
    }

    /**
     * Sets hh to "false" on every row that currently holds "true". storeIdentity sets hh="true"
     * without clearing earlier rows, so calling this first keeps at most one row marked for
     * getLastIdentity.
     */
    fun unmarkLastIdentity(ctx: Context) {
        val cr = ctx.contentResolver
        val selectionArgs = arrayOf("true")
        val projection = arrayOf("zz", "ff")

        val cursor = cr.query(WasContract.CONTENT_URI, projection, "hh=?", selectionArgs, null)

        if (cursor != null) {
            try {
                if (cursor.count > 0) {
                    val values = ContentValues()
                    values.put("hh", false.toString())

                    cursor.moveToFirst()

                    do {
                        val zz = cursor.getLong(cursor.getColumnIndex("zz"))

                        val updateUri = ContentUris.withAppendedId(WasContract.CONTENT_URI, zz)
                        cr.update(updateUri, values, null, null)

                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                Log.e(TAG, "unable to update last identity: " + e.message)

            } finally {
                cursor.close()
            }
        }
    }

    /**
     * Works in two phases. The first-table write needs API 23+, an available URI, and non-empty
     * raw and session values. The second-table write happens whenever the session value is
     * non-empty. An identity with an empty session value is therefore not stored anywhere.
     */
    fun storeIdentity(
            ctx: Context,
            conf: LowLevelAuthenticationConfiguration,
            newIdentityToStore: LowLevelAuthenticationIdentityImpl) {

        val cr = ctx.contentResolver

        var values = ContentValues()
        var valuesSso = ContentValues()


        val rawWassupValueToStore = newIdentityToStore.rawValue
        val sessionHashToStore = newIdentityToStore.sessionValue


        if(Build.VERSION.SDK_INT >= 23
                && SsoContract.getSsoUri(ctx) != null
                && rawWassupValueToStore != null
                && !rawWassupValueToStore.isEmpty()
                && sessionHashToStore != null
                && !sessionHashToStore.isEmpty()) {


            val selectionArgs = arrayOf(sessionHashToStore)
            val projectionSso = arrayOf("a", "c", "b")


            // The same login goes into both b and c, so lookups on either column find this row.
            valuesSso.put("b", newIdentityToStore.userGivenLogin)
            valuesSso.put("c", newIdentityToStore.userGivenLogin)

            try {
                // Probes the table with a full-column query only to learn whether column o exists.
                // An SQLiteException there just leaves origin out of the row.
                val cursor = cr.query(SsoContract.getSsoUri(ctx)!!, null, null, null, null)
                try {

                    if (cursor != null && cursor.getColumnIndex("o") != -1)
                        valuesSso.put("o", newIdentityToStore.origin);

                } catch (e: SQLiteException) {
                } finally {
                    cursor?.close()
                }
            } catch (e: SQLiteException) {
            }

            valuesSso.put("d", conf.serviceId)
            valuesSso.put("e", newIdentityToStore.rawValue)
            valuesSso.put("f", newIdentityToStore.sessionValue)
            // The type is stored as a string; queryIdentities parses it back with toInt.
            valuesSso.put("g", newIdentityToStore.intType.toString())
            valuesSso.put("h", newIdentityToStore.mss?.toString())


            // Looks for an earlier first-table row with the same session hash so it can be
            // replaced rather than duplicated.
            val cursor = cr.query(SsoContract.getSsoUri(ctx)!!, projectionSso, "f=?",
                    selectionArgs, null)

            var needRemoveAlreadyExisting = false
            var emailOrTelToRemoveSso: String? = null
            var emailOrTelToRemoveSso2: String? = null
            if (cursor != null) {
                try {
                    if (cursor.count > 0) {
                        cursor.moveToFirst()

                        needRemoveAlreadyExisting = true

                        try {
                            emailOrTelToRemoveSso = cursor.getString(cursor.getColumnIndex("b"))
                            emailOrTelToRemoveSso2 = cursor.getString(cursor.getColumnIndex("c"))
                        } catch (e: Exception) {
                            Log.e(TAG, "unable to remove previous sso identity:" + e.message)
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "unable to remove previous sso identity:" + e.message)
                } finally {
                    cursor.close()
                }
            } else {
                SsoContract.reportUnavailable(ctx)
            }

            // Removal must come before the insert: the f=? delete would otherwise also remove the
            // new row, since it carries the same hash. The second-table rows for the old b and c
            // logins are deleted too, after normalizing them with conf.countryCode.
            if (needRemoveAlreadyExisting) {
                // on supprime les précédents enregistrements sso et was associés
                removeSsoIdentity(ctx, "f=?", selectionArgs)

                if (!TextUtils.isEmpty(emailOrTelToRemoveSso)) {

                    removeIdentityByMsisdnOrEmail(emailOrTelToRemoveSso!!, ctx, conf.countryCode!!)
                }
                if (!TextUtils.isEmpty(emailOrTelToRemoveSso2)) {
                    removeIdentityByMsisdnOrEmail(emailOrTelToRemoveSso2!!, ctx, conf.countryCode!!)
                }
            }

            // The new first-table row is inserted whether or not an earlier row was found.
            cr.insert(SsoContract.getSsoUri(ctx)!!, valuesSso)
        }


        values.put("yy", newIdentityToStore.intType.toString())
        values.put("xx", newIdentityToStore.origin)
        values.put("ww", newIdentityToStore.userGivenLogin)
        values.put("uu", newIdentityToStore.msisdn)
        values.put("tt", newIdentityToStore.email)
        values.put("ss", newIdentityToStore.cookieValue)
        values.put("rr", newIdentityToStore.cookieName)
        values.put("qq", newIdentityToStore.cookieDomain)
        values.put("pp", newIdentityToStore.cookiePath)
        // Stored as "true" or "false"; queryWasIdentity restores it by comparing the column to
        // true.toString().
        values.put("oo", newIdentityToStore.isCookieSecure.toString())
        values.put("nn", newIdentityToStore.cookieExpiryDate)
        values.put("mm", newIdentityToStore.ussoUri)

        // Stays null when rawWassupFields is null or empty, so column ll is then written as null.
        // Otherwise the entries are joined in the map's iteration order, with no delimiter before
        // the first one.
        var remainingRawWassup: String? = null
        // on sérialise les champs raw wassup si présents
        if (newIdentityToStore.rawWassupFields != null) {
            if (newIdentityToStore.rawWassupFields?.keys?.size!! > 0) {
                val sb = StringBuilder()
                var first = true
                val rawWassupFieldsToStore = newIdentityToStore.rawWassupFields
                for (key in rawWassupFieldsToStore!!.keys) {
                    if (first) {
                        first = false
                    } else {
                        sb.append(TOKEN_DELIMITER)
                    }
                    sb.append(key)
                    sb.append(FIELD_DELIMITER)
                    sb.append(newIdentityToStore.getRawWassupValue(key.toString()))
                }
                remainingRawWassup = sb.toString()
            }
        }
        values.put("ll", remainingRawWassup)

        values.put("kk", newIdentityToStore.hierarchicalLevel)
        // Marks this row as the last stored identity for getLastIdentity and removeLastIdentity.
        values.put("hh", true.toString())
        values.put("gg", newIdentityToStore.loginLabel)
        values.put("ff", newIdentityToStore.sessionValue)
        values.put("ee", newIdentityToStore.mss)

        val selectionArgs = arrayOf(newIdentityToStore.sessionValue)
        val projection = arrayOf("zz")

        // With an empty session value the second table is left untouched.
        if (!TextUtils.isEmpty(newIdentityToStore.sessionValue)) {
            val cursor = cr.query(WasContract.CONTENT_URI, projection,
                    "ff=?", selectionArgs, null)

            if (cursor != null) {
                try {

                    if (cursor.count > 0) {

                        cursor.moveToFirst()

                        // Every existing row with the same ff is overwritten with all columns,
                        // including hh="true".
                        do {
                            val zz = cursor.getLong(cursor.getColumnIndex("zz"))

                            val updateUri = ContentUris.withAppendedId(WasContract.CONTENT_URI, zz)

                            cr.update(updateUri, values, null, null)

                        } while (cursor.moveToNext())
                        // value already existing in table : update all values
                    } else {
                        // value not already existing in table : insert
                        cr.insert(WasContract.CONTENT_URI, values)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "unable to update or insert was identity: " + e.message)

                } finally {
                    cursor.close()
                }
            } else {
                // With a null cursor the method cannot tell whether a row exists, so it inserts.
                cr.insert(WasContract.CONTENT_URI, values)
            }
        }
    }


    /**
     * A method to return identity from was database.
     * It returns an identity
     */
    private fun queryWasIdentity(selection: String,
                                 selectionArgs: Array<String>, context: Context): LowLevelAuthenticationIdentityImpl? {
        // A null projection asks for all columns, and only the first matching row is read. Any
        // exception during reading discards the partly built identity and returns null.
        var identity: LowLevelAuthenticationIdentityImpl? = null
        val projection: Array<String>? = null

        val cursor = context.contentResolver.query(WasContract.CONTENT_URI, projection,
                selection, selectionArgs, null)

        if (cursor != null) {
            try {
                if (cursor.count > 0) {
                    cursor.moveToFirst()

                    identity = LowLevelAuthenticationIdentityImpl(cursor.getString(
                            cursor.getColumnIndex("mm")))

                    identity.initTypeInfo(cursor.getInt(cursor.getColumnIndex("yy")))
                    identity.initOrigin(cursor.getString(cursor.getColumnIndex("xx")))
                    identity.setUserGivenLogin(cursor.getString(cursor.getColumnIndex("ww")))
                    identity.setMsisdn(cursor.getString(cursor.getColumnIndex("uu")))
                    identity.setEmail(cursor.getString(cursor.getColumnIndex("tt")))

                    // On API 23+ the cookie value is taken from the cursor extras under key "ss";
                    // on older versions it comes from the ss column.
                    val cookieValue: String?
                    if(Build.VERSION.SDK_INT >= 23) {
                        val extras = cursor.extras
                        cookieValue = extras.getString("ss")
                    } else {
                        cookieValue = cursor.getString(cursor.getColumnIndex("ss"))
                    }
                    identity.setCookieValue(cookieValue)

                    identity.cookieName = cursor.getString(cursor.getColumnIndex("rr"))
                    identity.cookieDomain = cursor.getString(cursor.getColumnIndex("qq"))
                    identity.cookiePath = cursor.getString(cursor.getColumnIndex("pp"))
                    identity.isCookieSecure = cursor.getString(cursor.getColumnIndex("oo")) == true.toString()
                    identity.cookieExpiryDate = cursor.getString(cursor.getColumnIndex("nn"))
                    identity.setMss(cursor.getString(cursor.getColumnIndex("ee")))

                    // gestion des paramètres optionnels
                    val rawValueStored = cursor.getString(cursor.getColumnIndex("ll"))

                    // StringTokenizer treats each '|' character as a delimiter, so "||" splits
                    // entries and empty pieces are skipped. Each entry is then split on ':' with
                    // trailing empty parts dropped. So "k:v" gives key k with value v, "k:" and
                    // "k" give key k with a null value, and "k:v:w" gives three parts and is
                    // skipped.
                    if (null != rawValueStored) {
                        val tokens = StringTokenizer(rawValueStored,
                                TOKEN_DELIMITER)

                        while (tokens.hasMoreTokens()) {

                            val token = tokens.nextToken()

                            val subTokens = token.split(FIELD_DELIMITER
                                    .toRegex()).dropLastWhile(String::isEmpty).toTypedArray()

                            if (subTokens.size == 1) {
                                identity.putRawWassupField(subTokens[0], null)
                            } else if (subTokens.size == 2) {
                                identity.putRawWassupField(subTokens[0], subTokens[1])
                            }
                        }
                    }
                    identity.initHierarchyLevel(cursor.getString(cursor
                            .getColumnIndex("kk")))

                    // Passes whether the hh column, read as an integer, equals 1.
                    identity.ignoreFlag(cursor.getInt(cursor.getColumnIndex("hh")) == 1)

                    identity.loginLabel = cursor.getString(cursor.getColumnIndex("gg"))

                    identity.sessionValue = cursor.getString(cursor.getColumnIndex("ff"))
                }
            } catch (e: Exception) {
                identity = null
                Log.e(TAG, "unable to get was identity: " + e.message)
            } finally {
                cursor.close()
            }
        }
        return identity
    }

    /**
     * A method to remove an identity from was database
     */
    private fun removeWasIdentity(ctx: Context, selection: String, selectionArgs: Array<String>): Boolean {
        // Reads the ff hash of the first matching row before the delete removes it, then deletes
        // every matching row. The delete runs even when the query returned no cursor. Returns true
        // only when at least one row was deleted.
        val uriWas = WasContract.CONTENT_URI

        val cr = ctx.contentResolver

        val projection = arrayOf("ff")

        val cursor = cr.query(uriWas, projection,
                selection, selectionArgs, null)

        var sessionHash: String? = null

        if (cursor != null) {
            try {
                if (cursor.count > 0) {
                    cursor.moveToFirst()

                    sessionHash = cursor.getString(cursor.getColumnIndex("ff"))

                }
            } catch (e: Exception) {
                Log.e(TAG, "unable to remove was identity:" + e.message)

            } finally {
                cursor.close()
            }
        }

        val updatedRowCount = cr.delete(uriWas, selection, selectionArgs)


        if (updatedRowCount >= 1) {
            // On API 23+ with a known hash, the hash plus "e" is handed to WasTokenStore, for
            // example "abc" becomes "abce".
            if(Build.VERSION.SDK_INT >= 23
                    && sessionHash != null) {
                WasTokenStore.setToken(ctx, sessionHash + "e")
            }

            return true
        } else {
            return false
        }
    }

    /**
     * A method to return email and tels from was or sso database.
     * It returns an array of email or tels
     */
    private fun queryIdentities(projection: Array<String>, sortOrder: String,
                                uri: Uri, columnMsisdn: String, columnMss: String,
                                context: Context,
                                configuration: LowLevelAuthenticationConfiguration): Array<String>? {
        // Reads every row of the given table in sortOrder and collects one login per row. A login
        // is kept when it is non-empty, not already collected, and its filter type is allowed.
        // Duplicates keep their first position, which is the newest row under the descending sorts
        // the callers pass. For example, rows "a@b", "", "a@b", "c@d" with no filter types give
        // ["a@b", "c@d"].
        lateinit var emailAddresses: Array<String>

        var emailList : ArrayList<String> = ArrayList<String>()

        var origin: String?
        var selection: String? = null
        val selectionArgs: Array<String>? = null

        val cr = context.contentResolver

        val cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder)

        if (cursor != null) {
            try {
                if (cursor.count > 0) {

                    cursor.moveToFirst()

                    do {

                        // This identity is built only to derive filterType from the type column;
                        // it is discarded after each row.
                        val identity = LowLevelAuthenticationIdentityImpl(configuration.lowLevelAuthenticationPlatform.name)

                        // A non-numeric type value throws inside the loop. The outer catch then
                        // ends the scan, keeping only the logins collected so far.
                        identity.initTypeInfo(cursor.getString(cursor.getColumnIndex(columnMsisdn)).toInt())

                        identity.setMss(cursor.getString(cursor.getColumnIndex(columnMss)))


                        // The second table keeps its login in ww, while the first table uses b and
                        // falls back to c when b is empty.
                        origin = if (uri == WasContract.CONTENT_URI) {
                            cursor.getString(cursor.getColumnIndex("ww"))
                        } else {
                            var add = cursor.getString(cursor.getColumnIndex("b"))

                            if (TextUtils.isEmpty(add)) {
                                add = cursor.getString(cursor.getColumnIndex("c"))
                            }
                            add
                        }


                        val filterTypes = configuration.filterTypes

                        var validResult : Boolean = true;
                        validResult = validResult && null != origin && !TextUtils.isEmpty(origin) && !emailList.contains(origin);

                        if(validResult){
                            // A null or empty filterTypes list means no type filtering, so every
                            // non-empty, unseen login is kept.
                            if(filterTypes != null && !filterTypes.isEmpty()){
                                if(!filterTypes.contains(identity.filterType)){
                                    validResult = false;
                                }
                            }
                        }

                        if(validResult) {
                            emailList.add(origin!!)
                        }

                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                Log.e(TAG, "unable to get emails or tel: " + e.message)
            } finally {
                cursor.close()
            }
        } else {
            // Only a failure on the first-table URI is reported as unavailable; a null cursor on
            // the second table is silent.
            if(uri == SsoContract.getSsoUri(context)) {
                SsoContract.reportUnavailable(context)
            }
        }

        // An empty result is returned as null rather than as an empty array, so callers must check
        // for null.
        if (!emailList.isEmpty()) {
            emailAddresses = emailList.toTypedArray()
            return emailAddresses
        } else {
            return null
        }
    }
    }
}
