package com.orange.orangeconnect.lib.connection.exceptions;

/**
 * This exception is raised by the network connect to notice the networkconnection
 * that the wifi is disabled
 */
public class WifiDisabledException extends Exception
{
	public WifiDisabledException(String s)
	{
		super(s);
	}

	/**
	 * This is not a NetworkConnectException, so handlers catching that type will not see it.
	 */
	public WifiDisabledException(Exception e)
	{
	    super(e);
	}
}
