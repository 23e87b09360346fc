/*
 * Creates FaqContentIndex for Toothpick: it resolves the target scope to the root scope, calls the
 * no-argument constructor, then has the member injector set the Application field. The flag
 * methods report a scoped singleton that is not releasable, so one instance is shared below the
 * root scope.
 */
package com.orange.grd.crccontentmanager.impl;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public  final class FaqContentIndex__Factory implements Factory<FaqContentIndex> {
  /**
   * One injector object is reused for every instance this factory creates.
   */
  private MemberInjector<FaqContentIndex> memberInjector = new FaqContentIndex__MemberInjector();

  @SuppressWarnings("unchecked")
  @Override
  public FaqContentIndex createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FaqContentIndex component = new FaqContentIndex();
    memberInjector.inject(component, targetScope);
    return component;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }
}
