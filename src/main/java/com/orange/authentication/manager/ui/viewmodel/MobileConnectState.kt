/*
 * Shares Mobile Connect screen state through one lazily created instance and a companion-level
 * active flag. Each obtain call hides visibility and then sets active to true; any later
 * setVisibility call clears active again.
 */
package com.orange.authentication.manager.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration
import com.orange.authentication.manager.ui.fragment.MobileConnectFragment

internal class MobileConnectState : ViewModel() {
    var config: ClientConfiguration? = null
    var login: String? = null
    var isConnected: Boolean = false
    var isWaiting: Boolean = false
    var isChecked: Boolean = false
    private val _visibility = MutableLiveData(false)
    val visibility: LiveData<Boolean>
        get() = _visibility

    fun setVisibility(value: Boolean) {
        // Writes the companion's flag, which every caller shares.
        active = false
        // Set synchronously, so this must run on the main thread.
        _visibility.value = value
    }
    fun updateVisibility(data: MobileConnectFragment.VisibilityData?) {
    }

    companion object {
        private var instance: MobileConnectState? = null

        /**
         * Synchronized so that concurrent first calls create a single instance; the instance is
         * never cleared afterwards.
         */
        @Synchronized
        fun obtain(): MobileConnectState? {
            if (MobileConnectState.Companion.instance == null) {
                    MobileConnectState.Companion.instance = MobileConnectState()
            }
            // Must come before setActive(true), since setVisibility resets active.
            MobileConnectState.Companion.instance?.setVisibility(false);
            setActive(true)

            return MobileConnectState.Companion.instance
        }

        private var active = false
        fun setActive(value: Boolean) {
            MobileConnectState.Companion.active = value
        }

        fun isActive(): Boolean {
            return MobileConnectState.Companion.active
        }
    }
}
