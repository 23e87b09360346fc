package com.orange.orangeconnect.lib.connection.exceptions;

/**
 * This exception is raised when the ANDSF data is absent or outdated
 */
public class ANDSFDataAbsentOrOutdatedException extends Exception
{
	/**
	 * Checked exception that carries only a message and no cause.
	 */
	public ANDSFDataAbsentOrOutdatedException(String s)
	{
		super(s);
	}

}
