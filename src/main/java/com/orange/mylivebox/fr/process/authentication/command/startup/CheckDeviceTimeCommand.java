package com.orange.mylivebox.fr.process.authentication.command.startup;

import android.os.Handler;
import android.os.Message;

import com.orange.mylivebox.fr.process.DeviceTimeChecker;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.StartupController;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Command in charge of checking the device time against a {@link DeviceTimeChecker}
 *
 * The check runs on a separate thread and its result is posted to the startup controller's messages handler
 *
 */
public class CheckDeviceTimeCommand extends AbstractSimpleCommand {

    /*
     * Constants
     */

    /**
     * Name of our Java class, as seen by LogCat
     */
    private static final String LOG_TAG = CheckDeviceTimeCommand.class.getName();

    /*
     * Members
     */

    @Inject
    IStartupController startupController;

    /*
     * Public methods
     */

    @Override
    public void run() throws CommandException {

        Logger.i(LOG_TAG, "run()");
        // The time check blocks on a network request, so it runs on its own thread. run() returns
        // at once, and the result arrives later as a handler message.
        CheckDeviceTimeThread checkDeviceTimeThread = new CheckDeviceTimeThread();
        checkDeviceTimeThread.start();

    }

    /*
     * private classes
     */

    private class CheckDeviceTimeThread extends Thread {

        @Override
        public void run() {

            // The handler is fetched on the worker thread, but the message is handled on whichever
            // thread owns that handler.
            Handler messagesHandler = startupController.getMessagesHandler();
            DeviceTimeChecker.TimeCheckRes checkTimeStatus = DeviceTimeChecker.checkDeviceTime();
            // The message's what field is the enum ordinal, so reordering
            // InternalMessageIdentifier changes the value the receiver must match. The message's
            // obj is the TimeCheckRes.
            Message msg = messagesHandler.obtainMessage(StartupController.InternalMessageIdentifier.MSG_CHECK_TIME_RESULT.ordinal(),
                    checkTimeStatus);
            messagesHandler.sendMessage(msg);

        }
    }

}
