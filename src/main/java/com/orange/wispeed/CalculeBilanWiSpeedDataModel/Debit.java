/*
 * Holds one throughput row: an SINR value with the UDP and TCP throughputs measured at it, plus a
 * physical throughput derived from UDP. The constructor fixes SINR, UDP and TCP through private
 * setters that log each value, so only the physical throughput can change afterward.
 */
package com.orange.wispeed.CalculeBilanWiSpeedDataModel;

import com.orange.tools.logger.Logger;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Debit {
    private static final String LOG_TAG = Debit.class.getName();
    private double mDebitPhy;
    private double mSINR;
    private double mDebitTCP;
    private double mDebitUDP;

    // Worked example: Debit(14, 13.2, 12.6) stores SINR 14, UDP 13.2, TCP 12.6 and physical
    // throughput 13.2 × 1.1 = 14.52. UDP must be set before the derived value is computed.
    public Debit(double parSINR, double parDebitUDP, double parDebitTCP) {
        setSINR(parSINR);
        setDebitUDP(parDebitUDP);
        setDebitTCP(parDebitTCP);
        // phy throughput estimated from the UDP throughput
        setDebitPhy(mDebitUDP * 1.1);
    }

    @SuppressWarnings("unused")
    public final double getDebitPhy() {
        return mDebitPhy;
    }

    // Overwrites only the derived value and leaves UDP unchanged, so the 1.1 ratio no longer holds
    // afterward.
    public final void setDebitPhy(double parDebitPhy) {
        Logger.d(LOG_TAG, "setDebitPhy(parDebitPhy = [" + parDebitPhy + "])entering");
        mDebitPhy = parDebitPhy;
    }

    public final double getSINR() {
        return mSINR;
    }

    private void setSINR(double parSINR) {
        Logger.d(LOG_TAG, "setSINR(parSINR = [" + parSINR + "])entering");
        mSINR = parSINR;
    }

    public final double getDebitTCP() {
        return mDebitTCP;
    }

    private void setDebitTCP(double parDebitTCP) {
        Logger.d(LOG_TAG, "setDebitTCP(parDebitTCP = [" + parDebitTCP + "])entering");
        mDebitTCP = parDebitTCP;
    }

    public final double getDebitUDP() {
        return mDebitUDP;
    }

    private void setDebitUDP(double parDebitUDP) {
        Logger.d(LOG_TAG, "setDebitUDP(parDebitUDP = [" + parDebitUDP + "])entering");
        mDebitUDP = parDebitUDP;
    }

    @Override
    public String toString() {
        return "Debit{" +
            "mDebitPhy=" + mDebitPhy +
            ", mSINR=" + mSINR +
            ", mDebitTCP=" + mDebitTCP +
            ", mDebitUDP=" + mDebitUDP +
            '}';
    }
}
