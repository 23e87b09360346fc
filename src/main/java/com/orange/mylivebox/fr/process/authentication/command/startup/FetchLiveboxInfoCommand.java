/*
 * Startup step that, when a box is connected, first makes sure the network SSID is known and then
 * asks the identity service for the box's information. If the connectivity manager has no SSID, it
 * submits an SSID request to the box. That request's listener stores a successful result in the
 * manager and saves the SSID and BSSID under two storage keys. The identity fetch is called right
 * after submission, without waiting for the SSID reply. This command reports no startup progress.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.storage.IStorage;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * If a livebox is connected, this command gathers all livebox informations via IIdentity.fetchLiveboxInfo.
 */

public class FetchLiveboxInfoCommand extends AbstractSimpleCommand {

    private static final String LOG_TAG = FetchLiveboxInfoCommand.class.getName();

    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;
    @Inject
    IIdentity mIdentityInstance;
    @Inject
    IStorage mStorage;
    @Inject
    IErableCenter erableCenter;

    @Override
    public void run() throws CommandException {
        Logger.i(LOG_TAG, "run()");
        ILivebox livebox = mConnectivityInstance.getLivebox();

        // With no box connected, the command does nothing: no SSID request and no identity fetch.
        if (livebox != null) {

            // If the ssid is not known yet, retrieve it from the livebox
            if((mConnectivityInstance.getSsid() == null || mConnectivityInstance.getSsid().isEmpty())) {
                ILiveboxRequest<String> request = livebox.getSsid();
                // The listener is attached before the request is submitted below.
                request.setListener(new ILiveboxRequestListener<String>() {
                    @Override
                    public void onLiveboxRequestProgressUpdate(final ILiveboxRequest<String> ssidRequest, final int progress) {

                    }

                    @Override
                    public void onLiveboxRequestStatusChange(final ILiveboxRequest<String> ssidRequest, final ILiveboxRequest.LiveboxRequestStatus status) {
                        // Only success writes values. A finished failure only logs, leaving the
                        // manager's SSID unset, and any other status is ignored.
                        if (ssidRequest.hasSucceeded()) {
                            Logger.i(LOG_TAG, "getSSID(): success : " + ssidRequest.getResult());
                            mConnectivityInstance.setSsid(ssidRequest.getResult());
                            // The SSID is read back from the manager after being set. The BSSID
                            // saved is whatever the manager already holds, so the two keys record
                            // the last seen network.
                            mStorage.setStringForKey("LASTSSID", mConnectivityInstance.getSsid());
                            mStorage.setStringForKey("LASTBSSID", mConnectivityInstance.getBssid());
                        } else if (ssidRequest.isFinished()) {
                            Logger.i(LOG_TAG, "getSSID(): finished failure");
                        }
                    }
                });

                // A request that is not ready is never submitted, and the SSID stays unknown for
                // this run.
                if (request.isReady()) {
                    livebox.submitRequest(request);
                }
            }

            // Runs whether or not an SSID request was sent, and without waiting for any SSID
            // reply.
            mIdentityInstance.fetchLiveboxInfo(livebox);


        }
    }
}
