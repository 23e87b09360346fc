/*
 * Builds NotificationCenterActivity instances for Toothpick. createInstance resolves the target
 * scope, calls the no-argument constructor, then hands the new object to the member injector so
 * its injected fields are filled from that scope. The target scope is the caller's scope
 * unchanged, and every annotation query answers false, so no scope, singleton or releasable
 * binding applies.
 */
package com.orange.mylivebox.fr.gui.notification;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class NotificationCenterActivity__Factory implements Factory<NotificationCenterActivity> {

  private MemberInjector<NotificationCenterActivity> memberInjector = new NotificationCenterActivity__MemberInjector();

  @Override
  public NotificationCenterActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    NotificationCenterActivity notificationCenterActivity = new NotificationCenterActivity();
    memberInjector.inject(notificationCenterActivity, targetScope);
    return notificationCenterActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

}
