package com.orange.orangeconnect.lib.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * SQLite helpers. All static methods.
 */
public final class DbUtils
{
	private DbUtils()
	{
	}

	/**
	 * Run the ';'-separated SQL statements held in a string resource.
	 *
	 * @param inTransaction true to run them all or none
	 */
	public static void executeSqlScript(Context context, SQLiteDatabase db, int scriptResId, boolean inTransaction)
	{
		if (inTransaction)
			db.beginTransaction();
		try
		{
			for (String statement : context.getString(scriptResId).split(";"))
			{
				if (statement.trim().length() > 0)
					db.execSQL(statement);
			}
			if (inTransaction)
				db.setTransactionSuccessful();
		}
		finally
		{
			if (inTransaction)
				db.endTransaction();
		}
	}
}
