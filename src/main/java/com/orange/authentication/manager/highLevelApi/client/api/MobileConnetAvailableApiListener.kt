package com.orange.authentication.manager.highLevelApi.client.api

import com.orange.authentication.manager.ui.fragment.MobileConnectFragment

/** Steps of a mobile connect sign-in shown by its screen. */
interface MobileConnetAvailableApiListener {
    fun available(displayName: String)
    fun unavailable(block: Boolean)
    fun started()
    fun authentError(visibilityData: MobileConnectFragment.VisibilityData)
}
