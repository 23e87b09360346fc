package com.orange.grd.diagnosis.common.dream;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Factory for creating instances of {link DELCErrorStep} using toothpick.
 */
public final class DELCErrorStep__Factory implements Factory<DELCErrorStep> {
  private MemberInjector<DELCErrorStep> memberInjector;

  @SuppressWarnings("unchecked")
  public DELCErrorStep__Factory() {
    super();
    // One injector is created per factory and reused for every DELCErrorStep it builds.
    memberInjector = new DELCErrorStep__MemberInjector();
  }

  /**
   * This method creates new instances of DELCErrorStep using the empty public constructor of the class.
   * After instance creation, members that have been annotated with javax.inject.Inject annotation
   * are injected, recursively, in Scope scope.
   *
   * @param scope the scope in which injection of members should happened.
   * @return a fully injected new instance of DELCErrorStep.
   */
   @Override
   public DELCErrorStep createInstance(Scope scope) {
    // The given scope is used as is, because DELCErrorStep has no scope annotation.
    scope = getTargetScope(scope);
    ///////////////////////////////////////////////////////////////////////////
    // Bindings for T has no arguments in the constructor
    ///////////////////////////////////////////////////////////////////////////

    DELCErrorStep newInstance = new DELCErrorStep();
    // Fields are set only after the constructor runs, so mDELCSequencer is null inside the
    // constructor.
    memberInjector.inject(newInstance, scope);
    return newInstance;
  }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    @Override
    public boolean hasScopeAnnotation() {
        // All flags are false, so every call builds a fresh, unscoped step.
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
