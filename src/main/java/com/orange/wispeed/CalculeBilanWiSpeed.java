package com.orange.wispeed;

import com.orange.tools.logger.Logger;
import com.orange.wispeed.CalculeBilanWiSpeedDataModel.Debit;
import com.orange.wispeed.CalculeBilanWiSpeedDataModel.TableDebit;
import com.orange.wispeed.CalculeBilanWiSpeedDataModel.WiSpeedDataModel;
import com.orange.wispeed.model.wifimeasure.Band;
import com.orange.wispeed.model.wifimeasure.Campaign;
import com.orange.wispeed.model.wifimeasure.OneWifiMeasure;
import com.orange.wispeed.model.wifimeasure.Room;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class to work on a Campaign data model to suggest best WiFi channel.
 *
 * It also uses its internal data model for calculation.
 */
public final class CalculeBilanWiSpeed extends AbstractCalculeBilan {


    /**
     * A fraction, not a percentage. A new channel is proposed only when it beats the current one
     * by at least 5% of the best score. For example, best 100 and current 96 differ by 4, which is
     * below 5, so nothing changes.
     */
    private static final Double MINIMAL_IMPROVEMENT_PER_CENT = 0.05;
    /**
     * Scores closer than this are treated as equal, so floating-point noise alone never triggers a
     * channel change.
     */
    private static final double EQUALITY_EPSILON = 0.00000001;
    /*
     * Calibration constant, set to 0 a priori
     */
    private static final double CALIBRATION_CONSTANT = 0;
    /*
     * Facteur de charge du canal (LoadFactor) appliqué à la puissance des réseaux interférents
     */
    private static final double LOAD_FACTOR_CONSTANT = 0.7;
    /**
     * Starting value for the useful signal in dBm. It is far below any table threshold, so a room
     * where the tested network is not heard gets a rate of 0.
     */
    public static final double VERY_VERY_LOW_RSSI = -500;
    private static final double RX_LOW_QUALITY_CONSTANT = 4;
    /**
     * Shared by every instance and built by the first constructor call. The static helpers read
     * it, so an instance must exist before any of them runs.
     */
    private static WiSpeedDataModel mDataModel = null;
    private static final String LOG_TAG = CalculeBilanWiSpeed.class.getName();
    /**
     * Candidates are scanned in this order, and the comparisons are strict, so on equal scores the
     * earlier frequency wins.
     */
    public static final ArrayList<Integer> SUGGESTED_24GHZ_FREQUENCIES = new ArrayList<Integer>(Arrays.asList(2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472));
    public static final ArrayList<Integer> SUGGESTED_5GHZ_MANUAL_FREQUENCIES = new ArrayList<Integer>(Arrays.asList(5180, 5200, 5220, 5240));

    /*
     * construct that uses common data model
     * is only accessible in package
     */
    protected CalculeBilanWiSpeed(ICalculeBilanProgressListener parProgressListener) {
        super();
        if (mDataModel == null) {
            mDataModel = new WiSpeedDataModel();
        }
        mProgressListener = parProgressListener;
    }

    @Override
    public ResCalculeBilan computeBest24GhzChannel(Campaign campaign) throws InvalidCampaignException {
        return this.computeBest24GhzChannel(campaign, WORK_ON_ALL_ROOMS);
    }

    @Override
    public ResCalculeBilan computeBest24GhzChannel(Campaign campaign, int roomPosition) throws InvalidCampaignException {
        ResCalculeBilan res = new ResCalculeBilan();
        Logger.d(LOG_TAG, "computeBest24GhzChannel(" +
                "parCampaign = [" + campaign + "]" +
                "parRoomPosition= [" + roomPosition + "])" +
                "entering");
        // Fails before any progress is reported if the Livebox is not seen in its own room.
        checkRoomLiveboxValidity(campaign);
        double deltaProgressLoop = 0;
        Double bestEstimatedDebit = new Double(0);

        double nbcanaux24GhzSelected = SUGGESTED_24GHZ_FREQUENCIES.size();
        forceProgress(0);

        /* on balaie la table des canaux 2.4Ghz puis on calcule le débit pour chaque canal
         * on mémorise le meilleur débit estimé et son canal correspondant
         * */
        for (Integer Freq : SUGGESTED_24GHZ_FREQUENCIES) {
            Logger.d(LOG_TAG, "calculating debit for freq : " + Freq);
            List<String> coCanaux = computeListCocanalInRoomLivebox(campaign, Freq);

            // Scanning takes 80% of the bar, split over size + 1 steps and reported before each
            // frequency. With 13 frequencies the last report is 12 / 14 * 80 = 68, and the 90 and
            // 100 steps cover the conclusion.
            updateProgress(Double.valueOf(deltaProgressLoop / (nbcanaux24GhzSelected + 1)  * 100 * 0.8).intValue());
            deltaProgressLoop++;
            res.addEstimatedDebit(Freq, calculeDebitTotal(Freq, coCanaux, campaign, roomPosition));

        }

        // Stays -1 when no frequency scores above the starting value of 0.
        int bestFreq = -1;
        for (Integer freq : SUGGESTED_24GHZ_FREQUENCIES) {
            List<Double> vector = res.getEstimatedDebit(freq);
            Double score = CalculeBilanWiSpeed.computeScore(campaign, vector, roomPosition);

            Double estDebit = CalculeBilanWiSpeed.sum(vector);
            if (bestEstimatedDebit < score) {
                bestEstimatedDebit = score;
                bestFreq = freq;
                Logger.d(LOG_TAG, "found a better frequency : " + bestFreq + ", estimated total debit : " + estDebit + ", score : " + score);
            }
            res.addScore(freq, score);
        }

        updateProgress(90);

        Integer freq24Ghz = campaign.getFrequency24Ghz();
        if ((freq24Ghz == null) || (freq24Ghz == 0)) {
            Logger.w(LOG_TAG, "Missing frequency info in Campaign, very strange");
            throw new InvalidCampaignException(InvalidCampaignReason.MISSING_24GHZ_FREQUENCY);
        }
        Double currentScore = res.getScore(freq24Ghz);

        // Not worth changing when the current channel already scores better, is equal within
        // EQUALITY_EPSILON, or trails the best by less than 5% of the best.
        if ((currentScore > bestEstimatedDebit) || // no need to change at all
                (Math.abs(currentScore - bestEstimatedDebit) < EQUALITY_EPSILON) ||
                (bestEstimatedDebit - currentScore < MINIMAL_IMPROVEMENT_PER_CENT * bestEstimatedDebit)) {
            Logger.d(LOG_TAG, "not better, not worth changing");
            res.setWorthChanging(false);
            res.setWorthNotChangingReason("Too low improvement");
        } else {
            res.setWorthChanging(true);
        }

        res.setSuggestedNewChannel(AbstractCalculeBilan.convertFrequencyToChannel(bestFreq));
        Logger.d(LOG_TAG, "computeBest24GhzChannel() returning = " + res);

        // Only a whole-campaign run is stored on the campaign; a single-room run just returns its
        // result.
        if (roomPosition == WORK_ON_ALL_ROOMS) {
            campaign.setBest24GhzChannel(res);
        }

        // WiSpeedEngine end
        updateProgress(100);

        return res;
    }

    /**
     * method to compute a list of co-channel
     * @param campaign : the campaign to be processed
     * @param freq the desired frequency
     * @return the list of BSSID co-sanal networks
     * @throws InvalidCampaignException if the campaign is not valid
     */
    private List<String> computeListCocanalInRoomLivebox(Campaign campaign, Integer freq) throws InvalidCampaignException {
        // on balaie la liste des OneWifiMeasure constituant la mesure : attention look for highest measures

        List<String> res = new ArrayList<String>();

        // Co-channel networks are measures in the Livebox room on exactly this frequency and above
        // -82 dBm, excluding both Livebox BSSIDs and networks flagged by shouldBeIgnored. A BSSID
        // measured twice is listed twice.
        Room liveboxRoom = campaign.getLiveboxRoom();

        if (liveboxRoom == null) {
            throw new InvalidCampaignException(InvalidCampaignReason.NO_ROOM_MARKED_AS_LIVEBOX);
        }
        if ((campaign.getBSSID24Ghz() == null)
                && (campaign.getBSSID5Ghz() == null)) {
            throw new InvalidCampaignException(InvalidCampaignReason.NO_BSSID_FOR_24_AND_5);
        }

        /* only take referenced measures in the room that has been decided to be the Livebox's room (or the initialized one) */
        for (OneWifiMeasure oneWifiMeasure : liveboxRoom.getHighestMeasures()) {
            // A measure without BSSID aborts the whole scan, even when it is on another frequency.
            if (oneWifiMeasure.getBSSID() != null) {
                // on calcule le niveau de rx ajusté des dernieres mesures
                boolean shouldTake = (oneWifiMeasure.getFrequency() == freq);
                double rx = 0;
                rx += oneWifiMeasure.getRSSI();

                // Seuil RSSIThresholdCoCqnL = -82 dBm;
                boolean proche = (rx > -82);
                // Weaker networks on this channel are not listed here, so calculeDebitLieu counts
                // them as interferers instead.
                if (shouldTake && proche) {
                    // on ne tient pas compte des mesures en 2.4 Ghz portant le BSSID 2.4 couramment utilisé par la livebox, or BSSID de wireless vdsl non pris en compte
                    shouldTake = ((campaign.getBSSID24Ghz() == null) || !oneWifiMeasure.getBSSID().contentEquals(campaign.getBSSID24Ghz()));

                    // ne compte pas le réseau courant = Livebox du client
                    // teste le ssid courant par rapport à la mesure effectuée
                    if ((shouldTake) && (campaign.getBSSID5Ghz() != null)) {
                        if (oneWifiMeasure.getBSSID().contentEquals(campaign.getBSSID5Ghz())) {
                            shouldTake = false;
                        }
                    }
                    if ((shouldTake) && (shouldBeIgnored(oneWifiMeasure, campaign))) {
                        shouldTake = false;
                    }
                    if (shouldTake) {
                        res.add(oneWifiMeasure.getBSSID());
                    }
                }
            } else throw new InvalidCampaignException(InvalidCampaignReason.MISSING_BSSID_FOR_ONEWIFIMEASURE, oneWifiMeasure.toString());
        }
        Logger.d(LOG_TAG, "returned: " + res);

        return res;
    }

    /**
     * returns true if the given OneWifiMeasure is one that we should ignore --actually SSID of communitary network---
     *
     * @param measure the measure to be tested
     * @return true was should ignore this measure (called a communitary network), false otherwise
     * @throws InvalidCampaignException when the campaign is not valid!
     */
    protected static boolean shouldBeIgnored(OneWifiMeasure measure, Campaign campaign) throws InvalidCampaignException {
        boolean res;
        // Both SSID and BSSID must be set, even though only the BSSID is compared.
        if (measure.getSSID() == null) {
            throw new InvalidCampaignException(InvalidCampaignReason.INVALID_SSID, measure.toString());
        }
        if (measure.getBSSID() == null) {
            throw new InvalidCampaignException(InvalidCampaignReason.INVALID_BSSID, measure.toString());
        }

        // if BSSID24 Ghz was not null
        if (campaign.getBSSID24Ghz() == null) {
            // Without a 2.4 GHz Livebox BSSID, no measure is ignored.
            res = false;
        } else {
            // ... and is NOT equal to the low frequency BSSID
            // and it shares the same lower byte:
            // Then we should ignore it
            res = (!measure.getBSSID().contentEquals(campaign.getBSSID24Ghz())) && sameBSSIDCommonPart(measure.getBSSID(), campaign.getBSSID24Ghz());
        }

        Logger.d(LOG_TAG, "returning" +
                "res = " + res);

        return res;
    }

    /**
     * True when s1 ends with s2 minus its first two characters, e.g. 02:11:22:33:44:55 and
     * 06:11:22:33:44:55. The match is case-sensitive, and s2 needs at least two characters or
     * substring throws.
     */
    protected static boolean sameBSSIDCommonPart(String s1, String s2) {
        boolean res = false;
        if ((s2 != null) && (s1 != null)) {
            // compares everything but the first two characters
            res = s1.endsWith(s2.substring(2));
        }
        return res;
    }

    @Override
    public ResCalculeBilan computeBest5GhzChannel(Campaign campaign) throws InvalidCampaignException {
        return computeBest5GhzChannel(campaign, WORK_ON_ALL_ROOMS);
    }

    @Override
    public ResCalculeBilan computeBest5GhzChannel(Campaign campaign, int roomPosition) throws InvalidCampaignException {
        Logger.d(LOG_TAG, "enteringprocessCampaign(" +
                "parCampaign = [" + campaign + "]");

        checkRoomLiveboxValidity(campaign);

        ResCalculeBilan res = new ResCalculeBilan();

        double deltaProgress = 0;
        double NB_5G_CHANNELS_SELECTED = SUGGESTED_5GHZ_MANUAL_FREQUENCIES.size();

        // Starts at -1 rather than 0, so the first 5 GHz frequency is chosen even when every score
        // is 0.
        Double sumEstimatedDebit = -1.0;


        forceProgress(0);

        /* on balaie la table des canaux 5Ghz puis on calcule le débit pour chaque canal
         * on mémorise le meilleur débit estimé et son canal correspondant
         * */
        for (Integer Freq : SUGGESTED_5GHZ_MANUAL_FREQUENCIES) {
            Logger.d(LOG_TAG, "calculating debit for freq : " + Freq);
            List<String> coCanaux = computeListCocanalInRoomLivebox(campaign, Freq);

            // Same split as the 2.4 GHz scan: with 4 frequencies the reports are 0, 16, 32 and 48,
            // then 90 and 100.
            updateProgress(Double.valueOf(deltaProgress / (NB_5G_CHANNELS_SELECTED + 1) * 100 * 0.8).intValue());
            deltaProgress++;
            res.addEstimatedDebit(Freq, calculeDebitTotal(Freq, coCanaux, campaign, roomPosition));

        }
        int bestFreq = -1;
        for (Integer freq : SUGGESTED_5GHZ_MANUAL_FREQUENCIES) {
            List<Double> vector = res.getEstimatedDebit(freq);
            Double sum = sum(vector);
            Double score = CalculeBilanWiSpeed.computeScore(campaign, vector, roomPosition);
            if (sumEstimatedDebit < score) {
                sumEstimatedDebit = score;
                bestFreq = freq;
                Logger.d(LOG_TAG, "found a better frequency : " + bestFreq + ", estimated total debit : " + sum + ", score : " + score);
            }
            res.addScore(freq, score);
        }

        updateProgress(90);
        Integer freq5Ghz = campaign.getFrequency5Ghz();
        if ((freq5Ghz == null) || (freq5Ghz == 0)) {
            Logger.w(LOG_TAG, "Missing frequency info in Campaign, very strange");
            throw new InvalidCampaignException(InvalidCampaignReason.MISSING_5GHZ_FREQUENCY);
        }
        Double currentScore = res.getScore(freq5Ghz);
        if ((currentScore > sumEstimatedDebit) || // no need to change at all
                (Math.abs(currentScore - sumEstimatedDebit) < EQUALITY_EPSILON) ||
                (sumEstimatedDebit - currentScore < MINIMAL_IMPROVEMENT_PER_CENT * sumEstimatedDebit)) {
            Logger.d(LOG_TAG, "not better, not worth changing");
            res.setWorthChanging(false);
            res.setWorthNotChangingReason("Too low improvement");
        } else {
            res.setWorthChanging(true);
        }

        res.setSuggestedNewChannel(AbstractCalculeBilan.convertFrequencyToChannel(bestFreq));
        Logger.d(LOG_TAG, "computeBest5GhzChannel() returning = " + res);

        // WiSpeedEngine end
        updateProgress(100);

        return res;

    }

    /**
     * Requires a Livebox room, at least one Livebox BSSID, and a measure in that room whose BSSID
     * matches one of them exactly (case-sensitive). Measures without BSSID are skipped here.
     */
    private void checkRoomLiveboxValidity(Campaign campaign) throws InvalidCampaignException {
        // check that a room has been marked as a Livebox...
        Room liveboxRoom = campaign.getLiveboxRoom();
        if (liveboxRoom == null) {
            throw new InvalidCampaignException(InvalidCampaignReason.NO_ROOM_MARKED_AS_LIVEBOX);
        }
        if ((campaign.getBSSID24Ghz() == null)
                && (campaign.getBSSID5Ghz() == null)) {
            throw new InvalidCampaignException(InvalidCampaignReason.NO_BSSID_FOR_24_AND_5);
        }
        // ... and the livebox was found in the livebox room with one of its BSSIDs
        boolean found = false;
        /* only take referenced measures in the room that has been decided to be the Livebox's room (or the initialized one) */
        for (OneWifiMeasure oneWifiMeasure : liveboxRoom.getHighestMeasures()) {
            if (oneWifiMeasure.getBSSID() != null) {
                if ((campaign.getBSSID5Ghz() != null) && (oneWifiMeasure.getBSSID().contentEquals(campaign.getBSSID5Ghz()))) {
                    found = true;
                } else if ((campaign.getBSSID24Ghz() != null) && (oneWifiMeasure.getBSSID().contentEquals(campaign.getBSSID24Ghz()))) {
                    found = true;
                }
            }
        }
        if (!found) {
            throw new InvalidCampaignException(InvalidCampaignReason.LIVEBOX_NOT_IN_MEASURES);
        }
    }

    /**
     * For all rooms the score is 1 / sum(1 / debit) over valuable rooms, so the weakest room
     * dominates: debits 10 and 40 give 1 / (0.1 + 0.025) = 8. A 0 debit in a valuable room makes
     * the score 0. For one room the score is that room's debit.
     */
    protected static Double computeScore(Campaign campaign, List<Double> debits, int roomPosition) {

        Double res=0.0;
        if (roomPosition == WORK_ON_ALL_ROOMS) {
            Double sumOfInverse = 0.0;
            int i = 0;
            boolean zeroIsPresent = false;
            while (i < debits.size()) {
                Double debit = debits.get(i);
                if (campaign != null) {
                    // Debits must be indexed like campaign.getRooms(), as calculeDebitTotal builds
                    // them.
                    Room aRoom = campaign.getRooms().get(i);
                    if (!aRoom.isValuableRoom()) {
                        i++;
                        Logger.d(LOG_TAG, "One Debit ignored");
                        continue;
                    }
                }

                if (debit != 0) {
                    sumOfInverse += 1 / debit;
                } else zeroIsPresent = true;
                if (zeroIsPresent) break;
                i++;
            }
            // a null debit in a valuable room gives a null score
            if (!zeroIsPresent) {
                res = 1 / sumOfInverse;
            }
        } else {
            res = debits.get(roomPosition);
        }
        Logger.d(LOG_TAG, "returning, scoreRes = " + res.toString());

        return res;
    }

    /**
     * Returns one value per room in getRooms() order. Rooms other than roomPosition get 0.0, and
     * estimates are stored on the rooms only for whole-campaign runs.
     */
    private static List<Double> calculeDebitTotal(int parFrequency, List<String> parCoCanaux, Campaign parCampaign, int roomPosition) throws InvalidCampaignException {
        Logger.d(LOG_TAG, "entering : " +
                "parFrequency = [" + parFrequency + "], " +
                "parCampaign = [" + parCampaign + "]");

        final List<Double> res = new ArrayList<Double>();

        int i = 0;
        Double debitLieu;
        for (Room room : parCampaign.getRooms()) {
            debitLieu = 0.0;

            if ((roomPosition == i) || (roomPosition == WORK_ON_ALL_ROOMS)) {
                debitLieu = calculeDebitLieu(parFrequency, parCoCanaux, room, parCampaign);
            }
            res.add(debitLieu);
            if (roomPosition == WORK_ON_ALL_ROOMS) {
                room.addEstimatedDebit(parFrequency, debitLieu);
            }
            i++;
        }

        Logger.d(LOG_TAG, "calculeDebitTotal() returning = " + res);

        return res;

    }

    private static Double calculeDebitLieu(int parFrequency, List<String> parCoCanaux, Room parOneRoom, Campaign parCampaign) throws InvalidCampaignException {
        Logger.d(LOG_TAG, "entering" +
                "parFrequency = [" + parFrequency + "], " +
                "parOneRoom = [" + parOneRoom + "]");
        final Double res;

        /* calculNoisePower : noisePower = 10 ^ [(-115 + ElementParameters.conversionChannelByteToDbm[paramFreq] + eltSelected.typicalNf) * 0.1] */
        int campaignChannel = AbstractCalculeBilan.convertFrequencyToChannel(parFrequency);
        Band band = Band.convertFrequencyToBand(parFrequency);

        // Thermal noise floor as linear power, from -115 + 10 log10(bandwidth) + noise figure in
        // dB. With bandwidth 20 and figure 7 the exponent is -95 dB, about 3.2e-10.
        double puissTotNoiseWatt = Math.pow(10, 0.1 * (-115 +
                10 * Math.log10(mDataModel.getTechno(band).getBandWidth()) +
                mDataModel.getTechno(band).getTypicalNf()));

        // BSSID of the tested network in the band of the given frequency
        final String tested24SSID =
                band == Band.BAND_24 ?
                        parCampaign.getBSSID24Ghz() :
                        parCampaign.getBSSID5Ghz();

        final TableDebit tableDebit = mDataModel.getTechno(band).getTableDebit();
        // This holds dBm, not watts; it meets the linear noise only after the log conversion in
        // the SINR below.
        double totalUsefulPowerWatt = VERY_VERY_LOW_RSSI; // initializes power of the useful signal -- set it to a very low value to compute some data regarding the wireless signal
        int ecart;
        String oneMeasureBSSID;
        /* we look for highest measures in the given room */
        for (OneWifiMeasure measure : parOneRoom.getHighestMeasures()) {
            // if this is the same channel, we add to the noise power a fraction given by the RX
            int measureChannel = AbstractCalculeBilan.convertFrequencyToChannel(measure.getFrequency());
            // Only same-band measures count. shouldBeIgnored below throws on a measure without
            // SSID or BSSID.
            if (band != Band.convertFrequencyToBand(measure.getFrequency())) {
                Logger.v(LOG_TAG, "Ignored other band measure : " + measure);
                continue;
            }
            if (shouldBeIgnored(measure, parCampaign)) {
                Logger.v(LOG_TAG, "Ignored communitary network : " + measure);
                continue;
            }

            // we compute the useful power, i.e. the maximum of all useful powers, for the freq given and the BSSID given
            // WARNING: test that items are not null before each comparison

            // comparison of BSSID in lowcase
            oneMeasureBSSID = measure.getBSSID();
            // The BSSID match is case-insensitive. Each match overwrites the useful power, so the
            // last matching measure in the list is kept.
            if ((tested24SSID != null) && (oneMeasureBSSID != null) && (oneMeasureBSSID.toLowerCase().contentEquals(tested24SSID.toLowerCase()))) {
                totalUsefulPowerWatt = measure.getRSSI() - RX_LOW_QUALITY_CONSTANT + CALIBRATION_CONSTANT;
            } else {
                if (tested24SSID == null) {
                    Logger.e(LOG_TAG, "Null tested network BSSID");
                }
                // is the interfering cocanal
                // co-channel networks already listed are not counted as interferers
                if ((measureChannel != campaignChannel) || (!parCoCanaux.contains(oneMeasureBSSID)))
                {
                    // Listed co-channel networks are left out here because calculeDebitPhy shares
                    // the rate with them instead. Anything else within the protection range adds
                    // LOAD_FACTOR times its power minus the protection ratio for that channel
                    // distance. For example, -70 dBm at distance 0 with ratio 0 adds 0.7 *
                    // 10^-7.4, about 2.8e-8.
                    ecart = Math.abs(measureChannel - campaignChannel);
                    if (ecart < mDataModel.getTechno(band).getNbRapportsProtection() && ecart >= 0) {
                        puissTotNoiseWatt += LOAD_FACTOR_CONSTANT * Math.pow(10,
                                0.1 * (
                                        measure.getRSSI() - RX_LOW_QUALITY_CONSTANT + CALIBRATION_CONSTANT
                                                - mDataModel.getTechno(band).getRapportProtection().get(ecart)
                                )
                        );
                    } else {
                        Logger.d(LOG_TAG, "too high ecart ==> low interference, ignoring it");
                    }
                }
            }
        }
        // SINR in dB is the useful dBm minus the noise in dB. For example, -60 dBm against noise
        // 3.2e-10 (-95 dB) gives 35.
        res = calculeDebitPhy(tableDebit, band, totalUsefulPowerWatt - 10 * Math.log10(puissTotNoiseWatt), parCoCanaux.size(), LOAD_FACTOR_CONSTANT);
        Logger.d(LOG_TAG, "returning = " + res);

        return res;
    }

    private static double calculeDebitPhy(
            TableDebit tableDebit,
            Band band,
            double sinr, int nbCocanal,
            double charge
    ) {
        Logger.d(LOG_TAG, "calculeDebitPhy(" +
                "sinr = [" + sinr + "], " +
                "nbCocanal = [" + nbCocanal + "]," +
                " charge = [" + charge + "])" +
                "entering");

        double debit = 0.0;
        double adjustedSinr = sinr - mDataModel.getTechno(band).getMergeFadingEtTrajMult();
        int i = 0;
        // The table must hold at least one entry, sorted by rising SINR. This finds the first
        // entry above adjustedSinr: i == 0 means below the table, and i == size means above it.
        while (i < tableDebit.getNbDphy() && !(adjustedSinr < tableDebit.getDebitPhyList().get(i).getSINR())) {
            i++;
        }

        // within the fading margin below the first entry: linear ramp on the raw sinr
        if (i == 0 && sinr >= tableDebit.getDebitPhyList().get(0).getSINR()) {
            // Ramps from 0 at the first threshold up to the first rate one margin above it. With a
            // zero margin this branch cannot run, since adjustedSinr then equals sinr, so there is
            // no division by zero.
            double aFirstSINR = tableDebit.getDebitPhyList().get(0).getSINR();
            debit = tableDebit.getDebitPhyList().get(0).getDebitPhy() * (sinr - aFirstSINR) / mDataModel.getTechno(band).getMergeFadingEtTrajMult();
        }

        if ((i == tableDebit.getNbDphy()) && (tableDebit.getNbDphy() > 0)) {
            Debit oneDebit = tableDebit.getDebitPhyList().get(tableDebit.getNbDphy() - 1);
            if (oneDebit != null) {
                debit = oneDebit.getDebitPhy();
            }
        }
        if ((i != 0) && (i != tableDebit.getNbDphy())) {
            // Linear interpolation: entries (5 dB, 6) and (10 dB, 12) with adjustedSinr 8 give
            // alpha 0.6 and a debit of 9.6.
            Double alpha = (adjustedSinr - tableDebit.getDebitPhyList().get(i - 1).getSINR()) / (tableDebit.getDebitPhyList().get(i).getSINR() - tableDebit.getDebitPhyList().get(i - 1).getSINR());
            Double DbevB = tableDebit.getDebitPhyList().get(i - 1).getDebitPhy();
            Double DaevB = tableDebit.getDebitPhyList().get(i).getDebitPhy();
            debit = DbevB + alpha * (DaevB - DbevB);
        }
        // the throughput is shared with the co-channel networks, weighted by their load
        double res = debit / (1 + nbCocanal * charge);

        // For example, 9.6 shared with 2 co-channel networks at load 0.7 becomes 9.6 / 2.4 = 4.0.
        Logger.d(LOG_TAG, "calculeDebitPhy() returning = " + res);
        return res;
    }


    /**
     *
     * @param list of double values
     * @return the sum of all values
     */
    private static Double sum(List<Double> list) {
        // An empty list sums to 0.0.
        Double sum = 0.0;
        for (Double value : list)
            sum += value;
        return sum;
    }
}
