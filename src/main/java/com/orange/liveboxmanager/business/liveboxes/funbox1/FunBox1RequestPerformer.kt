/*
 * Creates this model's request performer by passing the base URL straight to
 * Livebox3Step4RequestPerformer, adding nothing of its own.
 */
package com.orange.liveboxmanager.business.liveboxes.funbox1

import com.orange.liveboxmanager.business.liveboxes.lb3step4.Livebox3Step4RequestPerformer

internal class FunBox1RequestPerformer(lbBaseUrl: String): Livebox3Step4RequestPerformer(lbBaseUrl) {
}
