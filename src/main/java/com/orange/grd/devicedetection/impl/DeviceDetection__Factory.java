/*
 * Builds DeviceDetection in the root scope. It fetches Application from that scope and passes it
 * to the constructor, then the member injector sets the connectivity, carto service and identity
 * fields. The flag methods report a scoped singleton that is not releasable, so one instance is
 * shared.
 */
package com.orange.grd.devicedetection.impl;

import android.app.Application;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public  final class DeviceDetection__Factory implements Factory<DeviceDetection> {
  private MemberInjector<DeviceDetection> memberInjector = new DeviceDetection__MemberInjector();

  @SuppressWarnings("unchecked")
  @Override
  public DeviceDetection createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Application is resolved before construction because the constructor takes it; the injector
    // does not set the other three fields until the constructor has returned.
    Application applicationInstance = targetScope.getInstance(Application.class);
    DeviceDetection component = new DeviceDetection( applicationInstance);
    memberInjector.inject(component, targetScope);
    return component;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }
}
