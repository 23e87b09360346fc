/*
 * Sets the two injected fields of a CheckStopAfterLiveboxDetectionOptionCondition: the app
 * configuration, which is read first in evaluate(), and the startup controller, which is used only
 * when the stop option is set. Both are looked up by type in the given Toothpick scope.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CheckStopAfterLiveboxDetectionOptionCondition__MemberInjector implements MemberInjector<CheckStopAfterLiveboxDetectionOptionCondition> {
  @Override
  public void inject(CheckStopAfterLiveboxDetectionOptionCondition target, Scope scope) {
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
    target.startupController = scope.getInstance(IStartupController.class);
  }
}
