/*
 * Diagnosis step that shows the auto-diagnosis outcome and then moves to
 * InternetConnectionCheckingStep. initialise picks the result screen from the report's exit code
 * before displaying the view. start, depending on the current service, either schedules an
 * automatic continue or updates the stored last Wi-Fi error for the current Livebox. The continue
 * button, whether pressed or simulated, moves the sequencer on.
 */
package com.orange.grd.diagnosis.common.autodiag

import android.os.Bundle
import android.os.Handler
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.diagnosis.IDiagnosisGuiListener
import com.orange.grd.diagnosis.IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE
import com.orange.grd.diagnosis.IDiagnosisSequencer
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep
import com.orange.grd.diagnosis.common.InternetConnectionCheckingStep
import com.orange.grd.storage.IStorage
import com.orange.tools.logger.Logger
import javax.inject.Inject

class AutoDiagResultStep : AbstractDiagnosisStep() {

    @Inject
    lateinit var mConnectivityInstance: ILiveboxConnectivityManager

    @Inject
    lateinit var mStorage: IStorage

    override fun initialise() {
        super.initialise()

        val sequencer: IDiagnosisSequencer = diagnosisSequencer

        val report = sequencer.autoDiagReport

        val exitCode = report?.exitCode
        if (exitCode != null) {
            // Branches are tried in order and the first substring found wins, so "X_01_03_" gives
            // AD_03; a null report or a code matching none leaves screenRef unchanged.
            when {
                exitCode.contains("_01_") -> screenRef = "AD_03"
                exitCode.contains("_02_") -> screenRef = "AD_04"
                exitCode.contains("_03_") -> screenRef = "AD_05"
                exitCode.contains("_04_") -> screenRef = "RB_01"
            }
        }
        guiController.displayAutoDiagResultView()
    }

    override fun start() {
        super.start()

        val liveboxId = mConnectivityInstance.getLiveboxId()

        when (diagnosisSequencer.getCurrentServiceDiagnosis()) {
            IDiagnosisSequencer.ServiceDiagnosisID.INTERNET_SERVICE_ID -> {
                if (diagnosisSequencer.getAutoDiagReport()?.exitCode?.contains("_03_") == true) {
                    // Continue automatically after a fixed delay
                    Handler().postDelayed({ onButtonClicked(BUTTON_ID_CONTINUE, null) }, 6000)
                }
            }
            IDiagnosisSequencer.ServiceDiagnosisID.WIFI_SERVICE_ID -> {
                // Without a Livebox id nothing is stored or removed, since the storage key is
                // built from it.
                if (liveboxId != null && liveboxId.isNotEmpty()) {
                    val lastAutoDiagErrorKey = String.format("WIFILAN_AUTODIAG_LAST_ERROR_%s", liveboxId)
                    if (diagnosisSequencer.getAutoDiagReport()?.exitCode?.contains("_03_") == true && diagnosisSequencer.getAutoDiagReport()?.persist == true) {
                        val context = diagnosisSequencer.getAutoDiagReport()?.wording
                        // A null or blank wording is stored as an empty string, so the key exists
                        // whenever a persisted "_03_" error occurs; every other outcome removes it
                        // below.
                        mStorage.setStringForKey(lastAutoDiagErrorKey, if (context != null && context.isNotBlank()) diagnosisSequencer.getAutoDiagReport()?.wording else "")
                    } else {
                        mStorage.removeDataForKey(lastAutoDiagErrorKey)
                    }
                }
            }
            else -> Logger.v(logTag, "Service Autodiag not handled yet.")
        }
    }

    override fun onButtonClicked(buttonId: IDiagnosisGuiListener.ButtonIdentifier, parameters: Bundle?) {
        super.onButtonClicked(buttonId, parameters)

        if (BUTTON_ID_CONTINUE == buttonId) {
            moveToInternetConnectionCheckingStep()
        }
    }

    private fun moveToInternetConnectionCheckingStep() {
        diagnosisSequencer.moveToNextStep(this, InternetConnectionCheckingStep::class.java)
    }

}
