/*
 * Parses user-related responses: the list of user names, the outcome of adding a user, and whether
 * the password has left its default state. getUsers and addUserParser require exactly one parsing
 * parameter, a LiveboxRequestErrorContainer. They record non-fatal problems in it while still
 * returning a value. isCustomPassword ignores its parameters. When the expected 'status' node is
 * missing, getUsers and isCustomPassword look for errors reported in the response and throw
 * Step4ParserException if there are any; otherwise they fall back to their default result.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers

import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.tools.logger.Logger
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * LB3 Users messages parser
 * 
 */

object Livebox3Step5UsersParser {
    // #####################################################
    // CONSTANTS
    // #####################################################
    private val LOG_TAG = Livebox3Step5UsersParser::class.java.name

    // #####################################################
    // PUBLIC METHODS
    // #####################################################

    /**
     * parse Get users request
     *
     * @param parsingParameters parsingParameters[0] shall be a LiveboxRequestErrorContainer
     * @return list of users
     * @throws ParsingException : if invalid parsingParameters content
     */
    @JvmStatic
    @Throws(Step4ParserException::class)
    fun getUsers(jsonObject: JSONObject?, vararg parsingParameters: Any?): List<String> {
        Logger.v(LOG_TAG, "entering")

        // The count is checked before the cast, so an empty or longer argument list is rejected
        // with ParsingException, while a single argument of another type fails at the cast below
        // instead.
        if(parsingParameters.size != 1) {
            throw ParsingException("Parameters wrong : parsingParameters = $parsingParameters ")
        }

        val container = parsingParameters[0] as LiveboxRequestErrorContainer

        val usersList = ArrayList<String>()

        if(jsonObject != null) {
            // The users arrive as a JSON array under 'status'. When that array is absent and no
            // errors are reported, the empty list is returned.
            val status = jsonObject.optJSONArray("status")
            if(status == null) {
                Logger.e(LOG_TAG, "No 'status' JSONArray.")

                // Try to find synchronous errors
                val errors = Livebox3Step4ErrorJsonParser.getErrors(jsonObject)
                if(errors.isNotEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error : $errors")
                    throw Step4ParserException(errors)
                }
            }
            else {
                val length = status.length()
                for (i in 0 until length) {
                    // Each element is handled on its own. A non-object entry is recorded as
                    // PARSING_ERROR in the container and skipped, and an object without 'name' is
                    // skipped silently. E.g. [{"name":"a"}, 5, {}] returns ["a"] with one
                    // PARSING_ERROR for position 1.
                    val user = status.optJSONObject(i)
                    if(user == null) {
                        val errorMsg = "Error parsing users list at pos : $i, was null."
                        Logger.e(LOG_TAG, errorMsg )
                        container.andError(ILiveboxRequest.LiveboxRequestError.PARSING_ERROR, errorMsg)
                    }
                    else {
                        // has() is checked first, so an absent name is skipped instead of being
                        // added as the empty string optString would return.
                        val userName = if(user.has("name")) user.optString("name") else null
                        if(userName != null) {
                            usersList.add(userName)
                        }
                    }
                }
            }
        }

        return usersList
    }

    /**
     * parse Add user request
     *
     * @param parsingParameters parsingParameters[0] shall be a LiveboxRequestErrorContainer
     * @return the parsed status
     * @throws ParsingException : if invalid parsingParameters content
     */
    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun addUserParser(parJSON: JSONObject?, vararg parsingParameters: Any?): Boolean {
        Logger.v(LOG_TAG, "entering")
        if(parsingParameters.size != 1) {
            throw ParsingException("Parameters wrong : parsingParameters = $parsingParameters ")
        }

        val container = parsingParameters[0] as LiveboxRequestErrorContainer

        // check status
        val status = Livebox3Step4StatusJsonParser.parseStatus(parJSON, parsingParameters)
        // When parseStatus returns false, the returned errors are classified into the container;
        // the status is returned unchanged either way.
        if(!status) {
            val jsonErrors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            // analyse if response is Max instances reached
            if(jsonErrors.any { it.isMaxInstancesReachedError }) {
                val errorMsg = "addUser request has failed as the maximum number of users is reached _ returned JSON: $parJSON"
                Logger.e(LOG_TAG, errorMsg)
                container.andError(ILiveboxRequest.LiveboxRequestError.MAX_INSTANCES_REACHED, errorMsg)
            }
            else {
                val errorMsg = "addUser request has failed - returned JSON: $parJSON"
                Logger.e(LOG_TAG, errorMsg)
                container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorMsg)
            }
        }
        return status
    }

    /**
     * Check if the password has been customized (value of 'passwordstate'). <br></br>
     * Returns false only when 'passwordstate' is 1 or 2.
     */
    @JvmStatic
    @Throws(Step4ParserException::class)
    fun isCustomPassword(jsonObject: JSONObject?, vararg parsingParameters: Any?): Boolean {
        Logger.v(LOG_TAG, "entering")
        // Defaults to 0, which counts as custom. A null response, a missing status object with no
        // reported errors, or a missing or non-numeric passwordstate therefore all return true.
        var pwdState = 0

        if(jsonObject != null) {
            val stat = jsonObject.optJSONObject("status")
            if(stat == null) {
                Logger.e(LOG_TAG, "No 'status' JSONObject.")

                // Try to find synchronous errors
                val errors = Livebox3Step4ErrorJsonParser.getErrors(jsonObject)
                if(errors.isNotEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error : $errors")
                    throw Step4ParserException(errors)
                }
            }
            else {
                pwdState = stat.optInt("passwordstate")
            }
        }

        // E.g. passwordstate 2 gives false, while 0 or 3 gives true.
        return pwdState != 1 && pwdState != 2
    }
}
