package com.orange.orangeconnect.lib.connection.exceptions;

/**
 * This exception is raised by the wifiConfigurationFactory for an invalid key
 */
public class WifiConfigurationFactoryInvalidKeyException extends NetworkConnectException
{
	/**
	 * This is also a NetworkConnectException; catch it before the broader type if it needs
	 * separate handling.
	 */
	public WifiConfigurationFactoryInvalidKeyException(String s)
	{
		super(s);
	}
}
