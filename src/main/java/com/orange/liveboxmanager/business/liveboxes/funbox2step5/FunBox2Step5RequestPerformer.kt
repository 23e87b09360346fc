/*
 * Builds on Livebox3Step5RequestPerformer. During construction it logs entry and replaces the
 * inherited mCapabilities with a FunBox2Step5Capabilities instance, so that field holds this
 * model's profile once construction ends.
 */
package com.orange.liveboxmanager.business.liveboxes.funbox2step5

import com.orange.liveboxmanager.business.liveboxes.lb3step5.Livebox3Step5RequestPerformer
import com.orange.tools.logger.Logger

open class FunBox2Step5RequestPerformer(lbBaseUrl: String) : Livebox3Step5RequestPerformer(lbBaseUrl) {
	companion object {
		private val LOG_TAG = FunBox2Step5RequestPerformer::class.java.name
	}

	init {
		Logger.d(LOG_TAG, "entering")
		// Runs after the superclass constructor, so it overwrites any value the superclass set
		// there.
		mCapabilities = FunBox2Step5Capabilities()
	}
}
