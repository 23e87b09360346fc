/*
 * Variant of the confirmation command that passes a name to its dialog. It overrides setArguments,
 * the hook run() calls before showing the dialog, to attach a new Bundle holding the name given to
 * the constructor.
 */
package com.orange.mylivebox.fr.gui.startup.command;

import android.os.Bundle;

import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;
import com.orange.mylivebox.fr.process.authentication.StartupControllerConfirmationResult;

public class StartupControllerConfirmationSRResultCommand extends StartupControllerConfirmationResultCommand {
    // *************************   VAR   ************************* //
    private String mLiveboxName;

    // *************************   CONSTRUCTOR   ************************* //
    public StartupControllerConfirmationSRResultCommand(Class<? extends AbstractConfirmationDialog> confirmationDialogClass, FragmentBean fragmentBean, StartupControllerConfirmationResult callback, String liveboxName) {
        super(confirmationDialogClass, fragmentBean, callback);
        this.mLiveboxName = liveboxName;
    }

    @Override
    protected void setArguments(AbstractConfirmationDialog confirmationDialog) {
        final Bundle dialogArgs = new Bundle();
        // A null name leaves the Bundle without entries, but the dialog still receives a Bundle
        // rather than none.
        if (mLiveboxName != null) dialogArgs.putString("", mLiveboxName);
        confirmationDialog.setArguments(dialogArgs);
    }
}
