/*
 * Shows the enforcement screen, which lets the user resume sign-in for the last login.
 * onCreateView inflates the binding, styles the resume button and makes the system back press
 * close the whole activity. onActivityCreated then takes the authentication view model shared with
 * the activity, fills the message and last login texts from it, and wires the resume button. It
 * relies on that order, because onActivityCreated reads the binding that onCreateView sets.
 */
package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.lifecycle.ViewModelProvider
import com.orange.authentication.manager.databinding.EnforcementBinding
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.ThemeStyler
import com.orange.authentication.manager.ui.extensions.runIfOnline
import com.orange.authentication.manager.ui.viewmodel.AuthenticationViewModel
import com.orange.authentication.manager.ui.viewmodel.AuthenticationViewModelFactory

class EnforcementFragment : WassupFragment() {

	override var analyticsEventName: ClientAuthenticationApiAnalyticsEvent.EventName =  ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_osback



    lateinit var binding : EnforcementBinding

    internal lateinit var model: AuthenticationViewModel
	/**
	 * Cache for Views found
	 */
	private var cache: HashMap<Any, Any>? = null
	/**
	 * Clear the View's Cache
	 */
	override fun clearViewCache() {
		cache?.clear()
	}

	override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        binding = EnforcementBinding.inflate(inflater, container, false)

		// Customization of background
		ThemeStyler.applyPrimaryStyle(binding.wasSdkEfButtonResume, requireContext())

		// Back finishes the host activity instead of returning to an earlier screen. The callback
		// is tied to viewLifecycleOwner, so it is removed when this view is destroyed.
		requireActivity().onBackPressedDispatcher.addCallback(
			viewLifecycleOwner
		) { requireActivity().finish() }

		return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If activity is null, the let yields null, also is skipped and the elvis throws, so model
        // stays unset only in that failing case.
        activity?.let {
			val conf = ClientAuthenticationApiImplTwoScreen.getConfiguration()
			// The provider is scoped to the activity, so every fragment of that activity gets the
			// same view model instance, and the factory is only used when none exists yet.
			ViewModelProvider(it, AuthenticationViewModelFactory(it, conf, viewLifecycleOwner))[AuthenticationViewModel::class.java]
        }?.also {
			model = it
			// resetEvent is called before the texts and listener are set up from this model.
			model.resetEvent()
			binding.enforcementMessageText.text = model.enforcementMessage
			binding.lastLoginText.text = model.lastLogin
			binding.wasSdkEfButtonResume.setOnClickListener {
				runIfOnline {
					// The last login is passed with both flags false, and only when runIfOnline
					// lets the block run.
					model.startAuthentication(model.lastLogin, false, false)
				}
			}
		} ?: throw Exception("Invalid Activity")
    }




	/**
	 * The cache is cleared after super, once the view is gone.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		// lets clear the view cache
		clearViewCache()
	}

}
