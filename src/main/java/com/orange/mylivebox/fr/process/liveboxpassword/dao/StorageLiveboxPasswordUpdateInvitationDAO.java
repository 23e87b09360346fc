package com.orange.mylivebox.fr.process.liveboxpassword.dao;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.storage.IStorage;
import com.orange.tools.logger.Logger;

import java.util.Date;

import javax.inject.Inject;

import toothpick.Toothpick;

/**
 * The Livebox password update invitation data access object implementation.
 * <ul>
 * <li>It uses an {@link IStorage} instance to persist the properties.</li>
 * <li>It relies on the {@link ILiveboxConnectivityManager} instance to know the Livebox ID and determine the keys under
 * which the properties are stored</li>
 * </ul>
 */
public class StorageLiveboxPasswordUpdateInvitationDAO
  implements LiveboxPasswordUpdateInvitationDAO {
  /**
   * The class log tag.
   */
  private static final String LOG_TAG = StorageLiveboxPasswordUpdateInvitationDAO.class.getName();
  /**
   * The storage property prefix to prepend to the keys.
   */
  private final String propertyPrefix;
  /**
   * The {@link ILiveboxConnectivityManager} instance to know the Livbox ID.
   */
  @Inject
  ILiveboxConnectivityManager connectivity;
  /**
   * The storage implementation instance.
   */
  @Inject
  IStorage storage;
  /**
   * The version of the application.
   */
  private String versionName = "";

  /**
   * The class constructor.
   *
   * @param context        The current context.
   * @param propertyPrefix The prefix of the storage keys.
   */
  public StorageLiveboxPasswordUpdateInvitationDAO(final Context context, final String propertyPrefix) {
    // With a null context, injection and the version lookup are skipped: storage and connectivity
    // stay null until the package-private setters supply them, and keys carry no version suffix.
    if (null != context) {
      Toothpick.inject(this, Toothpick.openScopes(context));
      try {
        final PackageInfo pkgInfos = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0);
        // The leading dot separates the version from the Livebox ID in every key, so each app
        // version keeps its own values and starts again from the defaults.
        versionName = "." + pkgInfos.versionName;
      } catch (final PackageManager.NameNotFoundException e) {
        // On failure the suffix stays empty and keys are built without a version.
        Logger.e(LOG_TAG, "unable to read appVersionName", e);
      }
    }
    this.propertyPrefix = propertyPrefix;
  }

  /**
   * {@inheritDoc}
   *
   * @see LiveboxPasswordUpdateInvitationDAO#find()
   */
  @Override
  public LiveboxPasswordUpdateInvitation find() {
    // Missing keys read as 0 tries, 0 displays, epoch date and false, so a first call always
    // returns a complete invitation.
    final LiveboxPasswordUpdateInvitation invitation = new LiveboxPasswordUpdateInvitation();
    invitation.setNumberOfTries(getNumberOfTries());
    invitation.setNumberOfDisplay(getNumberOfDisplay());
    invitation.setLastDisplayDate(getLastDisplayDate());
    invitation.setNeverAskAgain(getNeverAskAgain());
    return invitation;
  }

  /**
   * {@inheritDoc}
   *
   * @see LiveboxPasswordUpdateInvitationDAO#update(LiveboxPasswordUpdateInvitation)
   */
  @Override
  public LiveboxPasswordUpdateInvitation update(final LiveboxPasswordUpdateInvitation invitation) {
    storage.setNumberForKey(getKey(Property.NUMBER_OF_TRIES), invitation.getNumberOfTries());
    storage.setNumberForKey(getKey(Property.NUMBER_OF_DISPLAY), invitation.getNumberOfDisplay());
    // getTime needs a non-null date; find always supplies one, while an invitation built by hand
    // may not.
    storage.setNumberForKey(getKey(Property.LAST_DISPLAY_DATE), invitation.getLastDisplayDate().getTime());
    storage.setBooleanForKey(getKey(Property.NEVER_ASK_AGAIN), invitation.isNeverAskAgain());

    return invitation;
  }

  /**
   * LAST_DISPLAY_DATE is not removed, so after a reset find still returns the previous display
   * date instead of epoch.
   */
  @Override
  public void reset() {
    storage.removeDataForKey(getKey(Property.NUMBER_OF_TRIES));
    storage.removeDataForKey(getKey(Property.NUMBER_OF_DISPLAY));
    storage.removeDataForKey(getKey(Property.NEVER_ASK_AGAIN));
  }

  /**
   * Gets the key for a specific {@link Property}.
   *
   * @param prop The property to get storage key for.
   * @return The storage key for the property.
   */
  private String getKey(final Property prop) {
    // The Livebox ID is read on each call, so switching Livebox switches to a separate set of
    // stored values.
    return prop.getKey(propertyPrefix, connectivity.getLiveboxId(), versionName);
  }

  /**
   * Gets the number of tries to change Livebox password from the storage.
   *
   * @return the number of tries to change Livebox password from the storage.
   */
  private int getNumberOfTries() {
    // The cast assumes storage returns an Integer for a value written from an int; any other
    // Number type throws ClassCastException.
    final Integer numberOfTries = (Integer) storage.getNumberForKey(getKey(Property.NUMBER_OF_TRIES));
    return null != numberOfTries ? numberOfTries : 0;
  }

  /**
   * Gets the number of time the update Livebox password screen was displayed from the storage..
   *
   * @return the number of time the update Livebox password screen was displayed from the storage..
   */
  private int getNumberOfDisplay() {
    final Integer numberOfDisplay = (Integer) storage.getNumberForKey(getKey(Property.NUMBER_OF_DISPLAY));
    return null != numberOfDisplay ? numberOfDisplay : 0;
  }

  /**
   * Gets the date of the last Livebox password prompt was displayed to the end user from the storage.
   *
   * @return the date of the last Livebox password prompt was displayed to the end user from the storage.
   */
  private Date getLastDisplayDate() {
    // Written from Date.getTime, so it is read back as a Long; a missing value gives epoch 0,
    // which always passes the waiting delay.
    final Long lastDisplayDate = (Long) storage.getNumberForKey(getKey(Property.LAST_DISPLAY_DATE));
    return null != lastDisplayDate ? new Date(lastDisplayDate) : new Date(0L);
  }

  /**
   * Gets the flag indicating the end user never wants to update is Livebox password from the storage.
   *
   * @return the flag indicating the end user never wants to update is Livebox password from the storage.
   */
  private boolean getNeverAskAgain() {
    final Boolean neverAskAgain = storage.getBooleanForKey(getKey(Property.NEVER_ASK_AGAIN));
    return neverAskAgain != null ? neverAskAgain : false;
  }

  /**
   * The storage key.
   */
  private enum Property {
    /**
     * The number of tries to change Livebox passwordproperty.
     */
    NUMBER_OF_TRIES,
    /**
     * The number of time the update Livebox password screen was displayed property.
     */
    NUMBER_OF_DISPLAY,
    /**
     * The property describing the date of the last Livebox password prompt displayed.
     */
    LAST_DISPLAY_DATE,
    /**
     * The property describing if the end user neverwants to update is Livebox password.
     */
    NEVER_ASK_AGAIN;

    /**
     * Gets the key that links this property to the Livebox.
     *
     * @param prefix      the property prefix.
     * @param liveboxId   the Livebox ID.
     * @param versionName the application version name suffix.
     * @return the key that links this property to the Livebox.
     */
    public String getKey(final String prefix, final String liveboxId, String versionName) {
      return prefix + "." + name() + "." + liveboxId + versionName;
    }
  }

  /**
   * Sets a new instance of {@link IStorage}.
   *
   * @param storage The new {@link IStorage} instance.
   */
  void setStorage(final IStorage storage) {
    // Lets callers supply the instance when injection was skipped or must be replaced.
    this.storage = storage;
  }

  /**
   * Sets a new instance of Livebox connectivity manager.
   *
   * @param connectivity The new Livebox connectivity manager.
   */
  void setConnectivity(final ILiveboxConnectivityManager connectivity) { // NOSONAR
    this.connectivity = connectivity;
  }
}
