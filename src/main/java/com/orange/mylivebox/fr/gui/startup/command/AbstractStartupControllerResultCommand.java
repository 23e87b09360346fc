/*
 * Base for startup commands that present a result as a fragment. It keeps the FragmentBean given
 * at construction, which holds the fragment manager and tag, and exposes it through
 * getFragmentBean. Subclasses and FragmentTagCommandDecorator read it from there.
 */
package com.orange.mylivebox.fr.gui.startup.command;

import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.tools.logger.Logger;

public abstract class AbstractStartupControllerResultCommand extends AbstractSimpleCommand {
    private static final String LOG_TAG = AbstractStartupControllerResultCommand.class
            .getCanonicalName();

    private final FragmentBean fragmentBean;

    // *************************   CONSTRUCTOR   ************************* //
    public AbstractStartupControllerResultCommand(FragmentBean fragmentBean) {
        super();
        Logger.i(LOG_TAG, "AbstractStartupControllerResultCommand()");
        this.fragmentBean = fragmentBean;
    }

    protected FragmentBean getFragmentBean() {
        return fragmentBean;
    }
}
