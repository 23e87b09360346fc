package com.orange.mylivebox.fr.process.notificationcenter;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class NotificationCenter__Factory implements Factory<NotificationCenter> {

  private MemberInjector<NotificationCenter> memberInjector = new NotificationCenter__MemberInjector();

  @Override
  public NotificationCenter createInstance(Scope scope) {
    scope = getTargetScope(scope);
    NotificationCenter instance = new NotificationCenter();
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
