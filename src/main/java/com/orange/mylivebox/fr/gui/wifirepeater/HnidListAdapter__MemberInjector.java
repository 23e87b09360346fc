/*
 * Sets the identity field of an HnidListAdapter it is given to the Identity object the Toothpick
 * scope resolves.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import com.orange.grd.identity.impl.Identity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class HnidListAdapter__MemberInjector implements MemberInjector<HnidListAdapter> {
  @Override public void inject(HnidListAdapter target, Scope scope) {
    target.identity = scope.getInstance(Identity.class);
  }
}
