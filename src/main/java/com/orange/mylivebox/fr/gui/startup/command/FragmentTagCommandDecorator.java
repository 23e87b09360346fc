/*
 * Wraps a startup result command and, before running it, removes any fragment already registered
 * under that command's tag. The fragment manager and tag come from the wrapped command's
 * FragmentBean, read once in the constructor. The method name is used only in the warning message.
 */
package com.orange.mylivebox.fr.gui.startup.command;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.orange.mylivebox.fr.process.authentication.command.base.CommandDecorator;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

public class FragmentTagCommandDecorator extends CommandDecorator {
    private static final String LOG_TAG = FragmentTagCommandDecorator.class
            .getCanonicalName();

    private final FragmentBean mFragmentBean;
    private final String mMethodName;

    // *******************************   CONSTRUCTOR   ******************************* //
    public FragmentTagCommandDecorator(AbstractStartupControllerResultCommand abstractStartupControllerResultCommand, String methodName) {
        super(abstractStartupControllerResultCommand);
        Logger.d(LOG_TAG, "FragmentTagCommandDecorator()");
        this.mFragmentBean = abstractStartupControllerResultCommand.getFragmentBean();
        this.mMethodName = methodName;
    }

    // *************************************  METHODS  ************************************** //
    @Override
    public void run() throws CommandException {
        Logger.i(LOG_TAG, "run()");
        // A null manager skips the removal step, but the base run() is still called.
        final FragmentManager fragmentManager = mFragmentBean.getFragmentManager();
        if (fragmentManager != null) {
            Fragment fragmentByTag = fragmentManager.findFragmentByTag(mFragmentBean.getFragmentTag());
            if (fragmentByTag != null) {
                Logger.w(LOG_TAG, getNotAttachedFragmentMessage(mMethodName));
                // commitNowAllowingStateLoss removes the fragment synchronously, so it is already
                // gone when the base run() is called. It also does not fail if the activity's
                // state has already been saved.
                fragmentManager.beginTransaction().remove(fragmentByTag).commitNowAllowingStateLoss();
            }
        }
        // Runs whether or not a fragment was found; it calls the base decorator's run(), which
        // received the wrapped command in the constructor.
        super.run();
    }

    private static String getNotAttachedFragmentMessage(String aMethodName) {
        return "The current fragment is not attached to an activity, it gonna be removed before execution of the method " + aMethodName;
    }
}
