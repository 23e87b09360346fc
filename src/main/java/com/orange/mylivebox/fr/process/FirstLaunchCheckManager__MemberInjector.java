/*
 * Sets the three @Inject fields of FirstLaunchCheckManager straight from the given scope, which is
 * why those fields cannot be private.
 */
package com.orange.mylivebox.fr.process;

import android.app.Application;

import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.storage.IStorage;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FirstLaunchCheckManager__MemberInjector implements MemberInjector<FirstLaunchCheckManager> {
  @Override public void inject(FirstLaunchCheckManager target, Scope scope) {
    target.mStorage = scope.getInstance(IStorage.class);
    target.mApplication = scope.getInstance(Application.class);
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
  }
}
