/*
 * Sets GrdReportSender's configuration field by looking up IGrdConfiguration in the given
 * Toothpick scope, as Toothpick.inject does from the GrdReportSender constructor.
 */
package com.orange.mylivebox.fr.tools.reporting;

import com.orange.grd.grdconfiguration.IGrdConfiguration;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GrdReportSender__MemberInjector implements MemberInjector<GrdReportSender> {
  @Override public void inject(GrdReportSender target, Scope scope) {
    target.mAppConfiguration = (com.orange.grd.grdconfiguration.IGrdConfiguration) scope.getInstance(com.orange.grd.grdconfiguration.IGrdConfiguration.class);
  }
}
