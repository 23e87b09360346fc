/*
 * Fills the storage field of an AbstractTrackingManager from a Toothpick scope; subclass injectors
 * call it before filling their own fields.
 */
package com.orange.mylivebox.fr.process.tracking;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractTrackingManager__MemberInjector implements MemberInjector<AbstractTrackingManager> {
  @Override public void inject(AbstractTrackingManager target, Scope scope) {
    target.mStorage = (com.orange.grd.storage.IStorage) scope.getInstance(com.orange.grd.storage.IStorage.class);
  }
}
