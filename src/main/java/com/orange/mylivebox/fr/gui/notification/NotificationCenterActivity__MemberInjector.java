/*
 * Fills the injected fields of a NotificationCenterActivity from a Toothpick scope.
 */
package com.orange.mylivebox.fr.gui.notification;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.mylivebox.fr.process.notificationcenter.INotificationCenter;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Member injector for @{@link com.orange.mylivebox.fr.gui.notification.NotificationCenterActivity}
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class NotificationCenterActivity__MemberInjector implements MemberInjector<NotificationCenterActivity> {
  // Injects the fields declared by AbstractGrdToothpickFragmentActivity.
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(NotificationCenterActivity target, Scope scope) {
    // The parent activity's fields are injected first, so inherited dependencies are set before
    // the notification center is looked up in the same scope.
    superMemberInjector.inject(target, scope);
    target.notificationsCenter = scope.getInstance(INotificationCenter.class);
  }

}
