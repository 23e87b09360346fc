/*
 * Toothpick factory for TaskInProgressFragment. createInstance builds the fragment with its
 * no-argument constructor, then has TaskInProgressFragment__MemberInjector fill its fields from
 * the scope it was given. Every annotation query answers false, so Toothpick treats the binding as
 * unscoped and each request yields a new fragment.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class TaskInProgressFragment__Factory implements Factory<TaskInProgressFragment> {
  private MemberInjector<TaskInProgressFragment> memberInjector = new TaskInProgressFragment__MemberInjector();

  @Override public TaskInProgressFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    TaskInProgressFragment taskInProgressFragment = new TaskInProgressFragment();
    // Injection runs after construction, so injected fields are still null inside the constructor.
    memberInjector.inject(taskInProgressFragment, targetScope);
    return taskInProgressFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return (scope);
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
