/*
 * Sets the home fragment's app configuration field to the instance the Toothpick scope binds to
 * the IGrdConfiguration type. The field is assigned directly, so it must not be private.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import com.orange.grd.grdconfiguration.IGrdConfiguration;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class LiveboxInstallationFiberHomeFragment__MemberInjector implements MemberInjector<LiveboxInstallationFiberHomeFragment> {
  @Override public void inject(LiveboxInstallationFiberHomeFragment target, Scope scope) {
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
  }

}
