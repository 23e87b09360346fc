/*
 * Toothpick member injector that sets a CartoBackendParamsCollector's cartoServiceInstance field
 * to the ICartoService instance obtained from the given scope.
 */
package com.orange.mylivebox.fr.tools.reporting;

import com.orange.grd.backendcarto.ICartoService;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CartoBackendParamsCollector__MemberInjector implements MemberInjector<CartoBackendParamsCollector> {
  @Override public void inject(CartoBackendParamsCollector target, Scope scope) {
    target.cartoServiceInstance = scope.getInstance(ICartoService.class);
  }
}
