/*
 * Builds DELCLocalDiagnosisResolutionStep instances for Toothpick. createInstance constructs a
 * step with the no-arg constructor and passes it to the member injector, which fills its @Inject
 * fields from the scope.
 */
package com.orange.grd.diagnosis.common.dream;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

// Factory for binding
public final class DELCLocalDiagnosisResolutionStep__Factory
        implements Factory<DELCLocalDiagnosisResolutionStep> {

    private MemberInjector<DELCLocalDiagnosisResolutionStep> memberInjector = new DELCLocalDiagnosisResolutionStep__MemberInjector() ;

    @Override
    public DELCLocalDiagnosisResolutionStep createInstance(Scope scope) {
        // getTargetScope returns the given scope unchanged, so dependencies are resolved in the
        // caller's scope.
        Scope targetScope = getTargetScope(scope);
        DELCLocalDiagnosisResolutionStep delcLocalDiagnosisResolutionStep = new DELCLocalDiagnosisResolutionStep();
        memberInjector.inject(delcLocalDiagnosisResolutionStep, targetScope);
        return delcLocalDiagnosisResolutionStep;
    }

    /**
     * Every annotation flag is false, so the binding is unscoped and each createInstance call
     * yields a new step.
     */
    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override
    public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
                                return scope;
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
