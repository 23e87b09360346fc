/*
 * Builds CommentFragment instances for Toothpick: createInstance calls the no-argument
 * constructor, then fills the injected fields from the caller's scope through
 * CommentFragment__MemberInjector. The target scope is the given one and all annotation flags
 * report false, so each call yields a new, unscoped fragment.
 */
package com.orange.mylivebox.fr.gui.comment.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CommentFragment__Factory implements Factory<CommentFragment> {
  private MemberInjector<CommentFragment> memberInjector = new CommentFragment__MemberInjector();

  @Override public CommentFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CommentFragment commentFragment = new CommentFragment();
    memberInjector.inject(commentFragment, targetScope);
    return commentFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasSingletonAnnotation() {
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

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
