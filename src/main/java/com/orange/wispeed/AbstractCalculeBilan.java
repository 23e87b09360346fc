package com.orange.wispeed;

import com.orange.tools.logger.Logger;
import com.orange.wispeed.model.wifimeasure.OneWifiMeasure;

/**
 * Classe mère des classes effectuant les calculs du bilan et estimations des débits
 *
 * il s'agit d'une classe avec les fonctionnalités communes (affichage de la progression, et outils
 * pour calculer la fréquence et le channel
 */
public abstract class AbstractCalculeBilan implements ICalculeBilan {
  private static final String LOG_TAG = AbstractCalculeBilan.class.getName();

  /**
   * Starts at 0, and updateProgress only accepts higher values. This means any value at or below 0
   * is ignored until forceProgress is used.
   */
  private int mProgress;
  protected ICalculeBilanProgressListener mProgressListener;

  /**
   * Update the progress if required (progress is not above 100)
   *
   * If passed progress is not above the current progress, it is ignored.
   * To set a lower progress, use forceProgress
   *
   * @param parNewProgress new progress value
   * @see #forceProgress(int)
   */
  protected final void updateProgress(final int parNewProgress) {
    Logger.d(LOG_TAG, "updateProgress(parNewProgress = [" + parNewProgress + "])entering");

    // update of progress only if not already better than the given one, and valid.
    if ((parNewProgress > mProgress)
            && (parNewProgress <= 100)) {
      mProgress = parNewProgress;
      notifyProgressToListener();
    }
  }

  /**
   * Sets the progress and notifies the listener, even if the new value is below the current one.
   * Values outside 0..100 are ignored.
   *
   * @param parNewProgress value to set
   * @see #updateProgress(int)
   */
  protected final void forceProgress(final int parNewProgress) {
    Logger.d(LOG_TAG, "forceProgress(parNewProgress = [" + parNewProgress + "])entering");
    if (parNewProgress >= 0 && parNewProgress <= 100) {
      mProgress = parNewProgress;
      notifyProgressToListener();
    } else {
      Logger.w(LOG_TAG, "Invalid progress value, ignored.");
    }
  }

  private void notifyProgressToListener() {
    if (mProgressListener != null) {
      mProgressListener.onCalculeBilanProgressUpdate(mProgress);
    } else {
      Logger.w(LOG_TAG, "No listener to be notified, very strange.");
    }
  }

  /**
   * Convertit une fréquence en channel WiFi
   */
  public static int convertFrequencyToChannel(final int parFrequency) {
    Logger.d(LOG_TAG, "convertFrequencyToChannel(parFrequency = [" + parFrequency + "])entering");

    int returnedValue;
    if (parFrequency == 2484) {
      returnedValue = 14;
    } else if ((parFrequency >= OneWifiMeasure.MIN_WIFI_24GHZ_POSSIBLE_FREQ) && (parFrequency <= OneWifiMeasure.MAX_WIFI_24GHZ_POSSIBLE_FREQ)) {
      returnedValue = ((parFrequency - 2412) / 5) + 1;
    } else if ((parFrequency >= 5170) && (parFrequency <= OneWifiMeasure.MAX_WIFI_5_GHZ_POSSIBLE_FREQ)) {
      returnedValue = ((parFrequency - 5170) / 5) + 34;
    } else {
      returnedValue = -1;
    }
    Logger.d(LOG_TAG, "convertFrequencyToChannel() : returning " + returnedValue);
    return returnedValue;
  }

  /**
   * Convertit un channel WiFi en fréquence
   */
  public static int convertChannelToFrequency(final int parChannel) {
    Logger.d(LOG_TAG, "convertChannelToFrequency( parChannel = [" + parChannel + "])entering");

    int returnedValue;
    if (parChannel == 14) {
      returnedValue = 2484;
    } else if ((parChannel >= 1) && (parChannel <= 14)) {
      returnedValue = ((parChannel - 1) * 5) + 2412;
    } else if ((parChannel >= 36) && (parChannel <= 165)) {
      returnedValue = ((parChannel - 34) * 5) + 5170;
    } else {
      returnedValue = -1;
    }
    Logger.d(LOG_TAG, "convertChannelToFrequency() : returning " + returnedValue);
    return returnedValue;
  }
}
