/*
 * Plain data holder that pairs one SpeedTestInterpretationCode with the values it was derived
 * from: a downstream quality, a maximum downstream rate, a Wi-Fi signal quality and set-top box
 * data. The constructor fills every field through the public setters, and each field can be
 * replaced later through its setter. No field is validated, so any of the object fields may be
 * null.
 */
package com.orange.mylivebox.fr.process.homelan.speedtest;

import com.orange.labs.owtv.data.remote.STBInfosData;
import com.orange.wispeed.model.wifimeasure.SignalQuality;

/**
 * <p/>
 * Holds the interpretation of a speed test together with the data it was based on.
 * <p/>
 */
public class SpeedTestInterpretationResult
{
    /**
     * Log tag
     */
    private static final String LOG_TAG = SpeedTestInterpretationResult.class.getName();
    /**
     * Stays null only if null is passed in, since the constructor always overwrites this initial
     * value.
     */
    private SpeedTestInterpretationCode mSpeedTestCode = null;
    private int mDownStreamQuality;
    /**
     * A float, unlike the int quality field, and passed as the last constructor argument rather
     * than beside the quality.
     */
    private float mDownStreamMax;
    private SignalQuality mSignalQuality;
    private STBInfosData mSTBData;

    /**
     * Arguments come in a different order from the fields: downStreamMax is last, after the signal
     * and set-top box data. The setters are final, so a subclass cannot change what these calls
     * do.
     */
    public SpeedTestInterpretationResult(SpeedTestInterpretationCode SpeedTestCode, int DownStreamQuality, SignalQuality signalQuality, STBInfosData stbInfosData, float downStreamMax)
    {

        setSpeedTestCode(SpeedTestCode);
        setDownStreamQuality(DownStreamQuality);
        setSignalQuality(signalQuality);
        setSTBData(stbInfosData);
        setDownStreamMax(downStreamMax);

    }

    public final void setSTBData(final STBInfosData stbData)
    {
        mSTBData = stbData;

    }

    public final STBInfosData getSTBData()
    {
        return mSTBData;

    }

    public final SpeedTestInterpretationCode getSpeedTestCode()
    {
        return mSpeedTestCode;

    }

    public final void setSpeedTestCode(final SpeedTestInterpretationCode SpeedTestCode)
    {
        mSpeedTestCode = SpeedTestCode;
    }

    public final int getDownStreamQuality()
    {
        return mDownStreamQuality;
    }

    public final void setDownStreamQuality(final int DownStreamQuality)
    {
        mDownStreamQuality = DownStreamQuality;
    }

    public final SignalQuality getSignalQuality()
    {
        return mSignalQuality;
    }

    public final void setSignalQuality(final SignalQuality SignalQuality)
    {
        mSignalQuality = SignalQuality;
    }

    public final float getDownStreamMax()
    {
        return mDownStreamMax;
    }

    public final void setDownStreamMax(final float DownStreamMax)
    {
        mDownStreamMax = DownStreamMax;
    }

    @Override
    public String toString()
    {
        // Object fields are printed through their own toString, and a null field prints as "null".
        return "SpeedTestInterpretationResult{" +
                "mSpeedTestCode=" + mSpeedTestCode +
                ", mDownStreamQuality=" + mDownStreamQuality +
                ", mDownStreamMax=" + mDownStreamMax +
                ", mSignalQuality=" + mSignalQuality +
                ", mSTBData=" + mSTBData +
                '}';
    }
}
