/*
 * Fills three package-private fields of DiagnosisWifiHomeFragment from the given scope: a
 * diagnosis sequencer, a monitor and a device detection instance, each looked up by its interface
 * type.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisWifiHomeFragment__MemberInjector implements MemberInjector<DiagnosisWifiHomeFragment> {
  @Override public void inject(DiagnosisWifiHomeFragment target, Scope scope) {
    target.mDiagnosisSequencer = scope.getInstance(com.orange.grd.diagnosis.IDiagnosisSequencer.class);
    target.monitorInstance = scope.getInstance(com.orange.grd.monitor.IMonitor.class);
    target.mDeviceDetection = scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
  }
}
