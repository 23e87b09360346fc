/*
 * Bridges authentication callbacks to an IBasicLiveboxAuthenticationListener, delivering a
 * finished result on the UI thread through LiveboxAuthenticationResultRunnable.
 */
package com.orange.mylivebox.fr.gui.diagnosis

import com.orange.grd.diagnosis.common.networkchange.IBasicLiveboxAuthenticationListener
import com.orange.mylivebox.fr.process.authentication.BasicLiveboxAuthenticationUtil

class LiveboxAuthenticationListener(private val activity: AbstractDiagnosisActivity, internal val listener: IBasicLiveboxAuthenticationListener) : BasicLiveboxAuthenticationUtil.BasicLiveboxAuthenticationListener {

    /**
     * Only result is passed on; isDefault is dropped.
     */
    override fun onAuthenticateLiveboxFinished(result: Boolean, isDefault: Boolean) {
        activity.runOnUiThread(LiveboxAuthenticationResultRunnable(this, result))
    }

    override fun onCancel() {
        // Cancel is reported as failure directly, on the calling thread.
        listener.onAuthenticateFinish(false)
    }
}
