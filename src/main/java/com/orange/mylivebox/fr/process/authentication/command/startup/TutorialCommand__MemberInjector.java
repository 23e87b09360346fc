/*
 * Fills the four injected fields of a TutorialCommand by looking up each type in the given
 * Toothpick scope: the startup controller, the Application, the first-launch check manager and the
 * Livebox connectivity manager. The factory calls it once, straight after construction.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.FirstLaunchCheckManager;
import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class TutorialCommand__MemberInjector implements MemberInjector<TutorialCommand> {
  @Override
  public void inject(TutorialCommand target, Scope scope) {
    target.startupController = scope.getInstance(IStartupController.class);
    target.application = scope.getInstance(Application.class);
    target.launchManager = scope.getInstance(FirstLaunchCheckManager.class);
    target.connectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
