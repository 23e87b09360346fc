/*
 * Describes one Wi-Fi radio's channel settings: its name, band, allowed channels, current channel
 * and whether automatic channel selection is on. Instances come either from the primary
 * constructor or from Builder, whose setters chain and whose create call supplies the band.
 */
package com.orange.liveboxmanager.business.datamodel

data class LiveboxWifiChannelInfo(val name: String? = null, val bandFrequency: RadioType? = null,
                                  val possibleChannels: Set<Int>? = HashSet(), val channel: Int = -1,
                                  val isAutoSelectionEnabled: Boolean = false) {

    enum class RadioType {
        WL_2_4_GHZ,
        WL_5_GHZ
    }

    class Builder {
        private var nestedAntennaName: String? = null
        /**
         * Starts at 0, not the constructor's -1, so a built instance with no setChannel call
         * reports channel 0.
         */
        private var nestedChannel: Int = 0
        private var nestedAutoSelectionEnabled: Boolean = false
        /**
         * Stays null unless it is set, whereas the constructor's default is an empty set.
         */
        private var nestedPossibleChannels: Set<Int>? = null

        fun setPossibleChannels(aPossibleChannels: Set<Int>?): Builder {
            nestedPossibleChannels = aPossibleChannels
            return this
        }

        fun setChannel(aChannel: Int): Builder {
            nestedChannel = aChannel
            return this
        }

        fun setAutoSelectionEnabled(aAutoSelectionEnabled: Boolean): Builder {
            nestedAutoSelectionEnabled = aAutoSelectionEnabled
            return this
        }

        fun setAntennaName(parAntennaName: String?): Builder {
            nestedAntennaName = parAntennaName
            return this
        }

        /**
         * The band is the only value create requires; other fields keep what the setters last
         * stored, so one builder can produce several instances.
         */
        fun create(parWifiBand: RadioType): LiveboxWifiChannelInfo {
            return LiveboxWifiChannelInfo(nestedAntennaName, parWifiBand, nestedPossibleChannels, nestedChannel,
                    nestedAutoSelectionEnabled)
        }
    }
}
