/*
 * Base for DiagParams repositories, holding an SQLite open helper and the database it opens.
 * setSqLiteOpenHelper must be called before open, which fetches a writable database. close and
 * getBDD rely on open or setBDD having set the database first.
 */
package com.orange.pushstats.model;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.orange.pushstats.model.entities.DiagParams;

/*
* Base pour le requêteur.
 */
public abstract class AbstractDatabaseRepository implements IRepository<DiagParams> {

    private SQLiteDatabase mBDD;
    private SQLiteOpenHelper mSqLiteOpenHelper;

    public final void open() {
        mBDD = mSqLiteOpenHelper.getWritableDatabase();
    }

    public final void close() {
        mBDD.close();
    }

    public final SQLiteDatabase getBDD() {
        return mBDD;
    }

    public final void setBDD(final SQLiteDatabase aBDD) {
        mBDD = aBDD;
    }

    public final SQLiteOpenHelper getSqLiteOpenHelper() {
        return mSqLiteOpenHelper;
    }

    public final void setSqLiteOpenHelper(final SQLiteOpenHelper aSqLiteOpenHelper) {
        mSqLiteOpenHelper = aSqLiteOpenHelper;
    }
}
