package com.orange.liveboxmanager.business.liveboxes.common

/**
 * Livebox parsing exception specific class as returned by Livebox.
 *
 */
@SuppressWarnings("serial")
class Step4ParserException
/**
 * Constructor.
 *
 * @param errObjs the JSON errors as returned by Livebox
 */
(
        /**
         * Error objects.
         */
        val errObjs: List<JSONError>) : Exception() {

    override fun toString(): String {
        // The list prints through List.toString, and each entry through JSONError.toString.
        return "Step4ParserException [mErrObj=" + errObjs + "]"
    }

    companion object {

        /**
         * Serial version ID.
         */
        private val serialVersionUID = 1L
    }
}
