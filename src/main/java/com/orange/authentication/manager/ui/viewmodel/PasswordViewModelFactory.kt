package com.orange.authentication.manager.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen

/** Makes the password screen's state, bound to the shared configuration. */
internal class PasswordViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        MobileConnectState().apply { config = ClientAuthenticationApiImplTwoScreen.getConfiguration() } as T
}
