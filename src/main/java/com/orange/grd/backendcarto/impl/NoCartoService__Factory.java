/*
 * Builds NoCartoService for Toothpick with a plain constructor and no member injection.
 * createInstance ignores the scope argument, yet the flags still report a root-scoped singleton.
 */
package com.orange.grd.backendcarto.impl;

import toothpick.Factory;
import toothpick.Scope;

public final class NoCartoService__Factory implements Factory<NoCartoService> {




  @Override
  public NoCartoService createInstance(Scope scope) {
    return new NoCartoService();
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
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }


  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }


  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

}
