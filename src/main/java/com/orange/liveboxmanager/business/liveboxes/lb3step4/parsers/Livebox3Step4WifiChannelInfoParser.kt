/*
 * Reads status.wlanradio from a Livebox 3 response and builds one LiveboxWifiChannelInfo for each
 * radio key, in the order the keys are iterated. getFullWiFiChannelInfo walks the nodes and
 * applies the same status error check as the other step-4 parsers. For each radio,
 * getAntennaWifiChannelInfo fills a builder with the auto-selection flag, the channel set, the
 * current channel and the name. It then creates the entry with the frequency band.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers

import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfo
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.tools.logger.Logger

import kotlin.jvm.JvmStatic

import org.json.JSONObject

internal object Livebox3Step4WifiChannelInfoParser {
    private val LOG_TAG = Livebox3Step4WifiChannelInfoParser::class.java.name

    /**
     * A null JSON gives an empty list. A missing status node throws Step4ParserException when the
     * box reported errors, and ParsingException otherwise. A missing wlanradio node, or a radio
     * key whose value is not an object, throws ParsingException and discards the entries already
     * collected.
     */
    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getFullWiFiChannelInfo(parJSON: JSONObject?,
                               vararg parsingParameters: Any?): ArrayList<LiveboxWifiChannelInfo> {
        Logger.v(LOG_TAG, "getFullWiFiChannelInfo() start")
        val list = arrayListOf<LiveboxWifiChannelInfo>()

        parJSON?.run {
            with(optJSONObject("status")) {
                if (this == null) {
                    Logger.e(LOG_TAG, "No 'status' node in JSON : $parJSON")
                    val liveboxErrors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)

                    if (!liveboxErrors.isEmpty()) {
                        Logger.e(LOG_TAG, "Associated returned Error : $liveboxErrors")
                        throw Step4ParserException(liveboxErrors)
                    }
                    throw ParsingException("No 'status' node in JSON : $parJSON")
                }
                this
            }.optJSONObject("wlanradio").let {
                if (it == null) {
                    val msg = "\"wlanradio\" parameter not found"
                    Logger.e(LOG_TAG, msg)
                    throw ParsingException(msg)
                }
                it
            }.run {
                (this.keys() as Iterator<String>).forEach { paramName ->
                    this.optJSONObject(paramName).let {
                        if (it == null) {
                            val msg = "\"$paramName\" parameter not found"
                            Logger.e(LOG_TAG, msg)
                            throw ParsingException(msg)
                        }
                        it
                    }.run {
                        list += getAntennaWifiChannelInfo(paramName, this)
                    }
                }
            }
        }

        return list
    }




    @Throws(ParsingException::class)
    private fun getAntennaWifiChannelInfo(parAntennaName: String,
                                          antennaNode: JSONObject?): LiveboxWifiChannelInfo {
        if (antennaNode == null) {
            Logger.e(LOG_TAG, "null input")
            throw ParsingException("null input")
        }

        val builder = LiveboxWifiChannelInfo.Builder()

        // An absent AutoChannelEnable key counts as disabled.
        with(antennaNode.optBoolean("AutoChannelEnable", false)) {
            builder.setAutoSelectionEnabled(this)
            Logger.d(LOG_TAG, "Success; AutoChannelEnable : $this")
        }

        // The PossibleChannels key must exist. Its value is split on commas and each piece is
        // parsed as an Int, so "1,6,11" gives {1, 6, 11}. Parsing stops at the first bad piece but
        // keeps the channels already added, so "1,x,11" gives {1}, and that partial set is still
        // stored.
        with(antennaNode.takeIf { it.has("PossibleChannels") }?.optString("PossibleChannels")) {
            if (this == null) {
                Logger.e(LOG_TAG, "PossibleChannels not found")
                throw ParsingException("PossibleChannels not found")
            }
            hashSetOf<Int>().let { lSet ->
                try {
                    this.split(",").forEach {
                        lSet.add(it.toInt())
                    }
                } catch (ex: NumberFormatException) {
                    Logger.w(LOG_TAG, "Failed to convert channels string to integer values : $this")
                }
                builder.setPossibleChannels(lSet)
                Logger.d(LOG_TAG, "Success; PossibleChannels found : $lSet")
            }
        }

        "Channel".let { channelKey ->
            antennaNode.optInt(channelKey, -1).let {
                builder.setChannel(it)
                Logger.d(LOG_TAG, "Success; Channel : $it")
            }
        }

        // Any band text containing "2.4" selects 2.4 GHz. Every other value, including an absent
        // key, selects 5 GHz.
        return antennaNode.optString("OperatingFrequencyBand").let {
            if (it.contains("2.4")) {
                LiveboxWifiChannelInfo.RadioType.WL_2_4_GHZ
            } else {
                LiveboxWifiChannelInfo.RadioType.WL_5_GHZ
            }
        }.run {
            // The antenna name must be set on the builder before create, which receives the chosen
            // radio type.
            builder.setAntennaName(parAntennaName)
            builder.create(this)
        }
    }
}
