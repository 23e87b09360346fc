/*
 * Fills LiveboxDetailsActivity's injected fields from a Toothpick scope in two steps: the base
 * AbstractGrdToothpickFragmentActivity injector sets the inherited fields, then a
 * BasicChangeLiveboxAdminPasswordUtil is looked up by class.
 */
package com.orange.mylivebox.fr.gui.livebox;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.mylivebox.fr.process.authentication.BasicChangeLiveboxAdminPasswordUtil;

import toothpick.MemberInjector;
import toothpick.Scope;

/** Injector for {@link LiveboxDetailsActivity}. */
@SuppressWarnings("unchecked")
public final class LiveboxDetailsActivity__MemberInjector implements MemberInjector<LiveboxDetailsActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(LiveboxDetailsActivity target, Scope scope) {
    // The inherited fields are filled before the subclass's own field, matching the order of the
    // class hierarchy.
    superMemberInjector.inject(target, scope);
    target.mChangePasswordManager = scope.getInstance(BasicChangeLiveboxAdminPasswordUtil.class);
  }
}
