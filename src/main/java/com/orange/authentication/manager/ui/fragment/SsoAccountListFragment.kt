/*
 * Shows the accounts held in an activity-scoped AuthenticationViewModel as a list and routes user
 * actions on them. onCreateView builds the view model, wires the adapter with this fragment as its
 * ActionListener, and observes accounts and updatedPosition to refresh the list. Row callbacks
 * either start authentication for an account or open a disconnect dialog, while the add button and
 * the manage menu item navigate to other screens. Screen entry and exit, disconnect choices and
 * the manage action are reported through trackEvent.
 */
package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.orange.authentication.manager.R
import com.orange.authentication.manager.databinding.WasSsoFragmentListBinding
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.LoginEntry
import com.orange.authentication.manager.ui.ThemeStyler
import com.orange.authentication.manager.ui.accounts.ActionListener
import com.orange.authentication.manager.ui.accounts.SsoAccountsAdapter
import com.orange.authentication.manager.ui.accounts.AccountBindings
import com.orange.authentication.manager.ui.extensions.applyChevronIcon
import com.orange.authentication.manager.ui.extensions.runIfOnline
import com.orange.authentication.manager.ui.extensions.showDialog
import com.orange.authentication.manager.ui.extensions.trackEvent
import com.orange.authentication.manager.ui.viewmodel.AuthenticationViewModel
import com.orange.authentication.manager.ui.viewmodel.AuthenticationViewModelFactory

/**
 * A fragment representing a list of Items.
 */
class SsoAccountListFragment : Fragment(), ActionListener {

    /**
     * Empty offline action passed to runIfOnline in onResume.
     */
    private val nonetwork = {}
    lateinit var binding: WasSsoFragmentListBinding
    lateinit var adapter: SsoAccountsAdapter
    /**
     * Assigned only in onCreateView, and the row callbacks use it, which works because the adapter
     * that calls them is created after this is set.
     */
    internal lateinit var model: AuthenticationViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = WasSsoFragmentListBinding.inflate(inflater, container, false)
        context?.let {
            activity?.let {
                // Scoped to the activity, so the same view model instance is shared with the other
                // fragments of that activity and survives configuration changes.
                model =
                    ViewModelProvider(
                        it,
                        AuthenticationViewModelFactory(
                            this.requireActivity(),
                            ClientAuthenticationApiImplTwoScreen.getConfiguration(),
                            this.requireActivity()
                        )
                    )
                        .get(AuthenticationViewModel::class.java)
                binding = WasSsoFragmentListBinding.inflate(inflater, container, false)
                AccountBindings.setAccountTypeText(binding.wasSsoTitle, getString(R.string.wass_sso_list_title))
                adapter = SsoAccountsAdapter(this)
                binding.wasSsoList.adapter = adapter
                // Observed with viewLifecycleOwner, so the observers are removed when the view is
                // destroyed and do not pile up when the view is recreated.
                model.accounts.observe(viewLifecycleOwner, Observer { accountList ->
                    adapter.submitList(accountList)
                })
                // Redraws a single row by its index instead of resubmitting the whole list.
                model.updatedPosition.observe(viewLifecycleOwner, Observer { index ->
                    adapter.notifyItemChanged(index)
                })
                model.resetEvent()
                binding.wasSdkLogo.setImageResource(ThemeStyler.getLogoIcon())
                binding.addAccountListener = View.OnClickListener {
                    findNavController().navigate(com.orange.authentication.manager.R.id.action_sso_fragment_to_login_fragment)
                }
                binding.wasSdkChevron.applyChevronIcon()
            } ?: run {
                // Reached when a context exists but no activity does, because the view model
                // cannot be scoped without an activity.
                throw Exception("Invalid Activity")
            }
        }
        // Required for onCreateOptionsMenu to be called, which is what adds the manage item.
        setHasOptionsMenu(true)

        return binding.root
    }

    override fun onItemChanged(account: LoginEntry) {
        // Starts authentication for the tapped account's login through runIfOnline, passing both
        // flags as true.
        runIfOnline { model.startAuthentication(account.login, true, true) }
    }

    override fun onEntryActivated(login: String, index: Int) {
        trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a0_deconnecter
        )
        val dialog = SsoDisconnectDialogFragment.newInstance(login, model.config)
        // On confirmation, updateAccount receives both the login and the row index captured when
        // the dialog was opened, while cancellation only records an analytics event.
        dialog.onDisconnectAccount = {
            model.updateAccount(login, index)
            trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_appuilong_deconnecter_ok
            )
        }
        dialog.onDisconnectAccountCancel = {
            trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_appuilong_deconnecter_non
            )

        }
        showDialog(dialog, "SsoDisconnectDialogFragment")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(com.orange.authentication.manager.R.menu.was_sso_menu, menu)
    }

    /**
     * Only the manage item triggers navigation, and every item, handled or not, returns the
     * superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == com.orange.authentication.manager.R.id.was_action_manage) {
            this.trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a0_gerer_compte)
            findNavController().navigate(com.orange.authentication.manager.R.id.action_sso_fragment_to_manage_fragment)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume and paired with the leave event in onStop, so one visit to the
        // screen can produce several enter and leave pairs.
        this.trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a0)
        runIfOnline(nonetwork) {

        }
    }

    override fun onStop() {
        super.onStop()
        this.trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a0)
    }
}
