/*
 * Sets the requirements fragment's app configuration field to the instance the Toothpick scope
 * binds to the IGrdConfiguration type, by direct field assignment.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import com.orange.grd.grdconfiguration.IGrdConfiguration;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class LiveboxInstallationFiberRequirementsFragment__MemberInjector implements MemberInjector<LiveboxInstallationFiberRequirementsFragment> {
  @Override public void inject(LiveboxInstallationFiberRequirementsFragment target, Scope scope) {
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
  }

}
