package com.orange.mylivebox.fr.process.authentication.controller;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ControllerImpl__Factory implements Factory<ControllerImpl> {

  private MemberInjector<ControllerImpl> memberInjector = new ControllerImpl__MemberInjector();

  @Override
  public ControllerImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ControllerImpl instance =  new ControllerImpl();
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
