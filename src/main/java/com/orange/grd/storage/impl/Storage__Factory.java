/*
 * Toothpick factory that builds Storage by fetching the Application from the root scope and
 * passing it to the constructor. It reports singleton and scope annotations and no releasable
 * ones, in line with the @Singleton on Storage.
 */
package com.orange.grd.storage.impl;

import android.app.Application;

import toothpick.Factory;
import toothpick.Scope;

/**
 * This class provides instances of class
 * {@link com.orange.grd.storage.impl.Storage} from the root scope.
 */
public final class Storage__Factory implements Factory<Storage> {
  @Override
  public Storage createInstance(Scope scope) {
    Application application =
        getTargetScope(scope).getInstance(Application.class);
    return new Storage(application);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The Application is looked up in the root scope, not in the scope passed in.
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
