/*
 * Toothpick factory for DiagnosisServiceNotSubscribedActivity: createInstance resolves the target
 * scope, constructs the activity with its no-argument constructor, and has the member injector
 * fill its fields from that scope before returning it. Every annotation query returns false, so
 * the activity is handled as unscoped, not a singleton and not releasable.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisServiceNotSubscribedActivity__Factory implements Factory<DiagnosisServiceNotSubscribedActivity> {

	private MemberInjector<DiagnosisServiceNotSubscribedActivity> memberInjector = new DiagnosisServiceNotSubscribedActivity__MemberInjector();

		@Override
		public DiagnosisServiceNotSubscribedActivity createInstance(Scope scope) {
			// getTargetScope returns the same scope, so injection runs against whatever scope the
			// caller passed.
			scope = getTargetScope(scope);
			DiagnosisServiceNotSubscribedActivity diagnosisServiceNotSubscribedActivity = new DiagnosisServiceNotSubscribedActivity();
			// Fields are injected only after construction, so the constructor cannot rely on them.
			memberInjector.inject(diagnosisServiceNotSubscribedActivity, scope);
			return diagnosisServiceNotSubscribedActivity;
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
