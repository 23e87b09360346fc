/*
 * Fills HelpFragment's injected fields from a Toothpick scope. The fields declared in
 * AbstractStepFragment are injected first, then the configuration, content display and tracking
 * manager are each looked up by interface type in the same scope and assigned directly.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import com.orange.grd.crccontentmanager.ICrcContentDisplay;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class HelpFragment__MemberInjector implements MemberInjector<HelpFragment> {
  private MemberInjector<AbstractStepFragment> superMemberInjector =
      new AbstractStepFragment__MemberInjector();

  @Override public void inject(HelpFragment target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
    target.mCrcContentDisplay = scope.getInstance(ICrcContentDisplay.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
