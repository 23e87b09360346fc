/*
 * Sets the storage field of an AlreadyRegisteredLiveboxCondition by looking up IStorage in the
 * given Toothpick scope.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import com.orange.grd.storage.IStorage;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class AlreadyRegisteredLiveboxCondition__MemberInjector implements MemberInjector<AlreadyRegisteredLiveboxCondition> {
  @Override
  public void inject(AlreadyRegisteredLiveboxCondition target, Scope scope) {
    target.mStorage = scope.getInstance(IStorage.class);
  }
}
