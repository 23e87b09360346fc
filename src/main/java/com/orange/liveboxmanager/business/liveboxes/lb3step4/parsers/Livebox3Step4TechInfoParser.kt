/*
 * Turns a Livebox 3 status JSON into one of four results: technical line info, a WAN link status,
 * a PPP login or a PPP session status. The first two methods descend status, dsl and dsl0, and the
 * last two descend status, ppp and ppp_data. The methods share no state beyond the log tag, so
 * they can be called in any order. When the status node is missing, Livebox3Step4ErrorJsonParser
 * is asked for error entries: any it finds raise a Step4ParserException, and otherwise a
 * ParsingException is thrown. A null JSON or a missing leaf node (dsl0 or ppp_data) is read as no
 * current data and gives a default result.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers

import com.orange.liveboxmanager.business.datamodel.ILiveboxTechnicalInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxTechnicalInfoInternal
import com.orange.liveboxmanager.business.liveboxes.common.LiveboxTools
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.tools.logger.Logger

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

internal object Livebox3Step4TechInfoParser {
    private val LOG_TAG = Livebox3Step4TechInfoParser::class.java.name

    /**
     * Builds technical info from status.dsl.dsl0 and takes the connection mode as its only vararg.
     * The mode is stored first, so the early returns for a null JSON or a missing dsl0 node still
     * carry it, with every line field unset. Once dsl0 exists, all six rate and attenuation fields
     * are required. The first missing or non-numeric one throws ParsingException, and no partial
     * object is returned.
     */
    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getTechnicalInfo(parJSON: JSONObject?,
                         vararg parsingParameters: Any?): ILiveboxTechnicalInfo {
        val mode: LiveboxConnectionMode?
        val retour: LiveboxTechnicalInfoInternal

        // Exactly one parameter is accepted, so zero or two parameters throw before any JSON is
        // read.
        if (parsingParameters.size != 1) {
            throw ParsingException("Parameters wrong : parsingParameters = $parsingParameters ")
        }
        mode = parsingParameters[0] as LiveboxConnectionMode?
        retour = LiveboxTechnicalInfoInternal()

        // The mode must be non-null: a null value fails here, before the JSON is examined.
        retour.liveboxConnectionMode = mode!!


        with(
            kotlin.run {
                if (parJSON == null) {
                    Logger.d(LOG_TAG, "Provided null JSON, returning empty default object")
                    return retour
                }
                parJSON
            }.optJSONObject("status")
        ) {
            // A missing status node is first checked for error entries the box reported, so those
            // surface as Step4ParserException instead of a generic parse failure.
            if (this == null) {
                Logger.e(LOG_TAG, "No 'status' node.")
                val liveboxErrors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
                if (!liveboxErrors.isEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error : $liveboxErrors")
                    throw Step4ParserException(liveboxErrors)
                }
                throw ParsingException("No 'status' node in JSON : $parJSON")
            }
            this
        }.optJSONObject("dsl").let {
            if (it == null) {
                throw ParsingException("No 'dsl' node in JSON : $parJSON")
            }
            it
        }.optJSONObject("dsl0").let {
            if (it == null) {
                // A missing dsl0 node is not an error, unlike a missing dsl node: the method
                // returns early with only the mode filled.
                Logger.d(LOG_TAG, "No 'dsl0' node... probably no current connection.")
                return retour
            }
            it
        }.run {
            try {
                // Each current rate is read as a string and parsed to a Float, so "1024" gives
                // 1024.0. That same value is then passed with the mode to
                // LiveboxTools.getUsefulRate to fill the matching useful rate.
                val lFloat = this.getString("UpstreamCurrRate").toFloat()
                retour.upStreamCurrentBitRate = lFloat
                retour.upStreamUsefulBitRate = LiveboxTools.getUsefulRate(lFloat, mode)
            } catch (ex: JSONException) {
                throw ParsingException("No 'UpstreamCurrRate' node in JSON : $parJSON")
            } catch (ex: NumberFormatException) {
                throw ParsingException("Invalid content in 'UpstreamCurrRate' node.")
            }
            try {
                val lFloat = this.getString("DownstreamCurrRate").toFloat()
                retour.downStreamCurrentBitRate = lFloat
                retour.downStreamUsefulBitRate = LiveboxTools.getUsefulRate(lFloat, mode)
            } catch (ex: JSONException) {
                throw ParsingException("No 'DownstreamCurrRate' node in JSON : $parJSON")
            } catch (ex: NumberFormatException) {
                throw ParsingException("Invalid content in 'DownstreamCurrRate' node.")
            }
            // Maximum rates and attenuations are stored exactly as parsed, with no useful-rate
            // step.
            try {
                retour.upStreamMaxBitRate = this.getString("UpstreamMaxRate").toFloat()
            } catch (ex: JSONException) {
                throw ParsingException("No 'UpstreamMaxRate' node in JSON : $parJSON")
            } catch (ex: NumberFormatException) {
                throw ParsingException("Invalid content in 'UpstreamMaxRate' node.")
            }
            try {
                retour.downStreamMaxBitRate = this.getString("DownstreamMaxRate").toFloat()
            } catch (ex: JSONException) {
                throw ParsingException("No 'DownstreamMaxRate' node in JSON : $parJSON")
            } catch (ex: NumberFormatException) {
                throw ParsingException("Invalid content in 'DownstreamMaxRate' node.")
            }
            try {
                retour.upStreamAttenuation = this.getString("UpstreamAttenuation").toFloat()
            } catch (ex: JSONException) {
                throw ParsingException("No 'UpstreamAttenuation' node in JSON : $parJSON")
            } catch (ex: NumberFormatException) {
                throw ParsingException("Invalid content in 'UpstreamAttenuation' node.")
            }
            try {
                retour.downStreamAttenuation = this.getString("DownstreamAttenuation").toFloat()
            } catch (ex: JSONException) {
                throw ParsingException("No 'DownstreamAttenuation' node in JSON : $parJSON")
            } catch (ex: NumberFormatException) {
                throw ParsingException("Invalid content in 'DownstreamAttenuation' node.")
            }
            // This line is reached only when all six fields have parsed.
            return retour
        }
    }


    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getLinkStatus(parJSON: JSONObject?): LiveboxWanLinkStatus {
        // Starts at UNKNOWN and keeps that value for a null JSON, a missing dsl0 node, or any
        // LinkStatus other than the three recognised strings. A missing status or dsl node throws,
        // as in getTechnicalInfo.
        var retour: LiveboxWanLinkStatus = LiveboxWanLinkStatus.UNKNOWN
        if (parJSON == null) {
            return retour
        }
        with(parJSON!!.optJSONObject("status")) {
            if (this == null) {
                Logger.e(LOG_TAG, "No 'status' node.")
                val liveboxErrors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
                if (!liveboxErrors.isEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error : $liveboxErrors")
                    throw Step4ParserException(liveboxErrors)
                }
                throw ParsingException("No 'status' node in JSON : $parJSON")
            }
            this
        }.optJSONObject("dsl").let {
            if (it == null) {

                throw ParsingException("No 'dsl' node in JSON : $parJSON")
            }
            it
        }.optJSONObject("dsl0").let {
            if (it == null) {
                retour = LiveboxWanLinkStatus.UNKNOWN
                Logger.d(LOG_TAG, "No 'dsl0' node... probably no current connection.")
                return retour
            }
            it
        }.run {
            var status: String? = null
            try {
                status = this.getString("LinkStatus")
                // Matching is exact and case-sensitive: "Up" gives UP, "NoSignal" or "Disabled"
                // gives DOWN, and "up" stays UNKNOWN.
                if ("Up".contentEquals(status)) {
                    retour = LiveboxWanLinkStatus.UP
                } else if ("NoSignal".contentEquals(status) ||
                    "Disabled".contentEquals(status)
                ) {
                    retour = LiveboxWanLinkStatus.DOWN
                }
            } catch (ex: JSONException) {
                // A missing LinkStatus key throws, even though a missing dsl0 node only gives
                // UNKNOWN.
                throw ParsingException("No 'LinkStatus' node in JSON : $parJSON")
            }
        }
        return retour
    }


    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getPPPLogin(parJSON: JSONObject?): String {
        // Returns status.ppp.ppp_data.Username. A null JSON or a missing ppp_data node gives the
        // empty-literal result. A missing ppp node or a missing Username key throws
        // ParsingException.
        return parJSON?.run {
            optJSONObject("status")?.run {
                (optJSONObject("ppp") ?: throw ParsingException("No 'ppp' node in JSON : $parJSON")).run {
                    optJSONObject("ppp_data")?.run {
                        try {
                            // This return exits getPPPLogin directly, so the literal after this
                            // block is reached only when ppp_data is absent.
                            return this.getString("Username")
                        } catch (ex: JSONException) {
                            throw ParsingException("No 'Username' node in JSON : $parJSON")
                        }
                    }
                    "" //if null
                }
            } ?: run {
                // Runs only when status is absent, because the ppp branch either returns, throws
                // or yields a non-null string.
                Logger.e(LOG_TAG, "No 'status' node.")
                val liveboxErrors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)

                if (!liveboxErrors.isEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error : $liveboxErrors")
                    throw Step4ParserException(liveboxErrors)
                }
                throw ParsingException("No 'status' node in JSON : $parJSON")
            }
        } ?: run { "" } //si pas de retour
    }


    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getPPPConnectionStatus(parJSON: JSONObject?,
                               vararg parsingParameters: Any?): LiveboxPppSessionStatus {
        // Maps status.ppp.ppp_data.ConnectionStatus as follows: "Connected" gives CONNECTED,
        // "Disconnected" gives DISCONNECTED, "Connecting" gives AUTHENTICATING, and any other
        // value gives UNKNOWN. A null JSON or an absent ppp_data node leaves UNKNOWN. A missing
        // status node, ppp node or ConnectionStatus key throws.
        var temp: LiveboxPppSessionStatus = LiveboxPppSessionStatus.UNKNOWN

        parJSON?.run {
            with(optJSONObject("status")) {
                if (this == null) {
                    Logger.e(LOG_TAG, "No 'status' node.")
                    val liveboxErrors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)

                    if (!liveboxErrors.isEmpty()) {
                        Logger.e(LOG_TAG, "Associated returned Error : $liveboxErrors")
                        throw Step4ParserException(liveboxErrors)
                    }
                    throw ParsingException("No 'status' node.")
                }
                this
            }.optJSONObject("ppp").let {
                if (it == null) {
                    throw ParsingException("No 'ppp' node.")
                }
                it
            }.optJSONObject("ppp_data")?.run {
                var status: String? = null

                try {
                    status = this.getString("ConnectionStatus")

                    if ("Connected".contentEquals(status)) {
                        temp = LiveboxPppSessionStatus.CONNECTED
                    } else if ("Disconnected".contentEquals(status)) {
                        temp = LiveboxPppSessionStatus.DISCONNECTED
                    } else if ("Connecting".contentEquals(status)) {
                        temp = LiveboxPppSessionStatus.AUTHENTICATING
                    } else {
                        temp = LiveboxPppSessionStatus.UNKNOWN
                    }
                } catch (ex: JSONException) {
                    throw ParsingException("No 'ConnectionStatus' node.")
                }
            }
        }
        return temp
    }


}
