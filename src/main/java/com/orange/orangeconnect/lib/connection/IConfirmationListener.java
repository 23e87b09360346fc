/*
 * Callback that receives a yes or no answer to a confirmation request.
 */
package com.orange.orangeconnect.lib.connection;

public interface IConfirmationListener {
	public void onConfirmAction(boolean anAction);
}
