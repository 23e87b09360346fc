/*
 * Tells Toothpick how to build BasicLiveboxAuthenticationUtil: it calls the no-arg constructor,
 * then fills the members from the target scope. The target is always the root scope and the
 * singleton flags are true, so all scopes share one instance.
 */
package com.orange.mylivebox.fr.process.authentication;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class BasicLiveboxAuthenticationUtil__Factory implements Factory<BasicLiveboxAuthenticationUtil> {
  private MemberInjector<BasicLiveboxAuthenticationUtil> memberInjector = new BasicLiveboxAuthenticationUtil__MemberInjector();

  @Override public BasicLiveboxAuthenticationUtil createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    BasicLiveboxAuthenticationUtil basicLiveboxAuthenticationUtil = new BasicLiveboxAuthenticationUtil();
    memberInjector.inject(basicLiveboxAuthenticationUtil, targetScope);
    return basicLiveboxAuthenticationUtil;
  }

  /**
   * Binding to the root scope lets the single instance outlive any activity scope that first asked
   * for it.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
