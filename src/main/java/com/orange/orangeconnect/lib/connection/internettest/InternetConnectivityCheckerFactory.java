/*
 * Builds a new InternetConnectivityChecker bound to the given client on each call and keeps no
 * state of its own.
 */
package com.orange.orangeconnect.lib.connection.internettest;

/**
 * Factory class for the InternetConnectivityChecker creation.
 * 
 */
public class InternetConnectivityCheckerFactory
{
   public InternetConnectivityCheckerFactory()
   {
   }

   public InternetConnectivityChecker createConnectivityChecker(IInternetConnectivityClient client)
   {
      return new InternetConnectivityChecker(client);
   }
}
