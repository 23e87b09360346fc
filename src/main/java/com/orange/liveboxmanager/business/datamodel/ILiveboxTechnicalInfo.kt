package com.orange.liveboxmanager.business.datamodel

import java.io.Serializable

/**
 * Public interface for Livebox technical informations, giving access to the Livebox technical informations.
 */
@Suppress("NULLABLE_PROPERTY_TYPE", "RedundantSuppression")
public interface ILiveboxTechnicalInfo : Serializable {

    /**
     * Current Livebox connection mode
     */
    public val liveboxConnectionMode: LiveboxConnectionMode?

    /**
     * The upload current bit rate in kb/s
     */
    public val upStreamCurrentBitRate: Float

    /**
     * The download current bit rate in kb/s
     */
    public val downStreamCurrentBitRate: Float

    /**
     * The upload maximum bit rate in kb/s
     */
    public val upStreamMaxBitRate: Float

    /**
     * The download maximum bit rate in kb/s
     */
    public val downStreamMaxBitRate: Float

    /**
     * The useful upload bit rate in kb/s
     */
    public val upStreamUsefulBitRate: Float

    /**
     * The useful download bit rate in kb/s
     */
    public val downStreamUsefulBitRate: Float

    /**
     * The upload attenuation in dB
     */
    public val upStreamAttenuation: Float

    /**
     * The download attenuation in dB
     */
    public val downStreamAttenuation: Float
}
