package com.orange.orangeconnect.lib.connection.exceptions;

/**
 * This exception is raised by the network connect to notice the networkconnection
 * that the ConnectionMode has not been set
 */
public class AutomaticConnectionModeNotSetException extends Exception
{
	public AutomaticConnectionModeNotSetException(String s)
	{
		super(s);
	}

	/**
	 * Wraps another exception as the cause, so the message becomes the cause's toString().
	 */
	public AutomaticConnectionModeNotSetException(Exception e)
	{
	    super(e);
	}
}
