package com.orange.liveboxmanager.business.datamodel.internal

import com.orange.liveboxmanager.business.datamodel.ILiveboxTechnicalInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode

/**
 * Livebox Technical Info model used internally by the business
 */
data class LiveboxTechnicalInfoInternal(
        /**
         * returns UpStream max bit rate
         *
         * @return UpStream max bit rate
         */
        override var upStreamMaxBitRate: Float = 0f,
        /**
         * returns DownStream max bit rate
         *
         * @return DownStream max bit rate
         */
        override var downStreamMaxBitRate: Float = 0f,
        /**
         * returns UpStream attenuation
         *
         * @return UpStream attenuation
         */
        override var upStreamAttenuation: Float = 0f,
        /**
         * returns DownStream attenuation
         *
         * @return DownStream attenuation
         */
        override var downStreamAttenuation: Float = 0f,
        /**
         * returns UpStream current bit rate
         *
         * @return UpStream current bit rate
         */
        override var upStreamCurrentBitRate: Float = 0f,
        /**
         * returns DownStream current bit rate
         *
         * @return DownStream current bit rate
         */
        override var downStreamCurrentBitRate: Float = 0f,
        /**
         * returns UpStream useful bit rate
         *
         * @return UpStream useful bit rate
         */
        override var upStreamUsefulBitRate: Float = 0f,
        /**
         * returns DownStream useful bit rate
         *
         * @return DownStream useful bit rate
         */
        override var downStreamUsefulBitRate: Float = 0f,
        /**
         * returns connection mode
         *
         * @return Livebox connection mode
         * @see LiveboxConnectionMode
         */
        override var liveboxConnectionMode: LiveboxConnectionMode = LiveboxConnectionMode.UNKNOWN
) : ILiveboxTechnicalInfo
