/*
 * Toothpick factory that builds the command with its no-argument constructor and then fills its
 * injected fields through the member injector. All annotation flags return false, so the command
 * is treated as unscoped and a new instance is built on each request rather than reused.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class InviteUserChangeLiveboxPasswordCommand__Factory implements Factory<InviteUserChangeLiveboxPasswordCommand> {
	private MemberInjector<InviteUserChangeLiveboxPasswordCommand> memberInjector = new InviteUserChangeLiveboxPasswordCommand__MemberInjector();

	public InviteUserChangeLiveboxPasswordCommand createInstance(Scope scope) {
		Scope targetScope = getTargetScope(scope);
		InviteUserChangeLiveboxPasswordCommand inviteUserChangeLiveboxPasswordCommand = new InviteUserChangeLiveboxPasswordCommand();
		this.memberInjector.inject(inviteUserChangeLiveboxPasswordCommand, targetScope);
		return inviteUserChangeLiveboxPasswordCommand;
	}

	/**
	 * Returns the caller's scope as it is, so dependencies resolve from the scope the factory was
	 * called with.
	 */
	public Scope getTargetScope(Scope scope) {
		return scope;
	}

	public boolean hasScopeAnnotation() {
		return false;
	}

	public boolean hasSingletonAnnotation() {
		return false;
	}

	public boolean hasReleasableAnnotation() {
		return false;
	}

	public boolean hasProvidesSingletonAnnotation() {
		return false;
	}

	public boolean hasProvidesReleasableAnnotation() {
		return false;
	}
}
