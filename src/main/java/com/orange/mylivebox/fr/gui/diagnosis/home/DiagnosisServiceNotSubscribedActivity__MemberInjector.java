/*
 * Injects DiagnosisServiceNotSubscribedActivity through its whole class chain: the fields
 * inherited from AbstractGrdToothpickFragmentActivity are filled first by that class's injector,
 * and then the PlayStoreIntentProvider field is set from the same scope.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.mylivebox.fr.tools.playstore.PlayStoreIntentProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisServiceNotSubscribedActivity__MemberInjector implements MemberInjector<DiagnosisServiceNotSubscribedActivity> {

		private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

	@Override
		public void inject(DiagnosisServiceNotSubscribedActivity target, Scope scope) {
			// Running the parent injector first means one call fills both the inherited fields and
			// this class's own field, all from a single scope.
			superMemberInjector.inject(target, scope);
			target.mPlayStoreIntentProvider = scope.getInstance(PlayStoreIntentProvider.class);
		}

	}
