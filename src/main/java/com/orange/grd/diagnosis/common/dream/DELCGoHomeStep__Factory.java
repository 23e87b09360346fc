package com.orange.grd.diagnosis.common.dream;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Factory for creating instances of {link DELCGoHomeStep} using toothpick.
 */
public final class DELCGoHomeStep__Factory implements Factory<DELCGoHomeStep> {
  private MemberInjector<DELCGoHomeStep> memberInjector;

  @SuppressWarnings("unchecked")
  public DELCGoHomeStep__Factory() {
    super();
    // One injector is created per factory and reused for every DELCGoHomeStep it builds.
    memberInjector = new DELCGoHomeStep__MemberInjector();
  }

  /**
   * This method creates new instances of DELCGoHomeStep using the empty public constructor of the class.
   * After instance creation, members that have been annotated with javax.inject.Inject annotation
   * are injected, recursively, in Scope scope.
   *
   * @param scope the scope in which injection of members should happened.
   * @return a fully injected new instance of DELCGoHomeStep.
   */
   @Override
   public DELCGoHomeStep createInstance(Scope scope) {
    // The given scope is used as is, because DELCGoHomeStep has no scope annotation.
    scope = getTargetScope(scope);
    ///////////////////////////////////////////////////////////////////////////
    // Bindings for T has no arguments in the constructor
    ///////////////////////////////////////////////////////////////////////////

    DELCGoHomeStep newInstance = new DELCGoHomeStep();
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
