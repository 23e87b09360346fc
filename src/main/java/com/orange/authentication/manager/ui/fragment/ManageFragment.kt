/*
 * Shows the stored accounts and lets the user disconnect or delete one, each through a
 * confirmation dialog. onCreateView fetches the activity-scoped AuthenticationViewModel and
 * attaches a ManageAccountsAdapter that reports row actions back to this fragment. It also wires
 * the view model's LiveData to adapter updates. Row callbacks open a dialog whose confirm handler
 * calls the view model with the row's login and position. Each choice emits an analytics event,
 * and the add-account row navigates to the login screen.
 */
package com.orange.authentication.manager.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.orange.authentication.manager.R
import com.orange.authentication.manager.databinding.WasSsoFragmentListBinding
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.ThemeStyler
import com.orange.authentication.manager.ui.accounts.CallbackListener
import com.orange.authentication.manager.ui.accounts.ManageAccountsAdapter
import com.orange.authentication.manager.ui.extensions.applyChevronIcon
import com.orange.authentication.manager.ui.extensions.showDialog
import com.orange.authentication.manager.ui.extensions.trackEvent
import com.orange.authentication.manager.ui.viewmodel.AuthenticationViewModel
import com.orange.authentication.manager.ui.viewmodel.AuthenticationViewModelFactory

class ManageFragment : WassupFragment(), CallbackListener {

  internal lateinit var model: AuthenticationViewModel
  /**
   * Private and not reassigned in this class, so analyticsEventName always reports was_a5_osback.
   */
  private var screenEvent: ClientAuthenticationApiAnalyticsEvent.EventName = ClientAuthenticationApiAnalyticsEvent.EventName.was_a5_osback

  lateinit var adapter: ManageAccountsAdapter

  lateinit var binding: WasSsoFragmentListBinding

  override val analyticsEventName: ClientAuthenticationApiAnalyticsEvent.EventName
    get() = screenEvent

  @SuppressLint("UseRequireInsteadOfGet")
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = WasSsoFragmentListBinding.inflate(inflater, container, false)
    // When no context is attached, none of the setup below runs and the view inflated just above
    // is returned with no adapter or observers.
    context?.let { mContext ->
      val model: AuthenticationViewModel = activity?.let {
        ViewModelProvider(it, AuthenticationViewModelFactory(requireActivity(), ClientAuthenticationApiImplTwoScreen.getConfiguration(), requireActivity()))
          .get(AuthenticationViewModel::class.java)
      } ?: throw Exception("Invalid Activity")
      this.model = model

      // Bindings
      binding = WasSsoFragmentListBinding.inflate(inflater, container, false).also { view -> adapter = ManageAccountsAdapter(this).also { adapter -> view.wasSsoList.adapter = adapter } }

      // Register on accounts change
      model.accounts.observe(viewLifecycleOwner) { list ->
        adapter.submitList(list)
      }

      // Each time listEmpty emits true the accounts are loaded again; a false value is ignored.
      model.listEmpty.observe(viewLifecycleOwner) {
        if (it) {
          model.loadAccounts()
        }
      }
      model.updatedPosition.observe(viewLifecycleOwner) { position ->
        adapter.notifyItemChanged(position)
      }
      // After a removal the whole list is redrawn and the selection is set to -1, so the deleted
      // row's index is not kept as the selected one.
      model.removedPosition.observe(viewLifecycleOwner) { position ->
        adapter.notifyItemRemoved(position)
        adapter.notifyDataSetChanged()
        adapter.selectedPosition = -1
      }

      model.resetEvent()

      binding.wasSsoImage.setImageResource(ThemeStyler.getAddAccountIcon())
      binding.wasSsoTitle.text = getString(R.string.wass_manage_sso_body)
      binding.wasSdkInputAccount.text = getString(R.string.wass_manage_sso_add)
      // Tapping the binding's click target opens the login screen.
      binding.setClickListener {
          findNavController().navigate(R.id.action_manage_fragment_to_login_fragment)
      }

      binding.wasSdkChevron.applyChevronIcon()
    }
    return binding.root
  }

  /**
   * Invoked through the CallbackListener handed to the adapter. The login and position are
   * captured when the dialog is built, so confirming updates the account at that index, while
   * cancelling only logs an event.
   */
  override fun onEntrySelected(login: String, position: Int) {
    this.trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a5_deconnecter)
    val dialogFragment = SsoDisconnectDialogFragment.newInstance(login, model.config)
    dialogFragment.apply {
      onDisconnectAccount = {
        model.updateAccount(login, position)
        this@ManageFragment.trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a5_deconnecter_confirme)
      }
      onDisconnectAccountCancel = {
        this@ManageFragment.trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a5_deconnecter_annule)
      }
    }.also {
      this.showDialog(it, "SsoDisconnectDialogFragment")
    }
  }

  /**
   * Same flow as onEntrySelected but for deletion: confirming calls removeAccount with the
   * captured login and position, and each outcome logs its own event.
   */
  override fun onEntryDeselected(login: String, position: Int) {
    this.trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a5_supprimer)
    val dialogFragment = SsoEraseDialogFragment.newInstance(login, model.config)
    dialogFragment.apply {
      onDeleteAccount = {
        model.removeAccount(login, position)
        this@ManageFragment.trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a5_supprimer_confirme)
      }
      onDeleteAccountCancel = {
        this@ManageFragment.trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a5_supprimer_annule)
      }
    }.also {
      this.showDialog(it, "SsoEraseFragment")
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    // Logged on every resume, so coming back to this screen from another one or from the
    // background logs it again.
    this.trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a5)
  }

  override fun onStop() {
    super.onStop()
    // Paired with was_a5 in onResume, logged each time the fragment stops.
    this.trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a5)
  }
}
