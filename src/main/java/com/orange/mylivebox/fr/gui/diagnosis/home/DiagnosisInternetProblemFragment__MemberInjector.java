/*
 * Sets the fragment's tracking-manager and diagnosis-sequencer fields by asking the scope for
 * ITrackingManager and IDiagnosisSequencer. The direct assignments require those fields to be
 * visible within this package.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisInternetProblemFragment__MemberInjector implements MemberInjector<DiagnosisInternetProblemFragment> {

	@Override
		public void inject(DiagnosisInternetProblemFragment target, Scope scope) {
			target.mTrackingManager = scope.getInstance(ITrackingManager.class);
			target.mDiagnosisSequencer = scope.getInstance(IDiagnosisSequencer.class);
		}

	}
