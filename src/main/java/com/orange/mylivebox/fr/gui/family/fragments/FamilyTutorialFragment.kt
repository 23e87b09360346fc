/*
 * Shows the family feature's first-use screen inside a FamilyTutorialActivity, in either a create
 * mode or an import mode. The caller picks the mode with setMode before the view is built.
 * onAttach casts the host to that activity and keeps it until onDetach. onViewCreated uses the
 * host to reset the toolbar, set the title and route the continue button to initFamily. onResume
 * reports the screen reference and tracks the page that matches the same mode flag.
 */
package com.orange.mylivebox.fr.gui.family.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.family.FamilyTutorialActivity
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import javax.inject.Inject

/**
 * Fragment of Family activity
 * Permits to display initialization screen
 */
class FamilyTutorialFragment : AbstractToothpickFragment() {

    private var activity: FamilyTutorialActivity? = null

    @Inject
    lateinit var mTrackingManager: ITrackingManager

    private lateinit var titleTextView: TextView
    private lateinit var mainTextView: TextView
    private lateinit var proceedButton: Button
    /**
     * Defaults to create mode. setMode must run before onViewCreated for the import texts to show,
     * and before onResume for the import page to be tracked.
     */
    private var shouldBeCreated = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        Logger.i(LOG_TAG, "onCreateView")
        return inflater.inflate(R.layout.family_first_use_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every host call uses a safe call, so nothing happens if the fragment is not attached.
        activity?.displayNextButtonOnToolbar(false, null, null)
        // A resource id of 0 makes the action bar fall back to the theme's default up indicator
        // and content description, replacing any icon set earlier.
        activity?.supportActionBar?.setHomeAsUpIndicator(0)
        activity?.supportActionBar?.setHomeActionContentDescription(0)

        activity?.setTitle(R.string.family_activity_title)

        titleTextView = view.findViewById(R.id.family_init__title)
        mainTextView = view.findViewById(R.id.family_init__label)
        proceedButton = view.findViewById(R.id.family_init__continue__button)

        // The same flag also picks the tracking page in onResume, so the texts and the tracking
        // always agree.
        if (shouldBeCreated) {
            titleTextView.setText(R.string.family_init__create__title)
            mainTextView.setText(R.string.family_init__create__label)
        } else {
            titleTextView.setText(R.string.family_init__import__title)
            mainTextView.setText(R.string.family_init__import__label)
        }
        proceedButton.setOnClickListener {
            activity?.initFamily()
        }
    }


    override fun onResume() {
        super.onResume()

        activity?.showScreenRef("F_07")

        // Runs on every resume, so returning to this screen tracks the page again.
        if (shouldBeCreated) {
            mTrackingManager.track(TrackingPage.FAMILY_FIRST_USE_CREATE)
        } else {
            mTrackingManager.track(TrackingPage.FAMILY_FIRST_USE_EXIST)
        }
    }

    override fun onDetach() {
        // Cleared so the fragment does not keep the old activity after detaching. Any later click
        // then does nothing.
        activity = null

        super.onDetach()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Any other host is rejected at attach time with a message naming the required activity
        // type.
        try {
            activity = context as FamilyTutorialActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must be FamilyTutorialActivity ")
        }

    }

    fun setMode(shouldBeCreated: Boolean) {
        this.shouldBeCreated = shouldBeCreated
    }

    companion object {
        private val LOG_TAG = FamilyTutorialFragment::class.java.name
    }
}
