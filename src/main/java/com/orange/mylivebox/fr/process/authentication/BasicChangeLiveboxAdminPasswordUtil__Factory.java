package com.orange.mylivebox.fr.process.authentication;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class BasicChangeLiveboxAdminPasswordUtil__Factory implements Factory<BasicChangeLiveboxAdminPasswordUtil> {

  private MemberInjector<BasicChangeLiveboxAdminPasswordUtil> memberInjector = new BasicChangeLiveboxAdminPasswordUtil__MemberInjector();

  @Override
  public BasicChangeLiveboxAdminPasswordUtil createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    BasicChangeLiveboxAdminPasswordUtil instance =  new BasicChangeLiveboxAdminPasswordUtil();
    memberInjector.inject(instance, targetScope);
    return instance;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
