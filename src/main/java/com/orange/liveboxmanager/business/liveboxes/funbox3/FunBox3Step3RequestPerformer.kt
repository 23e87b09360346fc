/*
 * Extends FunBox2Step6RequestPerformer, logging construction and swapping its capabilities object
 * for FunBox3Step3Capabilities.
 */
package com.orange.liveboxmanager.business.liveboxes.funbox3

import com.orange.liveboxmanager.business.liveboxes.funbox2step6.FunBox2Step6RequestPerformer
import com.orange.tools.logger.Logger

class FunBox3Step3RequestPerformer(lbBaseUrl: String) : FunBox2Step6RequestPerformer(lbBaseUrl) {

    companion object {
        private val LOG_TAG = FunBox3Step3RequestPerformer::class.java.name
    }

    init {
        Logger.d(LOG_TAG, "entering")

        // Construction runs FunBox2Step5RequestPerformer first, then the step-6 init that installs
        // FunBox2Step6Capabilities, then this assignment, so FunBox3Step3Capabilities is what
        // remains.
        mCapabilities = FunBox3Step3Capabilities()
    }
}
