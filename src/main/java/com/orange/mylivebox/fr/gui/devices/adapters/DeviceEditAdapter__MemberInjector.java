/*
 * Sets a DeviceEditAdapter's identity field from a Toothpick scope; no parent injector is
 * involved.
 */
package com.orange.mylivebox.fr.gui.devices.adapters;

import com.orange.grd.identity.impl.Identity;

import toothpick.MemberInjector;
import toothpick.Scope;

// NOTE: Code generated from annotations introduced in Toothpick.
public final class DeviceEditAdapter__MemberInjector implements MemberInjector<DeviceEditAdapter> {
  @Override
  public void inject(DeviceEditAdapter target, Scope scope) {
    // Looks up the concrete Identity class, not an interface, so the scope needs a binding for
    // that class itself.
    target.identity = scope.getInstance(Identity.class);
  }
}
