package com.orange.orangeconnect.lib.connection.exceptions;

/**
 * This exception is raised by the network connect
 */
public class NetworkConnectException extends Exception
{
	public NetworkConnectException(String s)
	{
		super(s);
	}

	/**
	 * Wraps a cause, so the message becomes the cause's toString().
	 */
	public NetworkConnectException(Exception e)
	{
	    super(e);
	}
}
