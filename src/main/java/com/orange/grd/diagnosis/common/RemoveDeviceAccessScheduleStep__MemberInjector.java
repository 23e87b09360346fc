package com.orange.grd.diagnosis.common;

import com.orange.grd.devicedetection.IDeviceDetection;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Member injector class used to inject dependencies into fields and methods annotated with @Inject annotation with constructor injection into 'RemoveDeviceAccessScheduleStep'.
 * This member injector is not thread safe.
 */
@SuppressWarnings({ "unused", "unchecked" })
public final class RemoveDeviceAccessScheduleStep__MemberInjector implements MemberInjector<RemoveDeviceAccessScheduleStep> {

  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override
  public void inject(RemoveDeviceAccessScheduleStep target, Scope scope) {
    // Base class fields are injected first, then this class's own device detection field.
    superMemberInjector.inject(target, scope);
    // Looked up by its interface type in the given scope.
    target.mDeviceDetection = (com.orange.grd.devicedetection.IDeviceDetection) scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
  }
}
