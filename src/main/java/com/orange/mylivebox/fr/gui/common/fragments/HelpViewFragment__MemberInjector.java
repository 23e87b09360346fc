/*
 * Sets the configuration and content-display fields of a HelpViewFragment from a Toothpick scope,
 * looking each up by its interface type. The fragment reads both fields in onStart and when it
 * shows a help topic.
 */
package com.orange.mylivebox.fr.gui.common.fragments;

import com.orange.grd.crccontentmanager.ICrcContentDisplay;
import com.orange.grd.grdconfiguration.IGrdConfiguration;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class HelpViewFragment__MemberInjector implements MemberInjector<HelpViewFragment> {
  @Override public void inject(HelpViewFragment target, Scope scope) {
    target.mAppConfiguration = (IGrdConfiguration) scope.getInstance(com.orange.grd.grdconfiguration.IGrdConfiguration.class);
    target.mCrcContentDisplay = (ICrcContentDisplay) scope.getInstance(com.orange.grd.crccontentmanager.ICrcContentDisplay.class);
  }
}
