/*
 * Builds DELCQuestionStep instances for Toothpick. createInstance constructs the step and has the
 * member injector fill its @Inject fields from the scope.
 */
package com.orange.grd.diagnosis.common.dream;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

// Factory for binding
public final class DELCQuestionStep__Factory implements Factory<DELCQuestionStep> {
    private MemberInjector<DELCQuestionStep> memberInjector = new DELCQuestionStep__MemberInjector();

    @Override
    public DELCQuestionStep createInstance(Scope scope) {
        // getTargetScope returns the scope it is given, so injection uses the caller's scope.
        Scope targetScope = getTargetScope(scope);
        DELCQuestionStep delcQuestionStep = new DELCQuestionStep();
        this.memberInjector.inject(delcQuestionStep, targetScope);
        return delcQuestionStep;
    }

    /**
     * Every annotation flag is false, so the binding is unscoped and each createInstance call
     * makes a new step.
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
