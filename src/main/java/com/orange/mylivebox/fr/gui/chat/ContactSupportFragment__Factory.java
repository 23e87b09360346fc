/*
 * Toothpick factory that builds ContactSupportFragment with its no-argument constructor and then
 * fills its injected fields through ContactSupportFragment__MemberInjector in the scope it is
 * given. getTargetScope returns that same scope, and every annotation query returns false, so
 * instances are neither singletons nor bound to a particular scope, and each createInstance call
 * yields a new fragment.
 */
package com.orange.mylivebox.fr.gui.chat;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContactSupportFragment__Factory implements Factory<ContactSupportFragment> {

  private MemberInjector<ContactSupportFragment> memberInjector =
      new ContactSupportFragment__MemberInjector();

  public ContactSupportFragment__Factory() {
  }

  @Override public ContactSupportFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ContactSupportFragment contactSupportFragment = new ContactSupportFragment();
    // Injection runs right after construction, before the instance is returned to the caller.
    memberInjector.inject(contactSupportFragment, targetScope);
    return contactSupportFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
