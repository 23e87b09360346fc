package com.orange.mylivebox.fr.process.liveboxpassword;

import android.content.Context;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.process.authentication.command.base.ICondition;
import com.orange.mylivebox.fr.process.liveboxpassword.dao.LiveboxPasswordUpdateInvitation;
import com.orange.mylivebox.fr.process.liveboxpassword.dao.LiveboxPasswordUpdateInvitationDAO;

import java.util.Date;

/**
 * This class is responsible to determine if the Update Livebox password screen should be displayed.
 * This is not only done by the {@link LiveboxPasswordUpdateInvitation#isNeverAskAgain()} flag.
 * This class knows how many times the Livebox password upadte screen will be displayed, the number o tries before this
 * screen will be displayed again and the period between 2 prompt of the user to update the P-key. This is configured
 * by the following integer resources:
 * <ul>
 * <li>firstDisplayOccurrence : the number of tries to know the Livebox password that are required before the Livebox
 * update password screen is first displayed</li>
 * <li>numberOfTriesBeforeDisplay : the number of tries to know the Livebox password required before the Livebox update
 * password screen is displayed again (except the first time)</li>
 * <li>maxNumberOfDisplay : the number of times the Livebox update screen will be displayed</li>
 * <li>waitingDelay : the minimum period between 2 prompt of the user to update the P-key</li>
 * </ul>
 */
public class LiveboxPasswordInvitationCondition
  implements ICondition {
  /**
   * The current context, used to find the configuration parameters.
   */
  private final Context mContext;
  /**
   * The Livebox update password invitation data access object instance.
   */
  private final LiveboxPasswordUpdateInvitationDAO mLiveboxPasswordUpdateInvitationDAO;

  /**
   * The class constructor.
   *
   * @param liveboxPasswordUpdateInvitationDAO The Livebox update password invitation data access object instance.
   * @param context                            The current context, used to find the configuration parameters.
   */
  public LiveboxPasswordInvitationCondition(final LiveboxPasswordUpdateInvitationDAO liveboxPasswordUpdateInvitationDAO,
                                            final Context context) {
    mContext = context;
    mLiveboxPasswordUpdateInvitationDAO = liveboxPasswordUpdateInvitationDAO;
  }

  /**
   * {@inheritDoc}
   *
   * @see ICondition#evaluate()
   */
  @Override
  public final boolean evaluate() {
    // Stays false when the user chose never to be asked again, and in that case nothing is written
    // back, so the try count stops growing.
    boolean shouldDisplay = false;
    final LiveboxPasswordUpdateInvitation invitation = mLiveboxPasswordUpdateInvitationDAO.find();
    if (!invitation.isNeverAskAgain()) {
      int numberOfTries = invitation.getNumberOfTries();
      final int firstDisplay = mContext.getResources().getInteger(R.integer.firstDisplayOccurrence);
      // The stored count holds earlier tries, so this call is counted before comparing. Example:
      // nothing stored (0) and firstDisplayOccurrence 1 gives 1 == 1, so the very first call shows
      // the screen.
      numberOfTries++;
      // Only exact equality starts the first display, so once the count has passed firstDisplay
      // this branch never runs again.
      if (numberOfTries == firstDisplay) {
        invitation.setNumberOfTries(numberOfTries);
        invitation.setNumberOfDisplay(1); //First display of the update password screen
        invitation.setLastDisplayDate(new Date());
        mLiveboxPasswordUpdateInvitationDAO.update(invitation);
        shouldDisplay = true;
      } else {
        final Date lastPasswordChangeRequestDate = invitation.getLastDisplayDate();
        final int numberOfUpdatePasswordAlreadyDisplayed = invitation.getNumberOfDisplay();
        // When the display limit is reached or waitingDelay has not elapsed, nothing is saved and
        // the try count does not advance. A numberOfTriesBeforeDisplay of zero makes the modulo
        // below throw ArithmeticException. Example: firstDisplay 1 and numberOfTriesBeforeDisplay
        // 5 allow displays on tries 6, 11, 16 and so on.
        if (numberOfUpdatePasswordAlreadyDisplayed < mContext.getResources().getInteger(R.integer.maxNumberOfDisplay)
          && isTimePassed(lastPasswordChangeRequestDate, mContext.getResources().getInteger(R.integer.waitingDelay))) {
          //The update password screen has not exceeded the number of times it can be displayed
          if (numberOfTries > firstDisplay && (numberOfTries - firstDisplay)
            % mContext.getResources().getInteger(R.integer.numberOfTriesBeforeDisplay) == 0) {
            shouldDisplay = true;
          }
          if (shouldDisplay) {
            // The display count is only raised when the screen is actually shown, so
            // maxNumberOfDisplay limits displays, not tries.
            invitation.setNumberOfDisplay(numberOfUpdatePasswordAlreadyDisplayed + 1);
            invitation.setLastDisplayDate(new Date());
          }
          invitation.setNumberOfTries(numberOfTries);
          mLiveboxPasswordUpdateInvitationDAO.update(invitation);
        }
      }
    }
    return shouldDisplay;
  }

  /**
   * Indicates if the time provided by {@code delaySeconds} is passed or not since {@code lastDate}.
   *
   * @param lastDate The date prior to the current one.
   * @param delaySeconds The delay in seconds to check if it has passed the moment the last date happened.
   * @return {@code true} if the delay has passed.
   */
  private static boolean isTimePassed(final Date lastDate, final int delaySeconds) {
    // The product is computed in int, so delays above 2,147,483 seconds overflow before being
    // compared with the long difference. Example: 86400 seconds gives 86,400,000 ms, one day. A
    // last date of epoch 0 always counts as passed.
    return (new Date().getTime() - lastDate.getTime()) >= (delaySeconds * 1000);
  }
}
