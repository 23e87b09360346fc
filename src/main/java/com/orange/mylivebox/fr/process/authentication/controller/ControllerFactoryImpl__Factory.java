package com.orange.mylivebox.fr.process.authentication.controller;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ControllerFactoryImpl__Factory implements Factory<ControllerFactoryImpl> {

  private MemberInjector<ControllerFactoryImpl> memberInjector = new ControllerFactoryImpl__MemberInjector();

  @Override
  public ControllerFactoryImpl createInstance(Scope scope) {
    scope = getTargetScope(scope);
    android.content.Context context = scope.getInstance(android.content.Context.class);
    ControllerFactoryImpl instance = new ControllerFactoryImpl(context);
    memberInjector.inject(instance, scope);
    return instance;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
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
    return true;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
}
