/*
 * Fills GrdApplicationExtra's mTrackingManager with the ITrackingManager bound in the scope, such
 * as FirebaseManager in AppModules.
 */
package com.orange.mylivebox.fr.app;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GrdApplicationExtra__MemberInjector implements MemberInjector<GrdApplicationExtra> {
  @Override
  public void inject(GrdApplicationExtra target, Scope scope) {
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
