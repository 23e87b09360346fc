/*
 * Reads a JSON configuration document and copies its values into an IErableCenter as named URLs,
 * constants, icon sections and device icon types. The single entry point parses the text once,
 * then walks a fixed series of top-level sections (erable, diagnostic, RemoteAccess, survey,
 * repeteur, miscellaneous, videos, SpeedTest_2E2, SpeedTest_Box, icons), reading only the first
 * object of each array. A missing section is skipped and leaves whatever the center already held.
 * A present section writes each key it handles, using empty strings, zero, false or the defaults
 * written in the code when a field is absent. Writes run in source order, so later blocks can
 * overwrite keys set earlier, as the speed test wordings do.
 */
package com.orange.grd.identity.impl

import com.orange.grd.erablecenterlib.DeviceIconType
import com.orange.grd.erablecenterlib.IErableCenter
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Holds no state of its own; all work goes through the companion function, which pushes values
 * into the center passed by the caller.
 */
class InitJsonParser {
    /**
     * Lets callers use InitJsonParser.initErableCenterWithJSON without creating an instance.
     */
    companion object {

        /**
         * Declares JSONException for Java callers, since parsing errors are not caught here and
         * propagate to the caller.
         */
        @Throws(JSONException::class)
        fun initErableCenterWithJSON(resJson: String?, center: IErableCenter?): Boolean {
            // Null or empty text skips parsing and ends at the final return false. Text made only
            // of whitespace passes this check and reaches the parser.
            if (resJson != null && resJson.isNotEmpty()) {
                // Parsing happens before the center is checked, so malformed text throws
                // JSONException even when center is null; a top-level value that is not an object
                // fails this cast.
                val data = JSONTokener(resJson).nextValue() as JSONObject
                // A null center means nothing is stored and the method returns false, even though
                // the text parsed.
                if (center != null) {
                    // erable
                    var erableArray = data.optJSONArray("erable")
                    // optJSONObject(0) yields null when the array is absent, empty or starts with
                    // a non-object, so only the first element is ever read and the block below is
                    // skipped in those cases.
                    var erable = erableArray?.optJSONObject(0)
                    if (erable != null) {
                        // optString returns an empty string for an absent key, and setUrl is still
                        // called, so a present section without this field overwrites any earlier
                        // value with "".
                        val urlStats = erable.optString("urlStats")
                        center.setUrl("urlStats", urlStats)
                        val urlInitLight = erable.optString("urlInitLight")
                        center.setUrl("urlInitLight", urlInitLight)
                        val urlInitFull = erable.optString("urlInitFull")
                        center.setUrl("urlInitFull", urlInitFull)
                        val urlFamily = erable.optString("urlFamily")
                        center.setUrl("urlFamily", urlFamily)
                        val urlCarto = erable.optString("urlCarto")
                        center.setUrl("urlCarto", urlCarto)
                        // Defaults to true when displayCartoDeviceName is absent or not a boolean.
                        center.setConstant("displayCartoDeviceName", erable.optBoolean("displayCartoDeviceName", true))
                        val urlNotifications = erable.optString("urlNotifications")
                        center.setUrl("urlNotifications", urlNotifications)
                        // The JSON field activateNotifications is stored under a different key,
                        // notificationsEnabled, with false as default.
                        center.setConstant("notificationsEnabled", erable.optBoolean("activateNotifications", false))

                        // urlAccount is used only as a prefix and is not stored itself.
                        val urlAccount = erable.optString("urlAccount")
                        // The guard keeps previously set customerInfo and filteringInfo values
                        // when urlAccount is absent or empty.
                        if (urlAccount.isNotEmpty()) {
                            // Plain concatenation with no separator: a urlAccount of "base/" gives
                            // "base/customerInfo", while "base" would give "basecustomerInfo".
                            center.setUrl("customerInfo", urlAccount + "customerInfo")
                            center.setUrl("filteringInfo", urlAccount + "filteringInfo")
                        }
                    }

                    //Diagnostic
                    var diagnosticArray = data.optJSONArray("diagnostic")
                    // Read independently of the erable block; each section below repeats the same
                    // first-object lookup.
                    var diagnostic = diagnosticArray?.optJSONObject(0)
                    if (diagnostic != null) {
                        val urlDiagnostic = diagnostic.optString("urlDiagnostic")
                        center.setUrl("urlDiagnostic", urlDiagnostic)

                        val urlContactMedia = diagnostic.optString("urlContactMedia")
                        center.setUrl("urlContactMedia", urlContactMedia)

                        val urlAnatol = diagnostic.optString("urlAnatol")
                        center.setUrl("urlAnatol", urlAnatol)

                        val urlDelcWebview = diagnostic.optString("urlDelcWebview")
                        center.setUrl("urlDelcWebview", urlDelcWebview)

                        val urlEchat = diagnostic.optString("urlEchat")
                        center.setUrl("urlEchat", urlEchat)

                        val urlChatbot = diagnostic.optString("urlChatbot")
                        center.setUrl("urlChatbot", urlChatbot)

                        // optBoolean without a default yields false when modeTD is absent.
                        val modeTD = diagnostic.optBoolean("modeTD")
                        center.setConstant("modeTD", modeTD)

                        val urlClick2Callback = diagnostic.optString("urlClick2Callback")
                        center.setUrl("urlClick2Callback", urlClick2Callback)

                        // Unlike modeTD, ATOLenforceTest falls back to true when absent.
                        center.setConstant("ATOLenforceTest", diagnostic.optBoolean("ATOLenforceTest", true))

                        // These two ids are stored as string constants through setConstant, not as
                        // URLs.
                        center.setConstant("AdInternetId", diagnostic.optString("AdInternetId"))
                        center.setConstant("AdWifiId", diagnostic.optString("AdWifiId"))
                    }

                    //Remote Access
                    var remoteAccessArray = data.optJSONArray("RemoteAccess")
                    // The top-level key here is "RemoteAccess" with a capital R, unlike the
                    // lowercase section names around it.
                    var remoteAccess = remoteAccessArray?.optJSONObject(0)
                    if (remoteAccess != null) {
                        val urlAccountUserList = remoteAccess.optString("urlAccountUserList")
                        center.setUrl("urlAccountUserList", urlAccountUserList)

                        val urlSecondaryAccount = remoteAccess.optString("urlSecondaryAccount")
                        center.setUrl("urlSecondaryAccount", urlSecondaryAccount)

                        val urlRAProxy = remoteAccess.optString("urlRAProxy")
                        center.setUrl("urlRAProxy", urlRAProxy)

                        val urlPasswordRecovery = remoteAccess.optString("urlPasswordRecovery")
                        center.setUrl("urlPasswordRecovery", urlPasswordRecovery)
                    }

                    //Survey
                    var surveyArray = data.optJSONArray("survey")
                    // Survey values go to setUrl except surveyPubKey, which is stored as a
                    // constant.
                    var survey = surveyArray?.optJSONObject(0)
                    if (survey != null) {
                        val urlSurvey = survey.optString("urlSurvey")
                        center.setUrl("urlSurvey", urlSurvey)

                        val urlNPSSurvey = survey.optString("urlNPSSurvey")
                        center.setUrl("urlNPSSurvey", urlNPSSurvey)

                        val urlMapSurvey = survey.optString("urlMapSurvey")
                        center.setUrl("urlMapSurvey", urlMapSurvey)

                        val surveyPubKey = survey.optString("surveyPubKey")
                        // The key text is passed through unchanged as a string.
                        center.setConstant("surveyPubKey", surveyPubKey)
                    }

                    //Repeteur
                    var repeteurArray = data.optJSONArray("repeteur")
                    // Holds the repeater URLs, per-variant thresholds for lb4 and lb5, the room
                    // label list and the repeater6allowed flag.
                    var repeteur = repeteurArray?.optJSONObject(0)
                    if (repeteur != null) {
                        // Both repeater URLs are written even when empty, like the other URL
                        // fields.
                        val urlWifiExtenderPlus = repeteur.optString("urlWifiExtenderPlus")
                        center.setUrl("urlWifiExtenderPlus", urlWifiExtenderPlus)

                        val urlRepeteurWifiAssistance = repeteur.optString("urlRepeteurWifiAssistance")
                        center.setUrl("urlRepeteurWifiAssistance", urlRepeteurWifiAssistance)

                        // Each pass writes nine constants whose names end with the variant suffix,
                        // so the center ends up with eighteen per-variant values.
                        for (lb in listOf("lb4", "lb5")) {
                            // A missing or non-object sub-object leaves lbObject null, and every
                            // value for that variant falls back to its default.
                            var lbObject = repeteur.optJSONObject(lb)

                            // For lb = "lb4" this builds "samplingInMs_lb4".
                            val keySampling = String.format("samplingInMs_%s", lb)
                            // Example: lb4 = {"samplingInMs":250} stores 250 under
                            // samplingInMs_lb4, while an absent lb5 stores 500 under
                            // samplingInMs_lb5.
                            var value = if (lbObject != null) lbObject.optInt("samplingInMs", 500) else 500
                            center.setConstant(keySampling, value)

                            val keyRebond5 = String.format("maxRSSI_5_%s", lb)
                            val keyRebond5Min = String.format("minRSSI_5_%s", lb)

                            // Defaults: maxRSSI_5 is -66 and minRSSI_5 is -87 when the object or
                            // field is missing.
                            value = if (lbObject != null) lbObject.optInt("maxRSSI_5", -66) else -66
                            center.setConstant(keyRebond5, value)
                            value = if (lbObject != null) lbObject.optInt("minRSSI_5", -87) else -87
                            center.setConstant(keyRebond5Min, value)

                            val keyRebond24 = String.format("maxRSSI_24_%s", lb)
                            val keyRebond24Min = String.format("minRSSI_24_%s", lb)

                            // Defaults for the 24 pair are -60 for the max and -82 for the min,
                            // read the same way as the 5 pair.
                            value = if (lbObject != null) lbObject.optInt("maxRSSI_24", -60) else -60
                            center.setConstant(keyRebond24, value)
                            value = if (lbObject != null) lbObject.optInt("minRSSI_24", -82) else -82
                            center.setConstant(keyRebond24Min, value)

                            // The elvis form behaves like the if/else above: a null lbObject gives
                            // the default 3.
                            value = lbObject?.optInt("Hysteresis", 3) ?: 3
                            center.setConstant(String.format("Hysteresis_%s", lb), value)

                            value = lbObject?.optInt("OKExtFar", 3) ?: 3
                            center.setConstant(String.format("OKExtFar_%s", lb), value)

                            value = lbObject?.optInt("OKExtClose", 3) ?: 3
                            center.setConstant(String.format("OKExtClose_%s", lb), value)

                            // AverageDepth defaults to 4; the three fields before it default to 3.
                            value = lbObject?.optInt("AverageDepth", 4) ?: 4
                            center.setConstant(String.format("AverageDepth_%s", lb), value)
                        }


                        // liste et ordre des templates de noms de pièces
                        val roomsLabelListStr = repeteur.optString("roomsLabelList")
                        // Only a non-empty roomsLabelList is stored, so an absent field keeps any
                        // earlier value in the center.
                        if (roomsLabelListStr.isNotEmpty()) {
                            val value = repeteur.optString("roomsLabelList")
                            center.setConstant("roomsLabelList", value)
                        }

                        // Stored as false when repeater6allowed is absent, since no default is
                        // given.
                        val value = repeteur.optBoolean("repeater6allowed")
                        center.setConstant("repeater6allowed", value)
                    }

                    //Miscellaneous
                    val miscellaneousArray = data.optJSONArray("miscellaneous")
                    val miscellaneous = miscellaneousArray?.optJSONObject(0)
                    // Every field in this block is written unconditionally, so absent fields
                    // become "" in the center.
                    if (miscellaneous != null) {
                        val urlXoolooPromotion = miscellaneous.optString("urlXoolooPromotion")
                        center.setUrl("urlXoolooPromotion", urlXoolooPromotion)

                        val urlConsentementMapper = miscellaneous.optString("urlConsentementMapper")
                        center.setUrl("urlConsentementMapper", urlConsentementMapper)

                        val urlWifiSchedulerGeneral = miscellaneous.optString("urlWifiSchedulerGeneral")
                        center.setUrl("urlWifiSchedulerGeneral", urlWifiSchedulerGeneral)

                        val urlWifiSchedulerSecurityMethod = miscellaneous.optString("urlWifiSchedulerSecurityMethod")
                        center.setUrl("urlWifiSchedulerSecurityMethod", urlWifiSchedulerSecurityMethod)

                        val urlWifiSchedulerSecurityChange = miscellaneous.optString("urlWifiSchedulerSecurityChange")
                        center.setUrl("urlWifiSchedulerSecurityChange", urlWifiSchedulerSecurityChange)

                        val urlWifiSchedulerSecurityWifiGuest = miscellaneous.optString("urlWifiSchedulerSecurityWifiGuest")
                        center.setUrl("urlWifiSchedulerSecurityWifiGuest", urlWifiSchedulerSecurityWifiGuest)

                        val urlWifiSchedulerSTBSleep = miscellaneous.optString("urlWifiSchedulerSTBSleep")
                        center.setUrl("urlWifiSchedulerSTBSleep", urlWifiSchedulerSTBSleep)

                        val urlWifiSchedulerLivingWifi = miscellaneous.optString("urlWifiSchedulerLivingWifi")
                        center.setUrl("urlWifiSchedulerLivingWifi", urlWifiSchedulerLivingWifi)

                        val urlWifiSchedulerLivingWaves = miscellaneous.optString("urlWifiSchedulerLivingWaves")
                        center.setUrl("urlWifiSchedulerLivingWaves", urlWifiSchedulerLivingWaves)

                        val urlWifiSchedulerLivingAnses = miscellaneous.optString("urlWifiSchedulerLivingAnses")
                        center.setUrl("urlWifiSchedulerLivingAnses", urlWifiSchedulerLivingAnses)

                        // Declared var but never reassigned; behaves like the surrounding vals.
                        var urlWifiSchedulerSmartWifi = miscellaneous.optString("urlWifiSchedulerSmartWifi")
                        center.setUrl("urlWifiSchedulerSmartWifi", urlWifiSchedulerSmartWifi)

                        // The threshold is kept as a string constant, so any conversion to a
                        // number is left to whoever reads it.
                        var threesholdWifiPerf = miscellaneous.optString("threesholdWifiPerf")
                        center.setConstant("threesholdWifiPerf", threesholdWifiPerf)

                        // urlWifiRepeaterHelp sits among the scheduler URLs and is also written
                        // unconditionally.
                        val urlWifiRepeaterHelp = miscellaneous.optString("urlWifiRepeaterHelp")
                        center.setUrl("urlWifiRepeaterHelp", urlWifiRepeaterHelp)

                        // urlWifiSchedulerLivingGov is handled the same way as the other scheduler
                        // URLs.
                        val urlWifiSchedulerLivingGov = miscellaneous.optString("urlWifiSchedulerLivingGov")
                        center.setUrl("urlWifiSchedulerLivingGov", urlWifiSchedulerLivingGov)
                    }

                    //videos
                    var videosArray = data.optJSONArray("videos")
                    // The path is videos[0].smartWifi[0]; a missing or non-object value at any
                    // step yields null and skips the block.
                    var videoObject = videosArray?.optJSONObject(0)
                    var smartWifiArray = videoObject?.optJSONArray("smartWifi")
                    var videosSmartWifi = smartWifiArray?.optJSONObject(0)
                    if (videosSmartWifi != null) {
                        // Both values are stored with setConstant rather than setUrl.
                        var value = videosSmartWifi.optString("videoUrl")
                        center.setConstant("videoUrl", value)
                        value = videosSmartWifi.optString("imageUrl")
                        center.setConstant("imageUrl", value)
                    }

                    //SpeedTest
                    val speedTest2E2Array = data.optJSONArray("SpeedTest_2E2")
                    // SpeedTest_2E2[0] holds SpeedTestCore, thresholds and wordings side by side;
                    // each is looked up separately below, so one can be present without the
                    // others.
                    val speedTest2E2Object = speedTest2E2Array?.optJSONObject(0)
                    val speedTest2E2 = speedTest2E2Object?.optJSONObject("SpeedTestCore")
                    if (speedTest2E2 != null) {
                        center.setConstant("AppNameForErable", speedTest2E2.optString("AppNameForErable"))
                        // base urls
                        center.setUrl("PublicErableBaseURL", speedTest2E2.optString("PublicErableBaseURL"))
                        center.setUrl("PrivateErableBaseURL", speedTest2E2.optString("PrivateErableBaseURL"))
                        center.setConstant("usePrivateErableURL", speedTest2E2.optBoolean("usePrivateErableURL", false))
                        // selection perf
                        center.setUrl("BasePrincipalUrl", speedTest2E2.optString("BasePrincipalUrl"))
                        center.setUrl("BaseSecondaireUrl", speedTest2E2.optString("BaseSecondaireUrl"))
                        // endpoints
                        center.setUrl("PingUrlEndPt", speedTest2E2.optString("PingUrlEndPt"))
                        center.setUrl("DownloadUrlEndPt", speedTest2E2.optString("DownloadUrlEndPt"))
                        center.setUrl("UploadUrlEndPt", speedTest2E2.optString("UploadUrlEndPt"))
                        // test parameters
                        center.setConstant("DownloadBufferSize", speedTest2E2.optInt("DownloadBufferSize"))
                        center.setConstant("PingTimeout", speedTest2E2.optInt("PingTimeout"))
                        center.setConstant("PingUnitTimeout", speedTest2E2.optInt("PingUnitTimeout"))
                        // UsePrincipalUrl defaults to true, unlike the integer parameters around
                        // it.
                        center.setConstant("UsePrincipalUrl", speedTest2E2.optBoolean("UsePrincipalUrl", true))
                        center.setConstant("DownloadRatioHighFilter", speedTest2E2.optInt("DownloadRatioHighFilter"))
                        center.setConstant("DownloadRatioLowFilter", speedTest2E2.optInt("DownloadRatioLowFilter"))
                        center.setConstant("DownloadThreads", speedTest2E2.optInt("DownloadThreads"))
                        center.setConstant("DownloadTimeout", speedTest2E2.optInt("DownloadTimeout"))
                        center.setConstant("UploadFileSize", speedTest2E2.optInt("UploadFileSize"))
                        center.setConstant("UploadRatioHighFilter", speedTest2E2.optInt("UploadRatioHighFilter"))
                        center.setConstant("UploadRatioLowFilter", speedTest2E2.optInt("UploadRatioLowFilter"))
                        center.setConstant("UploadThreads", speedTest2E2.optInt("UploadThreads"))
                        center.setConstant("UploadTimeout", speedTest2E2.optInt("UploadTimeout"))
                        // The two max speeds are read with optLong, so they are stored as Long
                        // constants while the other parameters are Int.
                        center.setConstant("DownloadMaxSpeed", speedTest2E2.optLong("DownloadMaxSpeed"))
                        center.setConstant("UploadMaxSpeed", speedTest2E2.optLong("UploadMaxSpeed"))
                        // is located
                        center.setConstant("IsLocated", speedTest2E2.optBoolean("IsLocated", true))
                    }
                    // Uses the same SpeedTest_2E2[0] object as SpeedTestCore, so these thresholds
                    // are stored even when SpeedTestCore is absent.
                    val speedTestThresholds2E2 = speedTest2E2Object?.optJSONObject("thresholds")
                    if (speedTestThresholds2E2 != null) {
                        // All four thresholds fall back to 0 when missing.
                        center.setConstant("E2EBoxThreshold", speedTestThresholds2E2.optInt("E2EBoxThreshold"))
                        center.setConstant("ADSLThresholdE2E", speedTestThresholds2E2.optInt("ADSLThresholdE2E"))
                        center.setConstant("VDSLThresholdE2E", speedTestThresholds2E2.optInt("VDSLThresholdE2E"))
                        center.setConstant("FTTHThresholdE2E", speedTestThresholds2E2.optInt("FTTHThresholdE2E"))
                    }
                    // SpeedTest_Box[0] is read three times, for thresholds, the TTL and the
                    // wordings, each lookup independent of the others.
                    val speedTestBoxArray = data.optJSONArray("SpeedTest_Box")
                    val speedTestBoxObject = speedTestBoxArray?.optJSONObject(0)
                    val speedTestBoxThresholds = speedTestBoxObject?.optJSONObject("thresholds")
                    if (speedTestBoxThresholds != null) {
                        // Missing box thresholds are stored as 0, like the E2E ones.
                        center.setConstant("ADSLThresholdBox", speedTestBoxThresholds.optInt("ADSLThresholdBox"))
                        center.setConstant("VDSLThresholdBox", speedTestBoxThresholds.optInt("VDSLThresholdBox"))
                        center.setConstant("FTTHThresholdBox", speedTestBoxThresholds.optInt("FTTHThresholdBox"))
                    }
                    val speedTestBoxArrayTTL = data.optJSONArray("SpeedTest_Box")
                    val speedTestBoxObjectTTL = speedTestBoxArrayTTL?.optJSONObject(0)
                    // The result is null only when SpeedTest_Box or its first object is missing;
                    // an absent speedTestBoxTTL field yields 0, which is stored.
                    val speedTestBoxTTL = speedTestBoxObjectTTL?.optInt("speedTestBoxTTL")
                    if (speedTestBoxTTL != null) {
                        center.setConstant("speedTestBoxTTL", speedTestBoxTTL)
                    }
                    val speedTestBoxArrayWordings = data.optJSONArray("SpeedTest_Box")
                    val speedTestBoxObjetWordings = speedTestBoxArrayWordings?.optJSONObject(0)
                    val speedTestBoxWordings = speedTestBoxObjetWordings?.optJSONObject("wordings")
                    if (speedTestBoxWordings != null) {
                        // keys() walks every field of the wordings object, and each object-valued
                        // field yields three message constants, one per line type.
                        for (key in speedTestBoxWordings.keys()) {
                            val value = speedTestBoxWordings.optJSONObject(key)
                            // Fields whose value is not an object are skipped.
                            if (value != null) {
                                // Fallback text for any line type the entry omits, "" when default
                                // itself is absent.
                                val defaultStr = value.optString("default")
                                // Example: {"k1":{"default":"D","FTTH":"F"}} stores D under
                                // WordingADSL-msg-k1 and WordingVDSL-msg-k1, and F under
                                // WordingFTTH-msg-k1.
                                if (value.has("ADSL")) {
                                    center.setConstant("WordingADSL-msg-$key", value.optString("ADSL"))
                                } else {
                                    center.setConstant("WordingADSL-msg-$key", defaultStr)
                                }
                                if (value.has("VDSL")) {
                                    center.setConstant("WordingVDSL-msg-$key", value.optString("VDSL"))
                                } else {
                                    center.setConstant("WordingVDSL-msg-$key", defaultStr)
                                }
                                if (value.has("FTTH")) {
                                    center.setConstant("WordingFTTH-msg-$key", value.optString("FTTH"))
                                } else {
                                    center.setConstant("WordingFTTH-msg-$key", defaultStr)
                                }
                            }
                        }
                    }
                    // These 2E2 wordings run after the box wordings, so a key present in both
                    // overwrites the WordingADSL-msg-$key value set above.
                    val speedTestArrayADSL = data.optJSONArray("SpeedTest_2E2")
                    val speedTestObjectADSL = speedTestArrayADSL?.optJSONObject(0)
                    val speedTestWordingADSL = speedTestObjectADSL?.optJSONObject("wordings")
                    val adsl = speedTestWordingADSL?.optJSONObject("ADSL")
                    if (adsl != null) {
                        // Each object-valued entry under ADSL stores four constants: message,
                        // title, action label and action code.
                        for (key in adsl.keys()) {
                            val value = adsl.optJSONObject(key)
                            if (value != null) {
                                // Absent msg, title, actionLabel or actionCode fields are stored
                                // as "".
                                center.setConstant("WordingADSL-msg-$key", value.optString("msg"))
                                center.setConstant("WordingADSL-title-$key", value.optString("title"))
                                // actionLabel goes under a "Wording...action" key and actionCode
                                // under a "Code...action" key.
                                center.setConstant("WordingADSL-action-$key", value.optString("actionLabel"))
                                center.setConstant("CodeADSL-action-$key", value.optString("actionCode"))
                            }
                        }
                    }
                    // Same handling as the ADSL block, for the VDSL entries.
                    val speedTestArrayVDSL = data.optJSONArray("SpeedTest_2E2")
                    val speedTestObjectVDSL = speedTestArrayVDSL?.optJSONObject(0)
                    val speedTestWordingVDSL = speedTestObjectVDSL?.optJSONObject("wordings")
                    val vdsl = speedTestWordingVDSL?.optJSONObject("VDSL")
                    if (vdsl != null) {
                        // The VDSL entries follow the same four-constant pattern as ADSL and can
                        // likewise overwrite box wording messages.
                        for (key in vdsl.keys()) {
                            val value = vdsl.optJSONObject(key)
                            if (value != null) {
                                center.setConstant("WordingVDSL-msg-$key", value.optString("msg"))
                                center.setConstant("WordingVDSL-title-$key", value.optString("title"))
                                center.setConstant("WordingVDSL-action-$key", value.optString("actionLabel"))
                                center.setConstant("CodeVDSL-action-$key", value.optString("actionCode"))
                            }
                        }
                    }
                    // Same handling as the ADSL block, for the FTTH entries.
                    val speedTestArrayFTTH = data.optJSONArray("SpeedTest_2E2")
                    val speedTestObjectFTTH = speedTestArrayFTTH?.optJSONObject(0)
                    val speedTestWordingFTTH = speedTestObjectFTTH?.optJSONObject("wordings")
                    val ftth = speedTestWordingFTTH?.optJSONObject("FTTH")
                    if (ftth != null) {
                        // The FTTH entries follow the same four-constant pattern.
                        for (key in ftth.keys()) {
                            val value = ftth.optJSONObject(key)
                            if (value != null) {
                                center.setConstant("WordingFTTH-msg-$key", value.optString("msg"))
                                center.setConstant("WordingFTTH-title-$key", value.optString("title"))
                                center.setConstant("WordingFTTH-action-$key", value.optString("actionLabel"))
                                center.setConstant("CodeFTTH-action-$key", value.optString("actionCode"))
                            }
                        }
                    }

                    // icons[0] holds both the Sections and Icons arrays, processed one after the
                    // other below.
                    val deviceIconSectionsArray = data.optJSONArray("icons")
                    val deviceIconSectionsObject = deviceIconSectionsArray?.optJSONObject(0)
                    val deviceIconSectionsListed = deviceIconSectionsObject?.optJSONArray("Sections")
                    // Only a present Sections array clears the section map; without it the
                    // previous sections stay in place.
                    if (deviceIconSectionsListed != null) {
                        // Clearing first means the map holds exactly the sections from this
                        // document.
                        center.clearIconSectionMap()
                        // The range 0..length()-1 is empty for an empty array, which leaves the
                        // map cleared and empty.
                        for (i in 0..deviceIconSectionsListed.length() - 1) {
                            val deviceIconSection = deviceIconSectionsListed.optJSONObject(i)
                            // Non-object entries are skipped.
                            if (deviceIconSection != null) {
                                // Each section is both stored as a named constant and added to the
                                // center, with missing Id or Label becoming "".
                                val id = deviceIconSection.optString("Id")
                                val label = deviceIconSection.optString("Label")
                                center.setConstant("DeviceIcon-section-name-$id", label)
                                center.addIconSection(id, label)
                            }
                        }
                    }

                    // Reads icons[0] again, independently of the Sections lookup above.
                    val deviceIconsArray = data.optJSONArray("icons")
                    val deviceIconsObject = deviceIconsArray?.optJSONObject(0)
                    val deviceIconsListed = deviceIconsObject?.optJSONArray("Icons")
                    if (deviceIconsListed != null) {
                        // The clear only happens when an Icons array exists.
                        center.clearDeviceIconTypeList()
                        // As with sections, an empty array runs no iterations.
                        for (i in 0..deviceIconsListed.length() - 1) {
                            val deviceIcon = deviceIconsListed.optJSONObject(i)
                            if (deviceIcon != null) {
                                val id = deviceIcon.optString("Id") ?: ""
                                // Map of the four LB keys to the strings from the LbDeviceType
                                // object; a missing object or field gives "" for that key.
                                val lb = mapOf("LB2" to (deviceIcon.optJSONObject("LbDeviceType")?.optString("LB2") ?: ""),
                                        "LB3" to (deviceIcon.optJSONObject("LbDeviceType")?.optString("LB3") ?: ""),
                                        "LB4" to (deviceIcon.optJSONObject("LbDeviceType")?.optString("LB4") ?: ""),
                                        "LB5" to (deviceIcon.optJSONObject("LbDeviceType")?.optString("LB5") ?: ""))

                                // Each icon is stored under "DeviceIcon-$id", so two entries with
                                // the same Id leave only the later one; a missing URL.Android
                                // value becomes "".
                                center.setConstant("DeviceIcon-$id", DeviceIconType(id, deviceIcon.optString("CategoryId"), deviceIcon.optString("Label"), deviceIcon.optJSONObject("URL")?.optString("Android")
                                        ?: "", lb))
                            }
                        }
                        // Called once after all icons are stored, and only when the Icons array
                        // exists.
                        center.buildIconListForLivebox()
                    }

                    // Reached whenever the text parsed and a center was given, even if no section
                    // was found.
                    return true
                }
            }
            // Reached for null or empty text and for a null center.
            return false
        }
    }
}
