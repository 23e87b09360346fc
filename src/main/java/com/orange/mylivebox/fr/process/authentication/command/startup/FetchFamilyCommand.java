/*
 * Startup step that resets the family service's current family. If the connected box has owner
 * properties, it requests the family and advances startup to authenticatingLB from the callback;
 * otherwise it advances to authenticatingLB at once. With no box connected nothing is reported, so
 * progress stays where it was.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.familyref.IFamilyService;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public class FetchFamilyCommand extends AbstractSimpleCommand {

    private static final String LOG_TAG = FetchFamilyCommand.class.getName();

    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    @Inject
    IStartupController startupController;
    @Inject
    IFamilyService mFamilyService;

    @Override
    public final void run() throws CommandException {
        Logger.i(LOG_TAG, "run()");
        ILivebox livebox = mConnectivityInstance.getLivebox();

        if(livebox != null) {
            // Cleared before any fetch, so no family from an earlier run stays current during this
            // step.
            mFamilyService.setCurrentFamily(null);

            if(livebox.getCapabilities().hasOwnerProperties()){
                mFamilyService.getFamily(familyResult -> {
                    // The reply can come after startup stopped, after the box disconnected, or
                    // after progress moved on. Advancing only when all three checks still pass
                    // keeps a late reply from moving a different stage. For example, if progress
                    // is already authenticatingLB, nothing is reported.
                    if(startupController.isRunning() && mConnectivityInstance.getLivebox() != null && startupController.getProgress() == StartupProgression.launchFetchFamily) {
                        startupController.informStartupProgress(StartupProgression.authenticatingLB);
                    }
                    // The callback's return value is null, and the family result is not read here.
                    return null;
                });
            } else {
                startupController.informStartupProgress(StartupProgression.authenticatingLB);
            }
        }
    }
}
