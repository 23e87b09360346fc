package com.orange.orangeconnect.lib.connection.exceptions;

/**
 * This exception is raised by the wifiConfigurationFactory
 */
public class WifiConfigurationFactoryException extends NetworkConnectException
{
	/**
	 * This is a NetworkConnectException, so handlers catching that type also receive it.
	 */
	public WifiConfigurationFactoryException(String s)
	{
		super(s);
	}

}
