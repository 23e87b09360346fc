/*
 * Builds PlayStoreIntentProvider instances for the toothpick dependency injection library: it
 * creates the object with the no-argument constructor and hands it to the member injector to fill
 * its injected fields. The singleton and scope flags, together with the root scope as target, mark
 * the class as a singleton bound to the root scope.
 */
package com.orange.mylivebox.fr.tools.playstore;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class PlayStoreIntentProvider__Factory implements Factory<PlayStoreIntentProvider> {

  private MemberInjector<PlayStoreIntentProvider> memberInjector = new PlayStoreIntentProvider__MemberInjector();

  @Override public PlayStoreIntentProvider createInstance(Scope scope) {
    // Injection resolves against the root scope, not the scope passed in.
    Scope targetScope = getTargetScope(scope);
    PlayStoreIntentProvider playStoreIntentProvider = new PlayStoreIntentProvider();
    memberInjector.inject(playStoreIntentProvider, targetScope);
    return playStoreIntentProvider;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

}
