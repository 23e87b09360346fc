package com.orange.grd.diagnosis.common.dream;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Factory for creating instances of {link CheckPreDiagFilterStep} using toothpick.
 */
public final class CheckPreDiagFilterStep__Factory implements Factory<CheckPreDiagFilterStep> {
  private MemberInjector<CheckPreDiagFilterStep> memberInjector;

  @SuppressWarnings("unchecked")
  public CheckPreDiagFilterStep__Factory() {
    super();
    // One injector is created per factory and reused for every instance it builds.
    memberInjector = new CheckPreDiagFilterStep__MemberInjector();
  }

  /**
   * This method creates new instances of CheckPreDiagFilterStep using the empty public constructor of the class.
   * After instance creation, members that have been annotated with javax.inject.Inject annotation
   * are injected, recursively, in Scope scope.
   *
   * @param scope the scope in which injection of members should happened.
   * @return a fully injected new instance of CheckPreDiagFilterStep.
   */
   @Override
   public CheckPreDiagFilterStep createInstance(Scope scope) {
    // The target scope is the given scope unchanged, since the step has no scope annotation.
    scope = getTargetScope(scope);
    ///////////////////////////////////////////////////////////////////////////
    // Bindings for T has no arguments in the constructor
    ///////////////////////////////////////////////////////////////////////////

    CheckPreDiagFilterStep newInstance = new CheckPreDiagFilterStep();
    // Fields are injected only after construction, so the constructor cannot use mIdentity or any
    // other injected field.
    memberInjector.inject(newInstance, scope);
    return newInstance;
  }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    @Override
    public boolean hasScopeAnnotation() {
        // All these flags are false, so each createInstance call returns a new, unscoped step
        // rather than a shared one.
        return false;
    }

    @Override
    public boolean hasSingletonAnnotation() {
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
    public boolean hasReleasableAnnotation() {
        return false;
    }
}
