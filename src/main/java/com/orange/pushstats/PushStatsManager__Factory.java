/*
 * A Toothpick factory that creates PushStatsManager as a singleton in the root scope. It
 * constructs the manager with the root scope's Application and then runs the member injector to
 * fill the injected fields.
 */
package com.orange.pushstats;

import android.app.Application;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class PushStatsManager__Factory implements Factory<PushStatsManager> { 
 /**
  * Fills the injected fields once the constructor has returned.
  */
 private MemberInjector<PushStatsManager> memberInjector = new PushStatsManager__MemberInjector(); 
 
 
  @Override 
  public boolean hasScopeAnnotation() { 
    // Reports a scope annotation, matching @Singleton on PushStatsManager.
    return true; 
  } 
 
  @Override 
  public boolean hasSingletonAnnotation() { 
    // Marks the instance as a singleton, so the scope reuses it rather than creating a new one per
    // request.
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
  public PushStatsManager createInstance(Scope scope) { 
    Scope targetScope = getTargetScope(scope); 
    // The constructor runs before member injection, so the injected fields are still null during
    // construction.
    PushStatsManager pushStatsManager = new PushStatsManager(targetScope.getInstance(Application.class)); 
    memberInjector.inject(pushStatsManager, targetScope); 
    return pushStatsManager; 
  } 
 
  @Override 
  public Scope getTargetScope(Scope scope) { 
    // Always the root scope, so all child scopes share one instance.
    return scope.getRootScope(); 
  } 
}
