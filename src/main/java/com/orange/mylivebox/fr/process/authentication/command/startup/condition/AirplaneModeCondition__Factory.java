/*
 * Builds AirplaneModeCondition instances for Toothpick. It resolves a Context from the scope and
 * passes it to the constructor. No member injector is used, because the class takes its one
 * dependency through its constructor rather than through fields.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class AirplaneModeCondition__Factory implements Factory<AirplaneModeCondition> {

  @Override
  public AirplaneModeCondition createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The scope must be able to supply a Context, because the condition reads the airplane setting
    // through it on every evaluation.
    Context localcontext =  targetScope.getInstance(Context.class);
    AirplaneModeCondition instance =  new AirplaneModeCondition(localcontext);
    return instance;
  }


  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Each flag returns false: the class has no scope, singleton or releasable annotation.
   */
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
