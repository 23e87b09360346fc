/*
 * Fills the four injected fields of a UserConsentCommand by looking up each type in the given
 * Toothpick scope: the startup controller, the Application, the key-value storage and the Livebox
 * connectivity manager. The factory calls it straight after construction.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class UserConsentCommand__MemberInjector implements MemberInjector<UserConsentCommand> {
  @Override
  public void inject(UserConsentCommand target, Scope scope) {
    target.startupController = scope.getInstance(IStartupController.class);
    target.application = scope.getInstance(Application.class);
    target.storage = scope.getInstance(IStorage.class);
    target.connectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
