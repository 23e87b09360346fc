/*
 * Injects configuration, tracking manager and diagnosis sequencer into
 * HowToGetLiveboxKeyChoiceFragment. Each is fetched by type from the scope and assigned directly,
 * so those fields cannot be private.
 */
package com.orange.wifiorange.ui.wifinetworks;

import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class HowToGetLiveboxKeyChoiceFragment__MemberInjector implements MemberInjector<HowToGetLiveboxKeyChoiceFragment> {
  @Override public void inject(HowToGetLiveboxKeyChoiceFragment target, Scope scope) {
        target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
        target.mTrackingManager = scope.getInstance(ITrackingManager.class);
        target.mDiagnosisSequencer = scope.getInstance(IDiagnosisSequencer.class);
      }
}
