/*
 * Shows a full-screen consent screen whose description is a string resource filled with a URL from
 * the erable center and parsed as HTML. Every link in that text is rewritten to log a tracking
 * event before it opens the browser. The host must be an AbstractGrdToothpickFragmentActivity:
 * onAttach checks this and onDetach clears the stored reference. The continue button disables
 * itself, tracks the tap, tells the listener and dismisses. A dismissal asked for when the
 * fragment is not added, or after its state is saved, is stored in a flag, and the next onResume
 * carries it out instead of reporting the page.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickDialogFragment
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger

import javax.inject.Inject

/**
 * Full-screen consent dialog that cannot be cancelled; the continue button is the only way out,
 * and it reports to listener. A dialog restored with its activity has none: the startup, begun
 * again, closes it and shows a new one.
 */
class CustomerConsentFragment(val listener: CustomerConsentFragmentListener? = null) : AbstractToothpickDialogFragment() {

    /**
     * Callback for the dialog's single exit; it runs before dismiss is requested.
     */
    interface CustomerConsentFragmentListener {
        fun onContinue()
    }

    companion object {
        private val LOG_TAG = CustomerConsentFragment::class.java.name
    }

    /**
     * Host stored by onAttach; onCreateDialog uses it with !!, so it relies on onAttach having run
     * first, and onDetach sets it back to null.
     */
    private var mActivity: AbstractGrdToothpickFragmentActivity? = null
    /**
     * Set by dismiss when closing cannot happen now; onResume reads and clears it, and
     * onCreateDialog resets it for a newly built dialog.
     */
    private var shoudlBeDismissed = false

    /**
     * Reports the page view, the continue tap and the link tap.
     */
    @Inject
    lateinit var trackingManager: ITrackingManager

    /**
     * Supplies the URL that is inserted into the description text.
     */
    @Inject
    lateinit var erableCenter : IErableCenter

    /**
     * A host of the wrong type becomes a ClassCastException naming the context, so the failure
     * shows at attach time rather than later in onCreateDialog.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mActivity = context as AbstractGrdToothpickFragmentActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must extend AbstractGrdToothpickFragmentActivity")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both the fragment and the dialog are marked not cancellable, so back or an outside touch
        // does not close it.
        isCancelable = false
        val dialog = Dialog(mActivity!!, R.style.GrdFullScreenDialog)
        dialog.setCancelable(false)
        shoudlBeDismissed = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        return inflater.inflate(R.layout.map_customer_consent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.map_customer_consent__map_button)?.let {
            it.setOnClickListener {
                // Disabling the button first stops a second tap from calling onContinue again
                // before the dialog is gone.
                requireView().findViewById<Button>(R.id.map_customer_consent__map_button)?.isEnabled = false
                trackingManager.trackEvent(TrackingEvent.CUSTOMER_CONSENT_CONTINUE)
                listener?.onContinue()
                // This is the override below, so once state is saved the close waits until
                // onResume.
                dismiss()
            }
        }

        // The fetched URL is formatted into the description resource before the HTML is parsed.
        val url = erableCenter.getUrl("urlConsentementMapper")
        val tvDescription = requireView().findViewById<TextView>(R.id.map_customer_consent__description_enabled)
        initTextWithClickableHtmlLink(tvDescription, getString(R.string.map_customer_consent__description_enabled, url))

    }

    override fun onResume() {
        super.onResume()
        // A pending dismissal takes priority: the dialog closes and neither the screen reference
        // nor the page view is reported.
        if (shoudlBeDismissed) {
            dismiss()
            shoudlBeDismissed = false
        } else {
            (activity as? AbstractGrdToothpickFragmentActivity)?.showScreenRef("CS_01")
            trackingManager.track(TrackingPage.CUSTOMER_CONSENT)
        }
    }

    override fun onDetach() {
        Logger.i(LOG_TAG, "The current fragment is detached from the activity $mActivity")
        mActivity = null
        super.onDetach()
    }

    override fun dismiss() {
        // super.dismiss is only called while added and before state is saved; otherwise the flag
        // keeps the request for onResume.
        if (isAdded && !isStateSaved) {
            super.dismiss()
        } else {
            shoudlBeDismissed = true
        }
    }

    /**
     * Parses the HTML into spans and replaces each URLSpan with a ClickableSpan over the same
     * range and with the same flags. Tapping it tracks an event and then opens the span's URL with
     * an ACTION_VIEW intent.
     */
    private fun initTextWithClickableHtmlLink(tv: TextView, htmlText: String) {
        val textWithHyperlinks = VariousFormatter.getSpanFromHtml(htmlText)
        val modifiedSpan = SpannableStringBuilder(textWithHyperlinks)
        // getSpans returns an array, so spans can be added and removed on modifiedSpan while this
        // loop runs; the copy has the same length as textWithHyperlinks.
        for (currentUrlSpan in modifiedSpan.getSpans(0, textWithHyperlinks.length, URLSpan::class.java)) {
            val spanStart = modifiedSpan.getSpanStart(currentUrlSpan)
            val spanEnd = modifiedSpan.getSpanEnd(currentUrlSpan)
            val spanFlags = modifiedSpan.getSpanFlags(currentUrlSpan)
            modifiedSpan.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(view: View) {
                            trackingManager.trackEvent ( TrackingEvent.CUSTOMER_CONSENT_TO_WEB)
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(currentUrlSpan.url)))
                        }
                    },
                    spanStart, spanEnd, spanFlags
            )
            // Removing the original span leaves only the tracking span to handle the tap.
            modifiedSpan.removeSpan(currentUrlSpan)
        }
        tv.text = modifiedSpan
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

}
