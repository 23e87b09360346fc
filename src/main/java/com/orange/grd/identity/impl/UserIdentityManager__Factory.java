/*
 * Creates UserIdentityManager instances for toothpick. It calls the no-argument constructor, then
 * fills the @Inject fields through the member injector, using the root of whatever scope is passed
 * in. Because it reports a singleton scope annotation and always targets the root scope, all
 * scopes share one instance.
 */
package com.orange.grd.identity.impl;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class UserIdentityManager__Factory implements Factory<UserIdentityManager> {

	private MemberInjector<UserIdentityManager> memberInjector = new UserIdentityManager__MemberInjector();
	
	@SuppressWarnings("unchecked")
	@Override
	public UserIdentityManager createInstance(Scope scope) {
		final Scope targetScope = getTargetScope(scope);
		UserIdentityManager userIdentityManager = new UserIdentityManager();
		// Injection happens before the instance is returned, so callers never see null
		// collaborators.
		memberInjector.inject(userIdentityManager, targetScope);
		return userIdentityManager;
	}

	@Override
	public boolean hasScopeAnnotation() {
		return true;
	}

	@Override
	public boolean hasProvidesSingletonAnnotation() {
		return false;
	}

	@Override
	public boolean hasSingletonAnnotation() {
		return true;
	}

	@Override
	public boolean hasReleasableAnnotation() {
		return false;
	}

	@Override
	public boolean hasProvidesReleasableAnnotation() {
		return false;
	}

	@Override
	public Scope getTargetScope(Scope scope) {
		// Binding to the root scope makes the singleton outlive any child scope that requested it.
		return scope.getRootScope();
	}

}
