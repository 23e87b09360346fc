/*
 * Builds InstallPagesProposalActivityFragment objects for the Toothpick injector: createInstance
 * calls the no-argument constructor, then passes the new fragment and the scope to the paired
 * member injector, which fills its injected fields before the fragment is returned. The scope is
 * used unchanged, every annotation query answers false, and each call returns a new object.
 */
package com.orange.mylivebox.fr.gui.installpages.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/** Factory for {@link InstallPagesProposalActivityFragment}. */
@SuppressWarnings("unchecked")
public final class InstallPagesProposalActivityFragment__Factory implements Factory<InstallPagesProposalActivityFragment> {
  private MemberInjector<InstallPagesProposalActivityFragment> memberInjector = new InstallPagesProposalActivityFragment__MemberInjector();

  @Override public InstallPagesProposalActivityFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    InstallPagesProposalActivityFragment installPagesProposalActivityFragment = new InstallPagesProposalActivityFragment();
    // Injection runs after construction, so the injected fields are still unset while the
    // fragment's constructor runs.
    memberInjector.inject(installPagesProposalActivityFragment, targetScope);
    return installPagesProposalActivityFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    
    return false;
  }
}
