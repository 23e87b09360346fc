/*
 * Extends FunBox2Step5RequestPerformer only by logging construction and installing
 * FunBox2Step6Capabilities, which subclasses may in turn replace.
 */
package com.orange.liveboxmanager.business.liveboxes.funbox2step6

import com.orange.liveboxmanager.business.liveboxes.funbox2step5.FunBox2Step5RequestPerformer
import com.orange.tools.logger.Logger

open class FunBox2Step6RequestPerformer(lbBaseUrl: String) : FunBox2Step5RequestPerformer(lbBaseUrl) {

    companion object {
        private val LOG_TAG = FunBox2Step6RequestPerformer::class.java.name
    }

    init {
        Logger.d(LOG_TAG, "entering")

        // Runs after the superclass constructor, so it overwrites any capabilities object assigned
        // there.
        mCapabilities = FunBox2Step6Capabilities()
    }
}
