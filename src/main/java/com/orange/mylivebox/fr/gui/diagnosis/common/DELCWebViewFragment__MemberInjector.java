/*
 * Fills a DELCWebViewFragment's three injected fields from the given Toothpick scope. It first
 * runs the AbstractStepFragment injector, so inherited injected fields are set before this class's
 * own fields.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DELCWebViewFragment__MemberInjector implements MemberInjector<DELCWebViewFragment> {

  private MemberInjector<com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment> superMemberInjector =
      new AbstractStepFragment__MemberInjector();

  @Override public void inject(DELCWebViewFragment target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.mIdentity = scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.mDELCSequencer = scope.getInstance(com.orange.delc.impl.DELCSequencer.class);
    target.mAppConfiguration = scope.getInstance(com.orange.grd.grdconfiguration.IGrdConfiguration.class);
  }

}
