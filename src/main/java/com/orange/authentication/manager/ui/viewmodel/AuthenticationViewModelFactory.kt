/*
 * Creates an AuthenticationViewModel from the stored context, configuration and owner whatever
 * class is requested; the result is cast to T unchecked, so only requests for
 * AuthenticationViewModel yield a usable value.
 */
package com.orange.authentication.manager.ui.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration

internal class AuthenticationViewModelFactory(private val context: Context, private val config: ClientConfiguration, private val owner: LifecycleOwner): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AuthenticationViewModel(context, config, owner) as T
    }
}
