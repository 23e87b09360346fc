package com.orange.liveboxmanager.business.liveboxes.common

/**
 * Parsing exception.
 *
 */
@SuppressWarnings("serial")
class ParsingException
/**
 * Constructor.
 *
 * @param errMess the error message
 */
(
        /**
         * Error message.
         */
        val errMess: String) : Exception() {
    override fun toString(): String {
        // errMess is not passed to Exception(), so it shows up only through this toString, not
        // getMessage.
        return "ParsingException [mErrMess=" + errMess + "]"
    }

    companion object {

        /**
         * Serial version ID.
         */
        private val serialVersionUID = 7521799642051327009L
    }
}
