/*
 * Fills CartoService.backendCartoService with the IBackendCartoService instance the scope
 * provides; CartoService__Factory calls it right after construction.
 */
package com.orange.grd.backendcarto.impl;

import com.orange.grd.backendcarto.backend.IBackendCartoService;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CartoService__MemberInjector implements MemberInjector<CartoService> {

  @Override public void inject(CartoService target, Scope scope) {
    target.backendCartoService = scope.getInstance(IBackendCartoService.class);
  }
}
