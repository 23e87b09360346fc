/*
 * Lets a Kotlin lambda act as AppBarConfiguration's navigate-up listener, returning the lambda's
 * result unchanged.
 */
package com.orange.authentication.manager.ui

import androidx.navigation.ui.AppBarConfiguration

class NavigateUpAdapter(private val callback: () -> Boolean) : AppBarConfiguration.OnNavigateUpListener {
    override fun onNavigateUp(): Boolean {
        return this.callback.invoke()
    }
}
