package com.orange.orangeconnect.lib.connection.mobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.orange.orangeconnect.lib.R;
import com.orange.orangeconnect.lib.connection.SubBearerType;
import com.orange.orangeconnect.lib.utilities.DbUtils;
import com.orange.orangeconnect.loggerlib.OLog;

import org.apache.http.MethodNotSupportedException;

/**
 *  This is a utility class. It is meant to store the max bandwidth (subbearer)
 * obtained for each cell towards which the device has been (or is) connectd
 */
public class CellSubBearerStorage extends SQLiteOpenHelper
{
	private static final String		TAG						= "CellSubBearerStorage";

	private static final String		DB_NAME					= "cellsubbearer.db";
	private static final int		DB_VERSION				= 1;
	private static final String		DB_TABLE_NAME			= "MobileCellSubbearer";

	// for performance optimization, we are keeping couple of last subbearer types (reduce access to DB)
	private String _lastUniqueID = "";
	/**
	 * Cache of the last stored input for _lastUniqueID, used to skip repeated identical writes.
	 */
	private SubBearerType _lastSubBearerType = SubBearerType.UNKNOWN;
	/**
	 * Max known for _lastUniqueID; get returns it without a database read when the id matches.
	 */
	private SubBearerType _lastMaxSubBearerType = SubBearerType.UNKNOWN;

	/**
	 * This enumeration is to categorize the cell speed type
	 * we only consider the 2G, 3G, 4G
	 */
	public enum MobileCategoryType
	{
		MOBILE_2G,
		MOBILE_3G,
		MOBILE_4G
	}


	protected Context				_context;
	protected SQLiteDatabase		_db;

	public CellSubBearerStorage(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
		_context = context;
		// Opens the database once, running onCreate on first use; this handle also serves all
		// writes.
		_db = getReadableDatabase();
	}

	/**
	 * Return the max subbearer for a given mcell
	 * 
	 * @param loc
	 *            cell location which subbearer is request
	 * @param cellCurrentSubBearerType
	 *            current subbearer for the cell (for identifying in the db)
	 * @return the max subbearer known for the cell
	 */
	public SubBearerType getMaxSubBearerTypeForLocation(OCellLocation loc, SubBearerType cellCurrentSubBearerType)
	{
		String uniqueID;
		// The cached max is the answer when loc is null, the cell id is -1, or the id matches the
		// cache.
		SubBearerType maxSubBearerDeleteMe = _lastMaxSubBearerType;

		if ((loc != null) && (loc.getCellId() != -1))
		{
			// The id includes the bearer's 2G/3G/4G category, so one cell keeps a separate max per
			// category.
			uniqueID = createUniqueId(loc, cellCurrentSubBearerType);
			if (!uniqueID.equals(_lastUniqueID))
			{
				maxSubBearerDeleteMe = getMaxSubbearerFromDb(uniqueID);
			}
		}
		// A cell absent from the database yields MOBILE_OTHER.
		return maxSubBearerDeleteMe;
	}

	/**
	 * Set the subbearer for the cell
	 * 
	 * @param loc
	 *            cell location to store for
	 * @param maxSubbearer
	 *            subbearer to be stored
	 * 
	 */
	public void setMaxSubBearerForLocation(OCellLocation loc, SubBearerType maxSubbearer)
	{
		String uniqueID;
		SubBearerType maxSubBearerDeleteMe;

		if ((loc != null) && (loc.getCellId() != -1))
		{
			// The id uses the category of the value being stored, so HSPA and UMTS share the
			// cell's 3G entry.
			uniqueID = createUniqueId(loc, maxSubbearer);

			// we are not allowing to add the request with an empty subbearer or if we trying
			// to
		 	// update the same cell and subbearer again
			if (!uniqueID.isEmpty() && ((uniqueID.compareTo(_lastUniqueID) != 0) || (maxSubbearer != _lastSubBearerType)))
			{
				_lastUniqueID = uniqueID;
				_lastSubBearerType = maxSubbearer;

				// take a max bearer from possible previous entry...
				maxSubBearerDeleteMe = getMaxSubbearerFromDb(uniqueID);
				_lastMaxSubBearerType = maxSubBearerDeleteMe;
				// Enum compareTo follows SubBearerType declaration order, so that order is the
				// speed ranking; an equal or lower value never overwrites.
				if (maxSubbearer.compareTo(maxSubBearerDeleteMe) > 0)
				{
					// update only if there is large subbearer...
					setMaxSubbearerToDb(uniqueID, maxSubbearer);
						_lastMaxSubBearerType = maxSubbearer;
				}
			}
		}
	}

	/** Fetch the max subbearer from the db for a given unique (cell)
	 * 
	 * @param uniqueID unique id of a cell to be fetched for...
	 * @return max subbearer or MOBILE_OTHER if not found
	 */
	private SubBearerType getMaxSubbearerFromDb(String uniqueID)
	{
		// Returned for a missing row and for a stored string that matches no listed type.
		SubBearerType ret = SubBearerType.MOBILE_OTHER;
		String[] columns = new String[] { "subbearer" };
		String whereClause = "cellid = ?";
		// The id is bound as a query argument rather than joined into the SQL text.
		Cursor crs = _db.query(DB_TABLE_NAME, columns, whereClause, new String[] { uniqueID }, null, null, null, null);
		try
		{
			if (crs.moveToFirst())
			{
				// the only queried column (index 0) holds the subbearer type
				ret = convertStringToSubBearerType(crs.getString(0));
			}
		}
		finally
		{
			crs.close();
		}
		return ret;
	}

	/**
	 * Update the max subbearer in the database
	 * 
	 * @param uniqueID id of the entry to be updated
	 * @param subBearerType subbearer to update the entry with
	 */
	private void setMaxSubbearerToDb(String uniqueID, SubBearerType subBearerType)
	{
		ContentValues values = new ContentValues();
		values.put("cellid", uniqueID);
		values.put("subbearer", subBearerType.toString());

		String whereClause = "cellid = ?";

		// try to update the columns first...
		int nofRowsUpdated = _db.update(DB_TABLE_NAME, values, whereClause, new String[] { uniqueID });

		// no rows were updated... insert
		if (0 == nofRowsUpdated)
		{
			_db.insert(DB_TABLE_NAME, null, values);
		}
	}

	/**
	 * Create a unique id from the provided cell location and the subbearer category
	 * 
	 * @param cellLocation cell location to build the id from
	 * @param subBearerType subbearer whose category is part of the id
	 * @return uniqueid created from the cell and subbearer, or an empty string on failure
	 */
	private String createUniqueId(OCellLocation cellLocation, SubBearerType subBearerType )
	{
		String uniqueId = "";
		if ((cellLocation != null) && (subBearerType != null))
		{
			try
			{
				// Fields are joined without separators: a PLMN of "20801", LAC 1234, cell 5678 and
				// an LTE bearer give "2080112345678MOBILE_4G".
				uniqueId = cellLocation.getPlmn() + Integer.toString(cellLocation.getLacId()) +
						Integer.toString(cellLocation.getCellId()) + getCategoryType(subBearerType).toString();
			}
			catch (Exception e)
			{
				OLog.w(TAG, "Error creating a unique id from the cell location");
			}
		}
		return uniqueId;
	}


	/**
	 * Convert a string to the mobile bearer type
	 * @param sbType string contained in the db
	 * @return respective subbearer type for the string
	 */
	private SubBearerType convertStringToSubBearerType(String sbType)
	{
		// Names are compared with toString(); any string not listed here, UNKNOWN's included,
		// reads back as MOBILE_OTHER.
		SubBearerType ret = SubBearerType.MOBILE_OTHER;
		if (sbType.equals(SubBearerType.MOBILE_GPRS.toString())) ret = SubBearerType.MOBILE_GPRS;
		else if (sbType.equals(SubBearerType.MOBILE_EDGE.toString())) ret = SubBearerType.MOBILE_EDGE;
		else if (sbType.equals(SubBearerType.MOBILE_UMTS.toString())) ret = SubBearerType.MOBILE_UMTS;
		else if (sbType.equals(SubBearerType.MOBILE_HSDPA.toString())) ret = SubBearerType.MOBILE_HSDPA;
		else if (sbType.equals(SubBearerType.MOBILE_HSUPA.toString())) ret = SubBearerType.MOBILE_HSUPA;
		else if (sbType.equals(SubBearerType.MOBILE_HSPA.toString())) ret = SubBearerType.MOBILE_HSPA;
		else if (sbType.equals(SubBearerType.MOBILE_HSPAP.toString())) ret = SubBearerType.MOBILE_HSPAP;
		else if (sbType.equals(SubBearerType.MOBILE_LTE.toString())) ret = SubBearerType.MOBILE_LTE;
		return ret;
	}

	/**
	 * This method is only used to categorize the subbearers into 2G, 3G and 4G types.
	 */
	private MobileCategoryType getCategoryType(SubBearerType sbType)
	{
		// UNKNOWN, MOBILE_OTHER and any unlisted value fall into 2G and share the cell's 2G entry.
		MobileCategoryType ret = MobileCategoryType.MOBILE_2G;
		switch (sbType)
		{
			case MOBILE_OTHER:
			case MOBILE_GPRS:
			case MOBILE_EDGE:
			case UNKNOWN:
				ret = MobileCategoryType.MOBILE_2G;
				break;
			case MOBILE_UMTS:
			case MOBILE_HSDPA:
			case MOBILE_HSUPA:
			case MOBILE_HSPA:
			case MOBILE_HSPAP:
				ret = MobileCategoryType.MOBILE_3G;
				break;
			case MOBILE_LTE:
				ret = MobileCategoryType.MOBILE_4G;
				break;
		}
		return ret;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		OLog.d(TAG, "onCreate");
		// The table schema comes from a SQL script held in a string resource.
		DbUtils.executeSqlScript(_context, db, R.string.cell_subbearer_create_db, true);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Raising DB_VERSION above an existing database's version makes opening throw from the
		// constructor.
		throw new RuntimeException(new MethodNotSupportedException("database upgrade is not supported"));
	}
}
