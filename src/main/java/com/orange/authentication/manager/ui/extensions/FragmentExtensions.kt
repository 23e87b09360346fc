package com.orange.authentication.manager.ui.extensions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent.EventName
import com.orange.authentication.manager.highLevelApi.client.api.addMessage
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.AnalyticsEvent
import com.orange.authentication.manager.ui.CommonWebView
import com.orange.authentication.manager.ui.NsruWebView
import com.orange.authentication.manager.ui.WebViewForgottenPassword
import com.orange.authentication.manager.ui.helper.DialogHelper

/**
 * Hide soft keyboard extension for Fragment
 */
internal fun Fragment.hideKeyboard() {
    // requireActivity throws if the fragment is not attached. Nothing happens when no view has
    // focus.
    val manager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    requireActivity().currentFocus?.let { manager.hideSoftInputFromWindow(it.windowToken, 0) }
}

/**
 * Helper for open dialog with the extension
 * <code>
 * showDialog(AlertDialogFragment.newInstance(), "alertDismissTAG")
 * </code>
 */
internal fun Fragment.showDialog(dialog: DialogFragment, tag: String) =
    DialogHelper.showDialog(requireActivity().supportFragmentManager, dialog, tag)

/**
 * Track specific [ClientAuthenticationApiAnalyticsEvent.EventName]
 * @see [AnalyticsEvent]
 */
internal fun Fragment.trackEvent(event: EventName) {
    // Before attach or after detach, context is null and the event is dropped without any signal.
    context?.let { AnalyticsEvent.Tracker.sendEvent(event, it) }
}

/**
 * Track specific [ClientAuthenticationApiAnalyticsEvent.EventName]
 * with the data contained in [Bundle]
 * @see [AnalyticsEvent]
 */
internal fun Fragment.trackEvent(event: EventName, bundle: Bundle) {
    context?.let { AnalyticsEvent.Tracker.sendEvent(event, it, bundle) }
}

/**
 * Track specific [ClientAuthenticationApiAnalyticsEvent.EventName] with [addMessage] function
 * @see [AnalyticsEvent]
 */
internal fun Fragment.trackEventWithMessage(event: EventName, message: String) =
    this.trackEvent(event, event.addMessage(message))

/**
 * Function for execute all action if there is phone connectivity
 *
 * @param nonetwork the action when there is no network, nothing by default
 * @param exec the action to execute
 */
internal fun Fragment.runIfOnline(nonetwork: () -> Unit = {}, exec: () -> Unit) = requireActivity().run {
    // Passes both callbacks on, so whether exec or nonetwork runs is decided inside DialogHelper.
    DialogHelper.showConnectivityDialog(supportFragmentManager, requireContext(), exec, nonetwork)
}

/**
 * Function to display the NSRU WebView
 * @param ftth [Boolean] which WebView to display
 */
internal fun Fragment.displayNsruWebView(ftth: Boolean) = runIfOnline(exec = {
    startActivityForResult(Intent(requireContext().applicationContext, NsruWebView::class.java)
        .apply {
            // modeKey carries the tablet check and designKey carries ftth. The request code 8585
            // must match the code checked where this fragment handles the result.
            putExtra(CommonWebView.modeKey, ClientAuthenticationApiImplTwoScreen.isTabletDevice(requireContext().applicationContext))
            putExtra(CommonWebView.designKey, ftth)
        }, 8585
    )
})

/**
 * Function to display the password WebView
 * @param ftth [Boolean] which WebView to display
 */
internal fun Fragment.displayPasswordWebView(ftth: Boolean) = runIfOnline(exec = {
    startActivity(
        Intent(
            requireContext().applicationContext,
            WebViewForgottenPassword::class.java
        ).apply {
            // Launched with startActivity, so no result comes back to this fragment. The URL and
            // title come from the current configuration and resources, read when the lambda runs.
            putExtra(CommonWebView.modeKey, ClientAuthenticationApiImplTwoScreen.isTabletDevice(requireContext().applicationContext))
            putExtra(CommonWebView.designKey, ftth)
            putExtra(CommonWebView.urlKey, ClientAuthenticationApiImplTwoScreen.getConfiguration().createPasswordUrl.toString())
            putExtra(CommonWebView.titleKey, getString(R.string.wass_mc_lostcode_title))
            // Starts the web view in a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    )
})
