/*
 * Callback notified with the new cell location when the serving cell changes.
 */
package com.orange.orangeconnect.lib.connection.mobile;

public interface IMobileManagerListener
{
    void onCellIdChanged(OCellLocation cellLocation);
}
