/*
 * Toothpick member injector that assigns a DELCInfoCollector's mDELCSequencer field from the
 * DELCSequencer instance the given scope provides.
 */
package com.orange.mylivebox.fr.tools.reporting;

import com.orange.delc.impl.DELCSequencer;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DELCInfoCollector__MemberInjector implements MemberInjector<DELCInfoCollector> {
  @Override public void inject(DELCInfoCollector target, Scope scope) {
    target.mDELCSequencer = scope.getInstance(DELCSequencer.class);
  }
}
