package com.orange.liveboxmanager.business.liveboxes.common

import com.orange.tools.logger.Logger

/**
 * Represents an error as returned by Livebox JSON request
 *
 */
class JSONError {

    /**
     * mErrorCode
     *
     * @return int
     */
    var errorCode: Int = 0
    /**
     * mDescription
     *
     * @return String
     */
    var description: String? = null

    /**
     * mInfo
     *
     * @return String
     */
    var info: String? = null

    /**
     * Sets the error code from its textual form
     *
     * @param parCode
     */
    fun setErrorCode(parCode: String) {
        try {
            // If the text is not a number, errorCode keeps its previous value (0 on a fresh
            // instance) and the failure is only logged.
            this.errorCode = Integer.parseInt(parCode)
        } catch (e: NumberFormatException) {
            Logger.e(LOG_TAG, e.toString())
        }

    }

    /**
     * Is authentication error return by Livebox
     *
     * @return true if authentication error, else false
     */
    // This is only true after a code of 13 was set, either directly or from text that parsed.
    val isAuthentError: Boolean
        get() = errorCode == AUTHENT_ERROR

    /**
     * Is max instance reached error as returned by firmware
     *
     * @return true if max instances reached error, else false
     */
    // This is only true when the parsed code equals 196614 exactly.
    val isMaxInstancesReachedError: Boolean
        get() = errorCode == MAX_INSTANCES_REACHED_ERROR

    override fun toString(): String {
        return StringBuffer()
                .append("JSONError [")
                .append("mErrorCode=").append(errorCode)
                .append(", mDescription=").append(description)
                .append(", mInfo=").append(info)
                .append("]").toString()
    }

    companion object {
        private val LOG_TAG = JSONError::class.java.name

        /*
    	 * Authentication failed error code
    	 */
        private val AUTHENT_ERROR = 13
        /*
    	 * Maximum instance reached error code
    	 */
        private val MAX_INSTANCES_REACHED_ERROR = 196614
    }
}
