/*
 * Persists which boxes this device has connected to, plus the user e-mail and box type associated
 * with each, all in IStorage under keys built from the upper-cased box id. For example, id "ab12"
 * gives "IdentityAssociationv2-AB12", "IdentityAssociationLBType-AB12" and "LBInfo-AB12".
 * saveCurrentIdentity records the connected box in the "LiveboxIDAssociatedList" list along with
 * its association keys and the last SSID and BSSID. The query methods upper-case their argument
 * before reading, so lookups match regardless of the case of the id passed in. Collaborators
 * arrive by field injection, and the identity is looked up in the scope on each save rather than
 * held.
 */
package com.orange.grd.identity.impl;

import android.content.Context;
import android.text.TextUtils;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.LiveboxInfo;
import com.orange.grd.storage.IStorage;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import toothpick.Scope;

/**
 * Together with the factory's root target scope, this gives one shared instance per root scope.
 */
@Singleton
public final class UserIdentityManager {

    /**
     * Log tag.
     */
    private static final String LOG_TAG = UserIdentityManager.class.getName();

    /**
     * The injected fields stay null until the member injector has run, which the factory does
     * right after construction.
     */
    @Inject
    Context mContext;
    @Inject
    IStorage mStorage;
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;
    @Inject
    Scope mScope;

    public void saveCurrentIdentity() {
        Logger.d(LOG_TAG, "starting saving Livebox");
        // Looked up on every save, so the identity in the scope at call time is used.
        IIdentity mIdentity = mScope.getInstance(IIdentity.class);
        if ((mConnectivityInstance.getLivebox() != null) && (mIdentity != null)) {
            String liveboxId = mConnectivityInstance.getLiveboxId();
            if (liveboxId != null && !TextUtils.isEmpty(liveboxId)) {
                Logger.d(LOG_TAG, "... and id: " + liveboxId.toUpperCase(Locale.ROOT));
                // Add livebox Id to known livebox list
                addLiveboxIdToStoredList(liveboxId);
                if (mIdentity.getValidIdentity() != null) {
                    final String idstr = String.format("IdentityAssociationv2-%s", liveboxId.toUpperCase(Locale.ROOT));
                    mStorage.setStringForKey(idstr, mIdentity.getValidIdentity().getEmail());
                }
                final LiveboxInfo localLiveboxInfo = mIdentity.getLiveboxInfo();
                if (localLiveboxInfo != null) {
                    Logger.d(LOG_TAG, "... and type: " + localLiveboxInfo.getType());
                    final String idstrtype = String.format("IdentityAssociationLBType-%s",
                            liveboxId.toUpperCase(Locale.ROOT));
                    mStorage.setSerializableForKey(idstrtype, localLiveboxInfo.getType());
                }
                // Written only when a box id is present. Each save overwrites the previous values
                // under these fixed keys.
                mStorage.setStringForKey("LASTSSID", mConnectivityInstance.getSsid());
                mStorage.setStringForKey("LASTBSSID", mConnectivityInstance.getBssid());
            }
        } else {
            Logger.d(LOG_TAG, "nothing to save");
        }
    }

    /**
     * Check the current Livebox Id exists in the known Livebox list.
     *
     * @return true if the current Livebox identifier exists in known Liveboxes list.
     */
    public boolean isCurrentLiveboxKnown() {
        String liveboxId = mConnectivityInstance.getLiveboxId();
        // A null or empty id returns false without reading storage.
        return (liveboxId != null) && (liveboxId.length() > 0) && isLiveboxKnown(liveboxId);
    }

    /**
     * Check if the given liveboxId is in the known Livebox list.
     *
     * @param liveboxId the livebox identifier.
     * @return true if the box is in the known list, false if it is unknown
     */
    public boolean isLiveboxKnown(String liveboxId) {
        boolean isLiveboxKnown = false;
        if (liveboxId != null) {
            ArrayList localListLiveboxIdsKnown = getKnownLiveboxIdsList();
            if (localListLiveboxIdsKnown != null) {
                // This match relies on the list holding upper-case strings, which is how
                // addLiveboxIdToStoredList writes them.
                isLiveboxKnown = (localListLiveboxIdsKnown.contains(liveboxId.toUpperCase(Locale.ROOT)));
            }
        }
        Logger.d(LOG_TAG, "isLiveboxKnown with liveboxId: " + liveboxId + " -> " + isLiveboxKnown);
        return isLiveboxKnown;
    }

    LiveboxAssociationStatus getLiveboxAssociationStatus(String liveboxId) {
        // The status rises step by step: UNKNOWN_LIVEBOX if the id is absent or null, USED_LIVEBOX
        // if it is in the known list, ASSOCIATED_LIVEBOX if an e-mail is also stored for it.
        LiveboxAssociationStatus status = LiveboxAssociationStatus.UNKNOWN_LIVEBOX;
        if (liveboxId != null) {
            if (isLiveboxKnown(liveboxId)) {
                status = LiveboxAssociationStatus.USED_LIVEBOX;
                String associatedEmail = getLiveboxAssociatedUserEmail(liveboxId);
                if (associatedEmail != null) {
                    status = LiveboxAssociationStatus.ASSOCIATED_LIVEBOX;
                }
            }
        }
        Logger.d(LOG_TAG, "Livebox Association status with LiveboxId: " + liveboxId + " -> " + status);
        return status;
    }

    public int getKnownLiveboxesCount() {
        final Object currentValue = mStorage.getSerializableForKey("LiveboxIDAssociatedList");
        // A missing value, or one that is not an ArrayList, counts as zero instead of failing the
        // cast.
        ArrayList localListLiveboxIdsKnown = (currentValue instanceof ArrayList) ? (ArrayList) currentValue : null;
        int localListLiveboxIdsKnownCount = 0;
        if (localListLiveboxIdsKnown != null) {
            localListLiveboxIdsKnownCount = localListLiveboxIdsKnown.size();
        }
        Logger.d(LOG_TAG, "Known Liveboxes count: " + localListLiveboxIdsKnownCount);
        return localListLiveboxIdsKnownCount;
    }

    /**
     * Stores info under the currently connected box id, not any id held inside info. It also
     * writes the type key that saveCurrentIdentity uses, and needs info to be non-null because
     * getType() is called on it.
     */
    void saveLiveboxInfos(LiveboxInfo info) {
        String currentLiveboxId = mConnectivityInstance.getLiveboxId();
        if (currentLiveboxId != null && currentLiveboxId.length() > 0) {
            Logger.d(LOG_TAG, "save Livebox infos for livebox Id: " + currentLiveboxId);
            final String idstr = String.format("LBInfo-%s", currentLiveboxId.toUpperCase(Locale.ROOT));
            Logger.d(LOG_TAG, "Saving Livebox info in storage with key: " + idstr);
            mStorage.setSerializableForKey(idstr, info);
            final String idstrtype = String.format("IdentityAssociationLBType-%s",
                    currentLiveboxId.toUpperCase(Locale.ROOT));
            mStorage.setSerializableForKey(idstrtype, info.getType());
        } else {
            Logger.d(LOG_TAG, "Cannot save Livebox infos (no Livebox ID).");
        }
    }

    /**
     * Gets the Livebox information for the given Livebox identifier.
     *
     * @param liveboxId the livebox identifier.
     * @return LiveboxInfo for the given livebox identifier, or null is unknown.
     */
    public LiveboxInfo getLiveboxInfos(final String liveboxId) {
        Logger.v(LOG_TAG, "get livebox infos for livebox id: " + liveboxId);
        LiveboxInfo localLiveboxInfo = null;
        if (liveboxId != null && liveboxId.length() > 0) {
            final String idstr = String.format("LBInfo-%s", liveboxId.toUpperCase(Locale.ROOT));
            Logger.d(LOG_TAG, "assocKey = " + idstr);
            // Returns null when nothing is stored under the "LBInfo-" key for this id.
            localLiveboxInfo = (LiveboxInfo) mStorage.getSerializableForKey(idstr);
        }
        return localLiveboxInfo;
    }

    /**
     * Gets livebox associated type for the given Livebox identifier.
     *
     * @param liveboxId the livebox identifier.
     * @return LiveboxType for the given livebox identifier, or null is unknown.
     */
    public ILivebox.LiveboxType getLiveboxAssociatedType(final String liveboxId) {
        ILivebox.LiveboxType localBoxType = null;
        if (liveboxId != null && liveboxId.length() > 0) {
            // The given id is first mapped through the connectivity manager. A null mapping leaves
            // the result null without reading storage.
            String deviceId = mConnectivityInstance.getLiveboxId(liveboxId);
            if (deviceId != null) {
                final String idstr = String.format("IdentityAssociationLBType-%s", deviceId.toUpperCase(Locale.ROOT));
                localBoxType = (ILivebox.LiveboxType) mStorage.getSerializableForKey(idstr);
            }
        } else {
            Logger.w(LOG_TAG, "Provided livebox id is not valid.");
        }
        return localBoxType;
    }

    String getLiveboxAssociatedUserEmail(final String liveboxId) {
        // liveboxId must be non-null, since it is upper-cased before the lookup. Returns whatever
        // string the storage holds under the association key.
        final String idstr = String.format("IdentityAssociationv2-%s", liveboxId.toUpperCase(Locale.ROOT));
        return mStorage.getStringForKey(idstr);
    }

    /**
     * Adds the given Livebox identifier to the stored known liveboxes list
     */
    private void addLiveboxIdToStoredList(String liveboxId) {
        // Read-modify-write of the stored list. An id is appended only if its upper-case form is
        // absent, and storage is written only when something was added.
        ArrayList mLiveboxIDAssociatedList = (ArrayList) mStorage.getSerializableForKey("LiveboxIDAssociatedList");

        if (mLiveboxIDAssociatedList == null) {
            mLiveboxIDAssociatedList = new ArrayList();
        }

        if (!mLiveboxIDAssociatedList.contains(liveboxId.toUpperCase(Locale.ROOT))) {
            mLiveboxIDAssociatedList.add(liveboxId.toUpperCase(Locale.ROOT));
            mStorage.setSerializableForKey("LiveboxIDAssociatedList", mLiveboxIDAssociatedList);
        }
    }

    private ArrayList getKnownLiveboxIdsList() {
        return (ArrayList) mStorage.getSerializableForKey("LiveboxIDAssociatedList");
    }

    @Override
    public String toString() {
        // Builds a multi-line dump of the known list. Entries that are not strings are printed
        // without SSID or e-mail details.
        StringBuilder string = new StringBuilder();
        ArrayList localListLiveboxIdsKnown = getKnownLiveboxIdsList();
        if (localListLiveboxIdsKnown != null) {
            string.append("Known Liveboxes: \n");
            for (Object id : localListLiveboxIdsKnown) {
                string.append("Livebox ID: ").append(id);
                if (id instanceof String) {
                    final String deviceId = (String) id;
                    LiveboxInfo liveboxInfo = getLiveboxInfos(deviceId);
                    if (liveboxInfo != null) {
                        string.append(", SSID: ").append(liveboxInfo.getSsid());
                    }
                    String mailId = getLiveboxAssociatedUserEmail(deviceId);
                    if (mailId != null) {
                        string.append(", User id: ").append(mailId);
                    }
                }
                string.append("\n");
            }
        } else {
            string.append("no livebox known ...\n");
        }
        return string.toString();
    }

    /**
     * Ordered from least to most linked: not in the known list, in the list, and in the list with
     * a stored e-mail.
     */
    enum LiveboxAssociationStatus {
        UNKNOWN_LIVEBOX, USED_LIVEBOX, ASSOCIATED_LIVEBOX
    }

}
