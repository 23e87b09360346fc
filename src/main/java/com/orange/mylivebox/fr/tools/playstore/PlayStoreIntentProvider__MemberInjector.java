/*
 * Fills the provider's Application field with the Application instance looked up in the given
 * toothpick scope.
 */
package com.orange.mylivebox.fr.tools.playstore;

import android.app.Application;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PlayStoreIntentProvider__MemberInjector implements MemberInjector<PlayStoreIntentProvider> {

  @Override public void inject(PlayStoreIntentProvider target, Scope scope) {
    target.mContext = scope.getInstance(Application.class);
  }

}
