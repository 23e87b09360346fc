/*
 * Callback through which an internet connectivity check reports its outcome.
 */
package com.orange.orangeconnect.lib.connection.internettest;

public interface IInternetConnectivityClient
{
   void onInternetConnectivityResponse(boolean success);
}
