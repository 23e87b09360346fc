/*
 * Fills SMSSendIntentProvider's Application field from the given scope; the factory calls this
 * with the root scope right after construction.
 */
package com.orange.mylivebox.fr.tools.sms;

import android.app.Application;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class SMSSendIntentProvider__MemberInjector implements MemberInjector<SMSSendIntentProvider> {
  @Override public void inject(SMSSendIntentProvider target, Scope scope) {
    target.mContext = (android.app.Application) scope.getInstance(android.app.Application.class);
  }
}
