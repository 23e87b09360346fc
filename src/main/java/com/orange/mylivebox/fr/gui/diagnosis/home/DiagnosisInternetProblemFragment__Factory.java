/*
 * Toothpick factory for DiagnosisInternetProblemFragment: createInstance takes the target scope,
 * builds the fragment with its no-argument constructor, and then passes it to the member injector,
 * which fills its fields from that scope before it is returned. Every annotation query returns
 * false, so the fragment is treated as unscoped, not a singleton and not releasable.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisInternetProblemFragment__Factory implements Factory<DiagnosisInternetProblemFragment> {

	private MemberInjector<DiagnosisInternetProblemFragment> memberInjector = new DiagnosisInternetProblemFragment__MemberInjector();

		@Override
		public DiagnosisInternetProblemFragment createInstance(Scope scope) {
			// getTargetScope returns its argument unchanged, so injection uses the caller's scope.
			scope = getTargetScope(scope);
			DiagnosisInternetProblemFragment diagnosisInternetProblemFragment = new DiagnosisInternetProblemFragment();
			// Fields are injected only after construction, so the constructor cannot rely on them.
			memberInjector.inject(diagnosisInternetProblemFragment, scope);
			return diagnosisInternetProblemFragment;
		}

		@Override
		public boolean hasScopeAnnotation() {
			return false;
		}

		@Override
    public Scope getTargetScope(Scope scope) {
			return scope;
		}

		@Override
		public boolean hasSingletonAnnotation() {
			return false;
		}

		@Override
		public boolean hasReleasableAnnotation() {
			return false;
		}

		@Override
		public boolean hasProvidesSingletonAnnotation() {
			return false;
		}

		@Override
		public boolean hasProvidesReleasableAnnotation() {
			return false;
		}
}
