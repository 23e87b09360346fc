/*
 * Turns remote-access responses from the box into a RemoteAccessStatus or a list of user names.
 * Both methods follow the same order. A null response yields null without any check. Any error
 * reported in the response is raised as Step4ParserException before any field is read. Only then
 * are the expected nodes read, and a missing or mistyped node becomes a ParsingException. The
 * vararg parsingParameters are accepted but never read.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers

import com.orange.liveboxmanager.business.datamodel.RemoteAccessStatus
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject

object Livebox3Step5RemoteAccessParser {
    private val LOG_TAG = Livebox3Step5RemoteAccessParser::class.java.name


    /**
     * Parse 'status' NODE of the remote access response
     *
     * @param parsingParameters : No parameters are needed
     * @throws ParsingException
     */
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getStatus(parJSON: JSONObject?, vararg parsingParameters: Any?): RemoteAccessStatus? {
        // Stays null only when parJSON is null; every other path either assigns a value or throws.
        var remoteAccessStatus: RemoteAccessStatus? = null
        if (parJSON != null) {
            val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            if (!errors.isEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $errors")
                throw Step4ParserException(errors)
            }
            // All four reads are strict getters, so one absent or non-boolean key among status,
            // Enable, Activate and Status fails the whole parse instead of leaving a field at its
            // default; e.g. {"status":{"Enable":true,"Activate":false}} throws because Status is
            // missing.
            remoteAccessStatus = try {
                val jsonObject = parJSON.getJSONObject("status")
                RemoteAccessStatus().apply {
                    isEnabled = jsonObject.getBoolean("Enable")
                    isActivated = jsonObject.getBoolean("Activate")
                    status = jsonObject.getBoolean("Status")
                }
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "Missing \"status\" or \"Enable\" or \"Activate\" or \"Status\" node in JSON : $parJSON")
                throw ParsingException("Missing \"status\" or \"Enable\" or \"Activate\" or \"Status\" node in JSON : $parJSON")
            }
        }
        return remoteAccessStatus
    }

    /**
     * Parse the users list of the remote access response
     *
     * @param parsingParameters No parameters are needed
     * @throws ParsingException
     */
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getUserList(parJSON: JSONObject?, vararg parsingParameters: Any?): List<String>? {
        var listTmp: ArrayList<String>? = null
        if (parJSON != null) {
            val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            if (!errors.isEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $errors")
                throw Step4ParserException(errors)
            }
            // This read sits outside the try below, so a missing 'status' key surfaces as the
            // JSONException from getString rather than as ParsingException. The check passes only
            // when the value reads as the text "null", and in that case the result is expected
            // under data.
            val status = parJSON.getString("status")
            if (status != "null") {
                Logger.w(LOG_TAG, "Invalid 'status' node value (null was expected), but no errors found")
                throw ParsingException("Invalid 'status' node value (null was expected), but no errors found")
            }
            // Keeps the order of listOfUsers, and an empty array gives an empty list rather than
            // null; a missing data or listOfUsers node is reported as ParsingException.
            listTmp = try {
                val array = parJSON.getJSONObject("data").getJSONArray("listOfUsers")
                val list = ArrayList<String>()
                val length = array.length()
                for (i in 0 until length) {
                    list.add(array.getString(i))
                }
                list
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "Missing \"data\" or \"Enable\" or \"Activate\" or \"Status\" node in JSON : $parJSON")
                throw ParsingException("Missing \"status\" or \"Enable\" or \"Activate\" or \"Status\" node in JSON : $parJSON")
            }
        }
        return listTmp
    }
}
