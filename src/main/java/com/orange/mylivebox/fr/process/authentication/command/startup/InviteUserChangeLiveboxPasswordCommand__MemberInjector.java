/*
 * Fills the command's four @Inject fields by looking each type up in the given scope and assigning
 * the package-private fields directly. This list of assignments has to match the command's
 * injected fields, or an added field stays unset.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class InviteUserChangeLiveboxPasswordCommand__MemberInjector implements MemberInjector<InviteUserChangeLiveboxPasswordCommand> {
	public void inject(InviteUserChangeLiveboxPasswordCommand target, Scope scope) {
		target.application = scope.getInstance(Application.class);
		target.startupController = scope.getInstance(IStartupController.class);
		target.mTrackingManager = scope.getInstance(ITrackingManager.class);
		target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
	}
}
