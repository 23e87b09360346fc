/*
 * Fills the storage and connectivity fields of the DAO with instances taken from a Toothpick
 * scope, which the DAO's constructor asks for by calling Toothpick.inject. Each field is assigned
 * directly, which works because both are package-visible and this class sits in the same package.
 */
package com.orange.mylivebox.fr.process.liveboxpassword.dao;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.storage.IStorage;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class StorageLiveboxPasswordUpdateInvitationDAO__MemberInjector implements MemberInjector<StorageLiveboxPasswordUpdateInvitationDAO> {
  @Override
  public void inject(StorageLiveboxPasswordUpdateInvitationDAO target, Scope scope) {
    // Storage is set before connectivity, though neither lookup uses the other.
    this.targetInjector0(target, scope);
    this.targetInjector1(target, scope);
  }

  /**
   * Targeting field: com.orange.mylivebox.fr.process.liveboxpassword.dao.StorageLiveboxPasswordUpdateInvitationDAO.storage
   * Targeted super class: Ljava/lang/Object;
   * Targeted class:       Lcom/orange/mylivebox/fr/process/liveboxpassword/dao/StorageLiveboxPasswordUpdateInvitationDAO;
  */
  private void targetInjector0(StorageLiveboxPasswordUpdateInvitationDAO target, Scope scope) {
    // Resolved by type from the scope; find, update and reset all read or write through this
    // field.
    target.storage = scope.getInstance(IStorage.class);
  }

  /**
   * Targeting field: com.orange.mylivebox.fr.process.liveboxpassword.dao.StorageLiveboxPasswordUpdateInvitationDAO.connectivity
   * Targeted super class: Ljava/lang/Object;
   * Targeted class:       Lcom/orange/mylivebox/fr/process/liveboxpassword/dao/StorageLiveboxPasswordUpdateInvitationDAO;
  */
  private void targetInjector1(StorageLiveboxPasswordUpdateInvitationDAO target, Scope scope) {
    // Supplies the Livebox ID that getKey puts into every storage key.
    target.connectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
