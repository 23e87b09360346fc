package com.orange.labs.mrusagequality;

import com.orange.labs.mrusagequality.model.Quality;

/**
 * Implementation of the Voice QoS.
 *
 */
public class VoiceCalculator {
    private static final int W_RSSI = 1;
    private static final int W_RSBQ = 1;
    private static final int W_P_SINR = 1;

    /**
     * Compute of the Quality of Service.
     *
     * @param rssi
     *            the strength of the signal in dB (e.g. -105, -78...).
     * @param rxlev
     *            the bit error rate (0-7, other values are unknown)
     * @return the voice quality.
     */
    public static Quality computeFor2G(final int rssi, final int rxlev) {
        // rxlev outside 0..7 gives UNKNOW. Within range, rssi below -95 is always BAD.
        if (rxlev >= 0 && rxlev <= 7) {
            if (rssi >= -95 && rssi < -80 && rxlev >= 0 && rxlev <= 3) {
                return Quality.MEDIUM;
            }

            // At -80 or above, rxlev 0..5 is GOOD, 6 is MEDIUM, and 7 is BAD. For example, (-90,
            // 2) is MEDIUM, but (-90, 4) is BAD.
            if (rssi >= -80 && rxlev >= 0 && rxlev <= 5) {
                return Quality.GOOD;
            } else if (rssi >= -80 && rxlev == 6) {
                return Quality.MEDIUM;
            }

            return Quality.BAD;
        }
        return Quality.UNKNOW;
    }

    /**
     * Compute of the Quality of Service.
     *
     * @param rssi
     *            the strength of the signal in dBm (e.g. -105, -78...).
     * @param ecno
     *            energy per chip / total received power density (ratio)
     * @return the voice quality.
     */
    public static Quality computeFor3G(final int rssi, final int ecno) {
        // Any positive ecno gives UNKNOW. rssi below -120 always gives BAD.
        if (ecno > 0) {
            return Quality.UNKNOW;
        }

        if (rssi >= -120 && rssi < -101 && ecno >= -10 && ecno <= 0) {
            return Quality.MEDIUM;
        }
        if (rssi >= -101 && rssi < -86) {
            // This range overlaps the MEDIUM one below, and GOOD is tested first. For example,
            // (-90, -8) is GOOD, while (-90, -12) is MEDIUM.
            if (ecno >= -10 && ecno <= 0) {
                return Quality.GOOD;
            } else if (ecno >= -14 && ecno < -6) {
                return Quality.MEDIUM;
            }
        }
        if (rssi >= -86) {
            if (ecno >= -14 && ecno <= 0) {
                return Quality.GOOD;
            } else if (ecno < -14) {
                return Quality.MEDIUM;
            }
        }

        return Quality.BAD;
    }

    /**
     * @param rssi Signal Strength in dBm
     * @return qos quality
     */
    public static Quality computeRssiFor4G(final int rssi){
        if (rssi < -115){
            return Quality.BAD;
        }
        if (rssi < -95){
            return Quality.MEDIUM;
        }
        // Readings above -40 are treated as out of range and give UNKNOW.
        if (rssi <= -40){
            return Quality.GOOD;
        }
        return Quality.UNKNOW;
    }

    /**
     * @param rsbq Reference Signal Receive Quality (dB)
     * @return qos quality
     */
    public static Quality computeRsbqFor4G(final int rsbq){
        if (rsbq >= -12 && rsbq <= -9){
            return Quality.MEDIUM;
        }
        if (rsbq > -9){
            return Quality.GOOD;
        }
        return Quality.BAD;
    }

    /**
     * @param sinr Reference Signal Signal to Interference Noise Ratio (dB)
     * @return qos quality
     */
    public static Quality computeSinrFor4G(final int sinr) {
        if (sinr >= 0 && sinr < 6){
            return Quality.MEDIUM;
        }
        if (sinr >= 6){
            return Quality.GOOD;
        }
        return Quality.BAD;
    }

    public static Quality computeFor4G(Quality rssiQos, Quality rsbqQos, Quality sinrQos){
        // Three equal inputs return that value, even UNKNOW. Otherwise, a single UNKNOW makes the
        // whole result UNKNOW.
        if(rssiQos == rsbqQos && rssiQos == sinrQos){
            return rssiQos;
        } else if (rssiQos == Quality.UNKNOW || rsbqQos == Quality.UNKNOW || sinrQos == Quality.UNKNOW){
            return Quality.UNKNOW;
        } else {
            // With all weights at 1, this is the plain mean of the three value()s rounded up. For
            // example, a mean of 3.3 becomes 4 and gives GOOD.
            double average = Math.ceil((W_RSSI * rssiQos.value() + W_RSBQ * rsbqQos.value() + W_P_SINR * sinrQos.value()) * (1.0 / 3));
            return average >= 4.0 ? Quality.GOOD : average >= 2.0 ? Quality.MEDIUM : Quality.BAD;
        }
    }
}
