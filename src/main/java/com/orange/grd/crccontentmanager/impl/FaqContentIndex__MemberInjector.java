/*
 * Sets FaqContentIndex's Application field from the scope the factory passes, which is the root
 * scope.
 */
package com.orange.grd.crccontentmanager.impl;

import android.app.Application;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public  final class FaqContentIndex__MemberInjector implements MemberInjector<FaqContentIndex> {
  @Override
  public void inject(FaqContentIndex target, Scope scope) {
    target.mApplication = scope.getInstance(Application.class);
  }
}
