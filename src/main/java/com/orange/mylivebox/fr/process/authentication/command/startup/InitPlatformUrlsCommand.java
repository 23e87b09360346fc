/*
 * Startup step that logs its run and then asks the injected IIdentity to fetch the platform URLs;
 * it reports no startup progress itself.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public class InitPlatformUrlsCommand extends AbstractSimpleCommand {

    private static final String LOG_TAG = InitPlatformUrlsCommand.class.getName();

    @SuppressWarnings("WeakerAccess")
    @Inject
    IIdentity mIdentityInstance;



    @Override
    public final void run() throws CommandException
    {
        Logger.i(LOG_TAG, "run()");

        // mIdentityInstance is set only by member injection, so run must be called on an instance
        // built through the factory.
        mIdentityInstance.fetchPlatformUrls();
    }

}
