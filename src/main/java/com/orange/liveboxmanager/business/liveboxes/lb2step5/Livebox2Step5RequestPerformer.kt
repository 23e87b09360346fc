/*
 * Replaces two operations of the inherited JSON POST performer: reading Plug and Play state from
 * sysbus/PnP:get and reading WAN state from sysbus/NMC:getWANStatus. doGetWanStatus sends its call
 * through getResponse, which checks the reply for embedded errors and, on a first authentication
 * error, re-authenticates and posts once more. doGetPlugAndPlayData posts directly and has no
 * retry. When the WAN link is UP, doGetWanStatus also runs doGetPlugAndPlayData on a private
 * request and sets the connection state to UNAVAILABLE if PnP is RUNNING. Each operation sets its
 * LiveboxRequestErrorContainer on the request before reporting progress 100.
 */
package com.orange.liveboxmanager.business.liveboxes.lb2step5

import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus
import com.orange.liveboxmanager.business.datamodel.PlugAndPlayData
import com.orange.liveboxmanager.business.datamodel.PlugAndPlayState
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.Livebox3Step4RequestPerformer
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ServicesParser
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5PlugAndPlayParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import org.json.JSONObject

class Livebox2Step5RequestPerformer(lbBaseUrl: String) : Livebox3Step4RequestPerformer(lbBaseUrl) {
    
    companion object {
        private val LOG_TAG = Livebox2Step5RequestPerformer::class.java.name
        private const val NOT_AUTHENTICATED = false
        private val NO_PARAM: JSONObject? = null

        private const val PATH_TO_GET_WAN_INFO = "sysbus/NMC:getWANStatus"
        private const val PATH_TO_GET_PNP_STATUS = "sysbus/PnP:get"


    }

    /**
     * Always returns a non-null PlugAndPlayData, even on failure, so callers must read the error
     * set on the request to know whether status and phoneNumber were filled; progress goes 33, 66,
     * then 100.
     */
    override fun doGetPlugAndPlayData(request: LiveboxRequestInternal<PlugAndPlayData>): PlugAndPlayData? {
        val requestError = LiveboxRequestErrorContainer()
        request.updateProgress(33)
        val result = PlugAndPlayData()
        try {
            val response: JSONObject? = post(PATH_TO_GET_PNP_STATUS, NO_PARAM, request)
            request.updateProgress(66)
            if (response == null) {
                // We have a null answer !
                val errMsg = "Cannot post to '$PATH_TO_GET_PNP_STATUS' got null return."
                Logger.e(LOG_TAG, errMsg)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errMsg)
            } else {
                // A Step4ParserException from the parser marks status ERROR, whereas a null
                // response leaves status at its initial PlugAndPlayData value.
                try {
                    result.status = Livebox3Step5PlugAndPlayParser.getStatus(response)
                    result.phoneNumber = Livebox3Step5PlugAndPlayParser.getPhoneNumber(response)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                } catch (parseExc: Step4ParserException) {
                    result.status = PlugAndPlayState.ERROR
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                }
            }
        } catch (parseExc: ParsingException) {
            // A ParsingException raised anywhere in the outer block lands here, leaving status at
            // its initial value and recording only FAILURE.
            Logger.e(LOG_TAG, "Error parsing JSON$parseExc")
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }
        request.setError(requestError)
        request.updateProgress(100)
        return result
    }

    /**
     * Returns null when no valid reply arrives or parsing throws. Progress on the caller's request
     * runs 25, then 40 if re-authentication happened, 50 after a reply, 75 only when the PnP check
     * runs, and finally 100.
     */
    override fun doGetWanStatus(request: LiveboxRequestInternal<*>): LiveboxWanInfo? {
        val requestError = LiveboxRequestErrorContainer()
        request.updateProgress(25)
        var result: LiveboxWanInfo? = null
        // On failure getResponse records FAILURE or AUTHENT_REJECTED in requestError and returns
        // null, which skips all parsing below.
        val response = getResponse(PATH_TO_GET_WAN_INFO, NO_PARAM, request, requestError)

        if (response != null) {
            request.updateProgress(50)

            try {
                result = Livebox3Step4ServicesParser.getWanStatus(response)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
            } catch (parseExc: Step4ParserException) {
                Logger.e(LOG_TAG, "Error parsing JSON$parseExc")
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            } catch (parseExc: ParsingException) {
                Logger.e(LOG_TAG, "Error parsing JSON$parseExc")
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            }

            // The PnP check runs only after a successful parse with the link UP; a DOWN link, for
            // example, returns the parsed info with connectionState as the parser set it.
            if ((requestError.liveboxRequestError === ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                && (result != null)
                && (result.linkState == LiveboxWanLinkStatus.UP)) {
                // Got WAN information. If link is up, we check if PnP is running and if so, override status
                // to unavailable
                val intRequest = LiveboxRequestInternal<PlugAndPlayData>()
                // Uses its own LiveboxRequestInternal, so the nested call's progress and error
                // never reach the caller's request. A failed PnP read leaves the WAN result
                // unchanged and the overall error at NO_ERROR, and because this call never returns
                // null, the !! below cannot throw.
                val wrapData = doGetPlugAndPlayData(intRequest)
                request.updateProgress(75)
                val pnpRequestErrorCont = intRequest.error
                if (pnpRequestErrorCont.liveboxRequestError === ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
                    // We got PnP status, override overall status
                    if (wrapData!!.status == PlugAndPlayState.RUNNING) {
                        // We are running, to avoid other action we report service not established
                        Logger.d(LOG_TAG, "PnP running : forcing Internet status to unavailable.")
                        result.connectionState = LiveboxServiceStatus.UNAVAILABLE
                    }
                }
            }
        }

        request.setError(requestError)
        request.updateProgress(100)
        return result
    }


    /**
     * Posts at most twice, because a retry happens only when handleParserException reports that
     * re-authentication after the first authentication error succeeded. For example, if reply one
     * carries an authentication error, re-authentication succeeds and reply two is clean, that
     * reply is returned with NO_ERROR; if reply two also carries one, AUTHENT_REJECTED is recorded
     * and null returned.
     */
    private fun getResponse(url: String, params: JSONObject?,
                            parRequest: LiveboxRequestInternal<*>,
                            requestError: LiveboxRequestErrorContainer): JSONObject? {

        var hasAlreadyTriedSolvingFailure = NOT_AUTHENTICATED
        var retry = true
        var result: JSONObject? = null

        try {
            // Loops again only when a re-authentication succeeded after an authent error
            while (retry) {
                retry = false
                val response: JSONObject? = post(url, params, parRequest)
                if (response == null) {
                    // We have a null answer !
                    val errMsg = "Cannot post to '$url' got null return."
                    Logger.e(LOG_TAG, errMsg)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errMsg)
                } else {
                    try {
                        checkResponse(response)
                        result = response
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    } catch (parseExc: Step4ParserException) {
                        retry = handleParserException(parseExc, hasAlreadyTriedSolvingFailure, retry, parRequest, requestError)
                        hasAlreadyTriedSolvingFailure = true
                    }
                }
            }
        } catch (parseExc: ParsingException) {
            Logger.e(LOG_TAG, "Error parsing JSON$parseExc")
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }
        return result
    }

    /**
     * Accepts a reply only when Livebox3Step4ErrorJsonParser finds no error objects in it; any
     * listed error, authentication or not, is thrown so getResponse can decide on a retry.
     */
    @Throws(Step4ParserException::class)
    private fun checkResponse(response: JSONObject) {
        val errObjects = Livebox3Step4ErrorJsonParser.getErrors(response)
        if (errObjects.isNotEmpty()) {
            // We have error listed inside JSON...
            Logger.e(LOG_TAG, "Associated returned Error : $errObjects")
            throw Step4ParserException(errObjects)
        }
    }

    /**
     * Overwrites the retry flag for every error object, so the returned value comes from the last
     * one processed. With an authentication error followed by another error, the result is false
     * and FAILURE is recorded.
     */
    private fun handleParserException(parseExc: Step4ParserException, hasAlreadyTriedSolvingFailure: Boolean,
                                      iRetryOp: Boolean, parRequest: LiveboxRequestInternal<*>,
                                      requestError: LiveboxRequestErrorContainer): Boolean {
        var retryOp = iRetryOp
        for (errObj in parseExc.errObjs) {
            if (errObj.isAuthentError) {
                if (!hasAlreadyTriedSolvingFailure) {
                    Logger.d(LOG_TAG, "First authent error inside JSON, trying to re-authenticate...")
                    // It can only be an authent failure so update it
                    livebox!!.setAuthenticationStatus(NOT_AUTHENTICATED)
                    // The box has just been marked unauthenticated; the Boolean from
                    // checkAuthentication becomes the retry flag, and progress is set to 40 either
                    // way.
                    retryOp = checkAuthentication(parRequest)
                    parRequest.updateProgress(40)
                    if (!retryOp) {
                        // Cannot authenticate return
                        val errMsg = "Auto authentication failed, giving up..."
                        Logger.e(LOG_TAG, errMsg)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED, errMsg)
                    }
                } else {
                    retryOp = NOT_AUTHENTICATED
                    // Cannot authenticate return
                    val errMsg = "Second authent error inside JSON, giving up..."
                    Logger.e(LOG_TAG, errMsg)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED, errMsg)
                }
            } else {
                // Any error that is not an authentication error is final: no retry, and a FAILURE
                // entry carrying the error object's text.
                retryOp = NOT_AUTHENTICATED
                val errMsg = "Got error inside JSON that was not authent due, consequently returning failure: $errObj"
                Logger.e(LOG_TAG, errMsg)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errMsg)
            }
        }
        return retryOp
    }

}
