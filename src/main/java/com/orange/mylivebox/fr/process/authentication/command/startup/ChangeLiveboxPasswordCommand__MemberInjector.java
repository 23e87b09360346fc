/*
 * Injects ChangeLiveboxPasswordCommand by fetching its three collaborators from the Toothpick
 * scope and writing them directly into the command's package-private fields.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.authentication.BasicChangeLiveboxAdminPasswordUtil;
import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ChangeLiveboxPasswordCommand__MemberInjector implements MemberInjector<ChangeLiveboxPasswordCommand> {
  @Override
  public void inject(ChangeLiveboxPasswordCommand target, Scope scope) {
    // The startup controller is fetched first. It is the field that run uses to show the password
    // dialog.
    target.startupController = (IStartupController)scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
    target.mChangePasswordManager = (BasicChangeLiveboxAdminPasswordUtil)scope.getInstance(com.orange.mylivebox.fr.process.authentication.BasicChangeLiveboxAdminPasswordUtil.class);
    target.mLiveboxAuthenticationController = (LiveboxAuthenticationController)scope.getInstance(com.orange.mylivebox.fr.process.LiveboxAuthenticationController.class);
  }
}
