/*
 * Builds a first-connection help screen with three collapsible sections: mobile, internet and
 * fixed line. Tapping a section header toggles its content and passes the content's hidden state
 * to the header's icon and title tint helpers. The link-styled buttons log analytics events, then
 * either open web views or return to the previous screen. The web views use the design flag from a
 * configuration that onActivityCreated reads from a fragment-scoped view model. That view model
 * falls back to the static configuration when it has none. Resume and stop log enter and leave
 * events for this screen.
 */
package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent.EventName
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration
import com.orange.authentication.manager.ui.ThemeStyler
import com.orange.authentication.manager.ui.extensions.applyChevronIcon
import com.orange.authentication.manager.ui.extensions.displayNsruWebView
import com.orange.authentication.manager.ui.extensions.displayPasswordWebView
import com.orange.authentication.manager.ui.extensions.isHidden
import com.orange.authentication.manager.ui.extensions.setTextTint
import com.orange.authentication.manager.ui.extensions.toggle
import com.orange.authentication.manager.ui.extensions.trackEvent
import com.orange.authentication.manager.ui.extensions.updateTintWithCallback
import com.orange.authentication.manager.ui.viewmodel.MobileConnectState

class FirstConnexionFragment : Fragment() {

    /**
     * Null until onActivityCreated fills it. The click actions below skip their web view while it
     * is still null.
     */
    private var configuration: ClientConfiguration? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, so its config survives configuration changes
        // and is fetched from ClientAuthenticationApiImplTwoScreen only while it is null.
        val model = ViewModelProvider(this).get(MobileConnectState::class.java)
        if (model!!.config == null) {
            model!!.config = ClientAuthenticationApiImplTwoScreen.getConfiguration()
        }
        configuration = model!!.config
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater!!.inflate(R.layout.was_first_connexion_fragment, container, false)


        view.findViewById<View>(R.id.was_sdk_mobile_header)
                .findViewById<AppCompatTextView>(R.id.was_sdk_header_title)
            .setText(R.string.wass_firstconnexion_mobile_title)

        // isHidden is read before toggle() runs at the end. So both the icon tint and the title
        // tint in the lambda get the state the content had before this tap, for example true when
        // tapping opens a hidden section.
        view.findViewById<View>(R.id.was_sdk_mobile_header).setOnClickListener {
            it.findViewById<AppCompatImageView>(R.id.was_sdk_header_image).updateTintWithCallback(
                    requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_mobile_content).isHidden) {
                it.findViewById<AppCompatTextView>(R.id.was_sdk_header_title).setTextTint(
                        requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_mobile_content).isHidden)
            }
            requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_mobile_content).toggle()
        }


        view.findViewById<View>(R.id.was_sdk_internet_header)
                .findViewById<AppCompatTextView>(R.id.was_sdk_header_title)
            .setText(R.string.wass_firstconnexion_internet_title)

        // Same header/content pattern as the mobile section, applied to the internet content.
        view.findViewById<View>(R.id.was_sdk_internet_header).setOnClickListener {
            it.findViewById<AppCompatImageView>(R.id.was_sdk_header_image).updateTintWithCallback(
                    requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_internet_content).isHidden) {
                it.findViewById<AppCompatTextView>(R.id.was_sdk_header_title).setTextTint(
                        requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_internet_content).isHidden)
            }
            requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_internet_content).toggle()
        }

        view.findViewById<View>(R.id.was_sdk_fixe_header)
                .findViewById<AppCompatTextView>(R.id.was_sdk_header_title)
            .setText(R.string.wass_firstconnexion_fixe_title)

        // Same header/content pattern as the mobile section, applied to the fixed-line content.
        view.findViewById<View>(R.id.was_sdk_fixe_header).setOnClickListener {
            it.findViewById<AppCompatImageView>(R.id.was_sdk_header_image).updateTintWithCallback(
                    requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_fixe_content).isHidden) {
                it.findViewById<AppCompatTextView>(R.id.was_sdk_header_title).setTextTint(
                        requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_fixe_content).isHidden)
            }
            requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_fixe_content).toggle()
        }

        // Each of the three headers shares the same header layout ids, so each lookup first
        // narrows to its own header view.
        view.findViewById<View>(R.id.was_sdk_mobile_header)
                .findViewById<AppCompatImageView>(R.id.was_sdk_header_image).applyChevronIcon()
        view.findViewById<View>(R.id.was_sdk_internet_header)
                .findViewById<AppCompatImageView>(R.id.was_sdk_header_image).applyChevronIcon()
        view.findViewById<View>(R.id.was_sdk_fixe_header)
                .findViewById<AppCompatImageView>(R.id.was_sdk_header_image).applyChevronIcon()


        // These five buttons are exactly the ones that get click handlers below.
        ThemeStyler.applyLinkStyle(view.findViewById<AppCompatButton>(R.id.was_sdk_first_button_footer), requireContext())
        ThemeStyler.applyLinkStyle(view.findViewById<AppCompatButton>(R.id.was_sdk_first_fixe_button), requireContext())
        ThemeStyler.applyLinkStyle(view.findViewById<AppCompatButton>(R.id.was_sdk_first_internet_button), requireContext())
        ThemeStyler.applyLinkStyle(view.findViewById<AppCompatButton>(R.id.was_sdk_first_internet_button_two), requireContext())
        ThemeStyler.applyLinkStyle(view.findViewById<AppCompatButton>(R.id.was_sdk_mobile_button), requireContext())


        // configuration is read when the button is clicked, not when this lambda is built.
        // onCreateView runs before onActivityCreated sets the field, so capturing its value here
        // would leave it null.
        val nsruAction = {
            configuration?.let {
                displayNsruWebView(it.hasOrangeDesign())

            }
        }

        // The footer button opens the same web view as the fixed-line button but logs no analytics
        // event.
        view.findViewById<AppCompatButton>(R.id.was_sdk_first_button_footer).setOnClickListener {
            nsruAction()
        }
        view.findViewById<AppCompatButton>(R.id.was_sdk_first_fixe_button).setOnClickListener {
            trackEvent(EventName.was_a4_fixe_creer_nsru)
            nsruAction()
        }
        view.findViewById<AppCompatButton>(R.id.was_sdk_first_internet_button).setOnClickListener {
            trackEvent(EventName.was_a4_internet_login)
            // Unlike the other buttons, internet login opens no web view. It pops this fragment
            // off the navigation back stack to return to the previous screen.
            findNavController().popBackStack()
        }

        // Shared by the internet and mobile buttons. Each button logs its own event before calling
        // it, so the two paths stay distinguishable in analytics.
        val passwordAction = {
            configuration?.let {
                displayPasswordWebView(it.hasOrangeDesign())
            }
        }
        view.findViewById<AppCompatButton>(R.id.was_sdk_first_internet_button_two).setOnClickListener {
            trackEvent(EventName.was_a4_internet_creer_mdp)
            passwordAction()
        }


        view.findViewById<AppCompatButton>(R.id.was_sdk_mobile_button).setOnClickListener {
            trackEvent(EventName.was_a4_mobile_creer_mdp)
            passwordAction()
        }
        view.findViewById<ImageView>(R.id.was_sdk_first_logo).setImageResource(ThemeStyler.getLogoIcon())
        view.findViewById<AppCompatTextView>(R.id.was_firstconnexion_title).apply {

            // Joins title and description with ", " so accessibility services read both in one
            // announcement, for example "Title, Description".
            contentDescription = getString(R.string.wass_firstconnexion_home_title)  + ", " + getString(R.string.wass_firstconnexion_home_desc)
        }


        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume. Paired with the leave event in onStop, each stop and later
        // resume records a leave/enter pair.
        trackEvent(EventName.was_a4)
    }

    override fun onStop() {
        super.onStop()
        trackEvent(EventName.was_leave_a4)
    }
}
