/*
 * Base for navigation fragments whose back press logs the subclass's analytics event and then
 * navigates up.
 */
package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.ui.extensions.trackEvent

abstract class WassupFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle, and analyticsEventName is read at
        // each back press rather than here.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
                this@WassupFragment.trackEvent(analyticsEventName)
                findNavController().navigateUp()
        }
    }

    abstract val analyticsEventName: ClientAuthenticationApiAnalyticsEvent.EventName

    /**
     * This hook does nothing by default; subclasses may override it.
     */
    open fun clearViewCache() {}
}
