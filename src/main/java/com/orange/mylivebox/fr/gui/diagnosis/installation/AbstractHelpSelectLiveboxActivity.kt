/*
 * Runs a short question flow in one fragment container and ends in an installation screen or a
 * help topic. onCreate shows SelectAccessFragment first. onAskFiberAnswer swaps in
 * HelpSelectLiveboxFragment. The type and fiber-box answers lead to goToNextActivity. Answers are
 * kept in the public fields, and the subclass handles the steps and hardware types this class does
 * not.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE

import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.AbstractSelectLiveboxFragment.LiveboxHelpType
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.HelpSelectLiveboxFragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.SelectAccessFragment

import java.io.Serializable

abstract class AbstractHelpSelectLiveboxActivity : AbstractGrdToothpickFragmentActivity() {
    var liveboxType: LiveboxHelpType? = null
    var hasFiber = false
    var hasFiberBox = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.help_select_livebox_activity)
        // Runs before the first fragment is added, so that fragments restored from a saved state
        // are not left under the new start screen.
        clearFragmentsFromContainer()
        var fragment: Fragment = SelectAccessFragment()
        val tag = SelectAccessFragment::class.java.name
        addFragmentToBackStack(fragment, R.id.help_select_livebox_container, tag)
    }

    override fun onBackPressed() {
        val fm = supportFragmentManager
        // With only the first screen on the stack, popping would leave the container empty, so the
        // activity closes instead: a count of 2 pops back to the start screen, and a count of 1
        // finishes.
        if (fm.backStackEntryCount > 1) {
            super.onBackPressed()
        } else {
            finish()
        }
    }

    fun onAskFiberAnswer(fiber: Boolean) {
        hasFiber = fiber
        goToLiveboxTypeSelection()
    }

    fun onAskLiveboxTypeAnswer(lbType: LiveboxHelpType) {
        liveboxType = lbType
        nextOnAskLiveboxTypeAnswer()
    }

    /**
     * Called after liveboxType is stored; the subclass decides the next step, and goToNextActivity
     * is protected so it can be reached from there.
     */
    internal abstract fun nextOnAskLiveboxTypeAnswer()

    fun onAskFiberBoxAnswer(fiberbox: Boolean) {
        hasFiberBox = fiberbox
        goToNextActivity()
    }

    /**
     * Method that calls the good activity depending on user's answers
     */
    protected fun goToNextActivity() {
        // The subclass may append a help topic id here; it is used only when no intent comes back.
        val tmpFaqId = StringBuilder()
        val tmpIntent: Intent?
        tmpIntent = if (liveboxType != null) {
            // Each ADSL case records the matching hardware type in the app configuration, which
            // AbstractInstallLiveboxActivity later switches on.
            when (liveboxType) {
                LiveboxHelpType.LIVEBOX_PLAY_ADSL -> {
                    mAppConfiguration.setSelectedLiveboxType(IGrdConfiguration.LiveboxType.LIVEBOX_PLAY)
                    // The ordinal goes under the key that AbstractInstallLiveboxActivity reads
                    // with getInt and turns back into a LiveboxHelpType by index, so the enum
                    // order must match on both sides.
                    Intent(this, InstallLiveboxActivity::class.java).putExtra("LIVEBOX_HELP_TYPE", liveboxType?.ordinal as Serializable?)
                }
                LiveboxHelpType.LIVEBOX_2_ADSL -> {
                    mAppConfiguration.setSelectedLiveboxType(IGrdConfiguration.LiveboxType.LIVEBOX_2)
                    Intent(this, InstallLiveboxActivity::class.java).putExtra("LIVEBOX_HELP_TYPE", liveboxType?.ordinal as Serializable?)
                }
                else -> {
                    caseAdditionalHardwareTypes(liveboxType, tmpFaqId)
                }
            }
        } else {
            // A null type is also passed on, so the subclass must accept null.
            caseAdditionalHardwareTypes(liveboxType, tmpFaqId)
        }
        if (tmpIntent != null) {
            startActivity(tmpIntent)
        } else {
            // No intent means the answers map to no installation screen, so the help topic
            // collected in tmpFaqId is shown instead.
            showHelpTopicInActivity(tmpFaqId.toString())
        }
    }

    /**
     * Returns the intent to start for other types, or null, in which case goToNextActivity shows
     * the topic id written into parFaqID.
     */
    internal abstract fun caseAdditionalHardwareTypes(parLiveboxHardwareType: LiveboxHelpType?, parFaqID: StringBuilder?): Intent?

    internal fun goToLiveboxTypeSelection() {
        val fragment: Fragment = HelpSelectLiveboxFragment()
        val tag = HelpSelectLiveboxFragment::class.java.name
        replaceCurrentFragmentAndAddToBackStack(fragment, R.id.help_select_livebox_container, tag, false)
    }

    private fun clearFragmentsFromContainer() {
        val fm = supportFragmentManager
        val fragmentList = fm.fragments
        for (f in fragmentList) {
            // Each removal is committed on its own; the pop below then clears every back stack
            // entry, leaving the container empty.
            fm.beginTransaction().remove(f).commit()
        }
        fm.popBackStack(null, POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Connectivity events are ignored and the WAN status is not watched while the questions are
     * shown.
     */
    override fun onInternetServiceAvailable(eventReceived: Boolean) {}
    override fun onInternetServiceUnavailable(eventReceived: Boolean) {}
    override fun isWanStatusMonitored(): Boolean {
        return false
    }

    override fun onReturnFromBackground() {}
    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        return false
    }
}
