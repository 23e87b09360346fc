package com.orange.authentication.lowLevelApi.impl

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Tables of SsoContentProvider (Identities, SsoParameters, FingerPrints, Version) and of
 * WasContentProvider (Was). Tokens and passwords are kept out of them (see ProviderDataMapper).
 */
class SsoDatabaseHelper(context: Context?) : SQLiteOpenHelper(context, "sso.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE Identities (a INTEGER PRIMARY KEY AUTOINCREMENT, b TEXT, c TEXT, d TEXT, e TEXT, f TEXT, g TEXT, h TEXT, o TEXT)")
        db.execSQL("CREATE TABLE SsoParameters (h INTEGER PRIMARY KEY AUTOINCREMENT, i TEXT, j TEXT)")
        db.execSQL("CREATE TABLE FingerPrints (k INTEGER PRIMARY KEY AUTOINCREMENT, b TEXT, e TEXT, f TEXT)")
        db.execSQL("CREATE TABLE Version (n INTEGER)")
        db.execSQL("INSERT INTO Version (n) VALUES (?)", arrayOf<Any>(1))
        db.execSQL("CREATE TABLE Was (zz INTEGER PRIMARY KEY AUTOINCREMENT, yy TEXT, xx TEXT, ww TEXT, uu TEXT, tt TEXT, ss TEXT, rr TEXT, qq TEXT, pp TEXT, oo TEXT, nn TEXT, mm TEXT, ll TEXT, kk TEXT, hh TEXT, gg TEXT, ff TEXT, ee TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
