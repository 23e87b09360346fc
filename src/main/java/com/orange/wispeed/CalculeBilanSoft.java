package com.orange.wispeed;

import com.orange.tools.logger.Logger;
import com.orange.wispeed.model.wifimeasure.Campaign;
import com.orange.wispeed.model.wifimeasure.OneWifiMeasure;
import com.orange.wispeed.model.wifimeasure.Room;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Class having methods that will calculate the best wifi channel, basing on the given data (campaign).
 *
 * For each candidate frequency, a debit is estimated in every room: the maximum physical debit
 * is divided by one plus the number of cochannels (other networks interfering on this frequency).
 * The results of all rooms are added, and the frequency giving the higher total debit is proposed.
 *
 * Progress is reported to the listener during the calculation.
 *
 * @see ICalculeBilan
 */
public final class CalculeBilanSoft extends AbstractCalculeBilan {
  private static final String LOG_TAG = CalculeBilanSoft.class.getName();

  /**
   * Stores the listener that receives progress updates. If it is null, progress is only logged as
   * a warning.
   */
  protected CalculeBilanSoft(final ICalculeBilanProgressListener parProgressListener) {
    this.mProgressListener = parProgressListener;
  }

  /**
   * Passed to calculeDPhy as the load value for every room.
   */
  private static final double CHARGE_PER_CENT = 0.5d; // 50 % value
  /**
   * Debit of a room with no cochannel. Each cochannel divides it further.
   */
  public static final int DEBIT_PHYSIQUE_WIFI_N = 450;

  /**
   * Supported 2.4 Ghz channels with the value in Mhz.
   */
  public static final ArrayList<Integer> SUGGESTED_24GHZ_FREQUENCIES = new ArrayList<Integer>(Arrays.asList(2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472));

  /**
   * Supported 5 Ghz channels with the value in Mhz.
   */
  public static final ArrayList<Integer> SUGGESTED_5GHZ_FREQUENCIES = new ArrayList<Integer>(Arrays.asList(5180, 5200, 5220, 5240));

  @Override
  public ResCalculeBilan computeBest24GhzChannel(Campaign parCampaign) throws InvalidCampaignException {
    ResCalculeBilan res = new ResCalculeBilan();

    int bestFrequency = -1;
    int bestDebit = -1;
    Logger.d(LOG_TAG, "computeBest24GhzChannel(parCampaign = [" + parCampaign + "])entering");

    double width = (double) CalculeBilanWiSpeed.SUGGESTED_24GHZ_FREQUENCIES.size() + 1;
    double howMuchAdded = 0;
    // Resets to 0 first, because updateProgress cannot lower a value left over from a previous
    // run.
    forceProgress(0);

    for (Integer oneFrequency : SUGGESTED_24GHZ_FREQUENCIES) {
      Logger.d(LOG_TAG, "computeBest24GhzChannel() calculating debit for freq : " + oneFrequency);
      // Reports the share of frequencies already tried, before computing the next one. The final
      // 100 is sent after the loop.
      updateProgress((int) (howMuchAdded / width * 100));
      howMuchAdded++;
      int calculatedDebit = calculeDebitTotal(oneFrequency, parCampaign);
      // The comparison is strict, so on equal debits the earliest frequency in the list is kept.
      // If the campaign has no rooms, every total is 0, and the first frequency is suggested.
      if (bestDebit < calculatedDebit) {
        bestFrequency = oneFrequency;
        Logger.d(LOG_TAG, "computeBest24GhzChannel() found a better frequency : " + bestFrequency + ", estimated debit : " + calculatedDebit);
        bestDebit = calculatedDebit;
      }
    }

    Integer currentFreq = parCampaign.getFrequency24Ghz();
    // worthChanging is only set when a current frequency is known. Otherwise ResCalculeBilan keeps
    // its own default.
    if (currentFreq != null && currentFreq != 0) {
      int calcForCurrentDebit = calculeDebitTotal(currentFreq, parCampaign);
      // Counts as worth changing only when the current frequency's total differs from the best
      // total.
      if (calcForCurrentDebit == bestDebit) {
        Logger.d(LOG_TAG, "computeBest24GhzChannel() not better, not worth changing");
        res.setWorthChanging(false);
      } else {
        res.setWorthChanging(true);
      }
    }

    updateProgress(100);

    res.setSuggestedNewChannel(convertFrequencyToChannel(bestFrequency));

    Logger.d(LOG_TAG, "computeBest24GhzChannel() returning = " + res);
    return res;
  }

  @Override
  public ResCalculeBilan computeBest24GhzChannel(Campaign parCampaign, int oldChannel) throws InvalidCampaignException {
    return computeBest24GhzChannel(parCampaign);
  }

  @Override
  public ResCalculeBilan computeBest5GhzChannel(Campaign parCampaign) throws InvalidCampaignException {
    Logger.d(LOG_TAG, "computeBest5GhzChannel(parCampaign = [" + parCampaign + "])entering");
    ResCalculeBilan res = new ResCalculeBilan();

    int width = CalculeBilanWiSpeed.SUGGESTED_5GHZ_MANUAL_FREQUENCIES.size();
    forceProgress(0);
    int bestFrequency = -1;
    int bestDebit = -1;

    for (Integer oneFrequency : SUGGESTED_5GHZ_FREQUENCIES) {
      Logger.d(LOG_TAG, "computeBest5GhzChannel() calculating debit for freq : " + oneFrequency);
      int calculatedDebit = calculeDebitTotal(oneFrequency, parCampaign);
      if (bestDebit < calculatedDebit) {
        bestFrequency = oneFrequency;
        Logger.d(LOG_TAG, "computeBest5GhzChannel() found a better frequency : " + bestFrequency + ", estimated debit : " + calculatedDebit);
        bestDebit = calculatedDebit;
      }
    }

    Integer currentFreq = parCampaign.getFrequency5Ghz();
    if (currentFreq != null && currentFreq != 0) {
      int calcForCurrentDebit = calculeDebitTotal(currentFreq, parCampaign);
      // On a tie, the current frequency is suggested instead of changing to another frequency with
      // the same total.
      if (calcForCurrentDebit == bestDebit) {
        Logger.d(LOG_TAG, "computeBest5GhzChannel() not better, not worth changing");
        bestFrequency = currentFreq;
      }
    }

    updateProgress(100);
    res.setSuggestedNewChannel(convertFrequencyToChannel(bestFrequency));

    Logger.d(LOG_TAG, "computeBest5GhzChannel() returning = " + res);
    return res;
  }

  @Override
  public ResCalculeBilan computeBest5GhzChannel(Campaign parCampaign, int parCurrentFrequency) throws InvalidCampaignException {
    return computeBest5GhzChannel(parCampaign);
  }

  // ==================================================================================================
  // Debit calculation
  // ==================================================================================================
  private static int calculeDebitTotal(int parFrequency, Campaign parCampaign) throws InvalidCampaignException {
    Logger.d(LOG_TAG, "calculeDebitTotal(parFrequency = [" + parFrequency + "], parCampaign = [" + parCampaign + "])entering");
    // Sum of the per-room debits. Example: two rooms at 450 and 180 give 630.
    int appreciateDebit = 0;
    List<Room> oneCampaignRooms = parCampaign.getRooms();
    for (Room oneRoom : oneCampaignRooms) {
      int debitLieu = calculeDebitLieu(parFrequency, oneRoom, parCampaign);
      appreciateDebit += debitLieu;
    }
    Logger.d(LOG_TAG, "calculeDebitTotal() returning = " + appreciateDebit);
    return appreciateDebit;
  }

  private static int calculeDebitLieu(int parFrequency, Room parOneRoom, Campaign parCampaign) throws InvalidCampaignException {
    Logger.d(LOG_TAG, "calculeDebitLieu(parFrequency = [" + parFrequency + "], parOneRoom = [" + parOneRoom + "])entering");
    // Passed as 0 for every room.
    double sinR = 0; // SINR is not taken into account
    int channelDebit = calculeDPhy(sinR, calculNbCoCanal(parFrequency, parOneRoom, parCampaign), CHARGE_PER_CENT);
    Logger.d(LOG_TAG, "calculeDebitLieu() returning = " + channelDebit);
    return channelDebit;
  }

  /**
   * Returns 450 / (1 + nbCoCanal), rounded. With no cochannel it returns 450. Example: 1.5
   * cochannels gives 450 / 2.5 = 180.
   */
  private static int calculeDPhy(final double parSinr, final float parNbCoCanal, final double parChargePerCent) {
    Logger.d(LOG_TAG, "calculeDPhy(sinr = [" + parSinr + "], nbCocanal = [" + parNbCoCanal + "], CHARGE_PER_CENT = [" + parChargePerCent + "])entering");
    float sinR = DEBIT_PHYSIQUE_WIFI_N;
    if (parNbCoCanal > 0) {
      // coef of debit if there is only us : 1 = 100% of debit.
      float coefDebit = (float) 1.0;

      // coef of loss: one more for each cochannel network.
      float coefLoss = (float) 1.0 + parNbCoCanal;

      // debit reduced divided by number of cochannel people
      sinR = ((coefDebit * DEBIT_PHYSIQUE_WIFI_N) / coefLoss);
    }
    Logger.d(LOG_TAG, "calculeDPhy() returning = " + sinR);
    return Math.round(sinR);
  }

  /**
   * Computes the number of cochannels (people on same frequency), and returns this value.
   * @param parFrequency Frequency to count cochannels of, in Mhz.
   * @param parOneRoom Room to calculate.
   * @param parCampaign Campaign containing various data.
   * @return The weighted number of cochannels
   */
  private static float calculNbCoCanal(final int parFrequency, final Room parOneRoom, final Campaign parCampaign) throws InvalidCampaignException {
    // Weighted count of the other networks measured in the room. Only getHighestMeasures is used.
    Logger.d(LOG_TAG, "calculNbCoCanal(parFrequency = [" + parFrequency + "], parOneRoom = [" + parOneRoom + "], parCampaign = [" + parCampaign + "])entering");
    // result = sum of the interference of every other network measured in the room
    float nbCoCanal = 0;
    Set<OneWifiMeasure> oneWifiMeasureInRoom = parOneRoom.getHighestMeasures();
    for (OneWifiMeasure oneWifiMeasure : oneWifiMeasureInRoom) {
      // A measure is skipped only if its SSID matches the campaign's 2.4 GHz or 5 GHz SSID. A null
      // on either side counts it as another network.
      if ((oneWifiMeasure.getSSID() == null
              || parCampaign.getSSID24ghz() == null
              || parCampaign.getSSID24ghz().getSSID() == null
              || !oneWifiMeasure.getSSID().contentEquals(parCampaign.getSSID24ghz().getSSID())) // not my network
              && (oneWifiMeasure.getSSID() == null
              || parCampaign.getSSID5ghz() == null
              || parCampaign.getSSID5ghz().getSSID() == null
              || !oneWifiMeasure.getSSID().contentEquals(parCampaign.getSSID5ghz().getSSID()))) { // not my network
        nbCoCanal += calculBrouillage(parFrequency, oneWifiMeasure.getFrequency());
      } else {
        Logger.d(LOG_TAG, "calculNbCoCanal() it is our network, ignoring it");
      }
    }
    Logger.d(LOG_TAG, "calculNbCoCanal() returning = " + nbCoCanal);
    return nbCoCanal;
  }

  /**
   * Interference weight by the frequency gap in MHz: 0 gives 1, 5 gives 0.5, 10 gives 0.25, 15
   * gives 0.1, and 20 gives 0.05. Any other gap, including gaps not on a 5 MHz step, gives 0.
   * Example: candidate 2412 with a network on 2422 gives 0.25.
   */
  private static float calculBrouillage(final int parFrequencyA, final int parFrequencyB) {
    float returnedValue = 0;
    final int diff;
    if (parFrequencyA >= parFrequencyB) {
      diff = parFrequencyA - parFrequencyB;
    } else {
      diff = parFrequencyB - parFrequencyA;
    }

    if (diff == 0) {
      returnedValue = 1;
    } else if (diff == 5) {
      returnedValue = (float) 0.5;
    } else if (diff == 10) {
      returnedValue = (float) 0.25;
    } else if (diff == 15) {
      returnedValue = (float) 0.1;
    } else if (diff == 20) {
      returnedValue = (float) 0.05;
    }

    Logger.v(LOG_TAG, "calculBrouillage() returning = " + returnedValue);
    return returnedValue;
  }


}
