package com.orange.mylivebox.fr.gui;

import com.orange.tools.logger.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * There is one instance per root scope (see its factory), so the ID counter and the last-activity
 * state are shared by every activity.
 */
@Singleton
public final class BackgroundSwitchManager {
  private static final String LOG_TAG = BackgroundSwitchManager.class.getName();

  /**
   * the number for incrementing each activity id
   */
  private int mLastActivityId = 0;

  /**
   * the last activity before background
   */
  private String mLastActivityName = null;

  /**
   * whether the next last activity registration will be skipped or not
   */
  private boolean mSkipNextLastActivityRegistration = false;

  /**
   * A boolean to indicate if a dialog inciting to restart Livebox is displayed or not
   */
  private boolean mIsLiveboxRebootMessageDialogDisplayed = false;

  @Inject
  public BackgroundSwitchManager() {
  }

  /**
   * Gets the registration name of an Activity instance (with a unique ID)
   *
   * @param activityClassName Name of the class
   * @return The new instance string
   */
  public String registerActivity(String activityClassName) {
    Logger.i(LOG_TAG, "Register an activity instance with class name " + activityClassName);

    // First, gets back the instance registration name
    final String activityRegistrationName;

    // The post-increment gives each call a new suffix. For example, "Main" gives "Main#0" and the
    // next call gives "Main#1". The counter is never reset, not even by reset().
    activityRegistrationName = activityClassName + '#' + mLastActivityId++;

    Logger.i(LOG_TAG, "Registration name: " + activityRegistrationName);

    return activityRegistrationName;
  }

  /**
   * Gets a boolean indicating whether the provided activity instance (identified by its name)
   * is returning from background or not, assuming it is currently executing.
   *
   * @param activityRegistrationName Activity registration name
   * @return A boolean value indicating whether the activity is returning from background
   */
  public boolean isReturningFromBackground(String activityRegistrationName) {
    // True when no last activity is known, or when the last paused activity is this one
    return mLastActivityName == null || mLastActivityName.equals(activityRegistrationName);
  }

  /**
   * This must be called by the activity when it is paused, this will register this activity as the
   * last activity.
   *
   * @param activityRegistrationName The unique registered name of the activity
   */
  public void onActivityPaused(String activityRegistrationName) {
    Logger.i(LOG_TAG, "onActivityPaused() method called by the activity " + activityRegistrationName);

    // Register the activity as the last activity unless this registration must be skipped
    if (!mSkipNextLastActivityRegistration) {
      // The skip flag covers only one pause. After reset(), the next pause leaves
      // mLastActivityName null, so isReturningFromBackground stays true for whichever activity
      // asks next.
      setLastActivity(activityRegistrationName);
    }

    // We always reset back this boolean to false (when onPause is called), because it is only set
    // true (through reset() or ignoreActivityNextChange()) for a single registration
    mSkipNextLastActivityRegistration = false;
  }

  /**
   * This resets the last activity reference and skips the next last activity registration.
   */
  public void reset() {
    Logger.i(LOG_TAG, "Reset the last activity and root activity references");

    // While this is null, isReturningFromBackground returns true for any registration name.
    mLastActivityName = null;

    // Ignore the next setting of an activity as last activity
    mSkipNextLastActivityRegistration = true;
  }

  /**
   * If this is called, the next registration of the last activity will be ignored and the boolean
   * will be reset hence falling back to the normal behavior.
   */
  public void ignoreActivityNextChange() {
    // Unlike reset(), this keeps the current last activity. Only the next onActivityPaused call is
    // ignored.
    mSkipNextLastActivityRegistration = true;
  }

  /**
   * Gets the value of boolean that indicate if a dialog inciting to reboot Livebox is displayed
   * or not.
   *
   * @return boolean
   */
  public boolean isLiveboxRebootMessageDialogDisplayed() {
    return mIsLiveboxRebootMessageDialogDisplayed;
  }

  /**
   * Sets the value of boolean that indicates a dialog inciting to reboot Livebox is displayed or
   * not.
   *
   * @param isLiveboxRebootMessageDialogDisplayed boolean
   */
  public void setIsLiveboxRebootMessageDialogDisplayed(boolean isLiveboxRebootMessageDialogDisplayed) {
    mIsLiveboxRebootMessageDialogDisplayed = isLiveboxRebootMessageDialogDisplayed;
  }

  /**
   * Sets the reference of the last paused activity.
   *
   * @param activityRegistrationName The unique registered name of the activity
   */
  private void setLastActivity(String activityRegistrationName) {
    Logger.i(LOG_TAG, "Set the last activity reference to " + activityRegistrationName);
    // We register this activity as the last activity
    mLastActivityName = activityRegistrationName;
  }
}
