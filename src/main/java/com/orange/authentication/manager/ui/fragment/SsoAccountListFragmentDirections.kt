/*
 * Builds the navigation requests that leave the SSO account list. Each companion factory wraps its
 * arguments in a private data class implementing NavDirections, and the navigation controller
 * reads the action id and argument Bundle from that object. Both actions carry login and the three
 * flags, and only the mc action adds mclogin. The destination fragments must read the same literal
 * keys written here.
 */
package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.orange.authentication.manager.R

/**
 * The private constructor leaves the class as a namespace for the companion factories only.
 */
class SsoAccountListFragmentDirections private constructor() {
    /**
     * Being a data class gives value equality, so two requests with identical arguments compare
     * equal.
     */
    private data class ActionSsoFragmentToMcFragment(
        val login: String,
        val mclogin: String,
        val isRemember: Boolean,
        val isEnforced: Boolean,
        val isTablet: Boolean
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_sso_fragment_to_mc_fragment

        /**
         * A new Bundle is built on every call, so changes a caller makes to one result do not
         * reach later calls.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("login", this.login)
            result.putString("mclogin", this.mclogin)
            result.putBoolean("isRemember", this.isRemember)
            result.putBoolean("isEnforced", this.isEnforced)
            result.putBoolean("isTablet", this.isTablet)
            return result
        }
    }

    private data class ActionSsoFragmentToPasswordFragment(
        val login: String,
        val isRemember: Boolean,
        val isEnforced: Boolean,
        val isTablet: Boolean
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_sso_fragment_to_password_fragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("login", this.login)
            result.putBoolean("isRemember", this.isRemember)
            result.putBoolean("isEnforced", this.isEnforced)
            result.putBoolean("isTablet", this.isTablet)
            return result
        }
    }

    companion object {
        /**
         * The return type is the NavDirections interface, so callers never depend on the private
         * concrete classes.
         */
        fun actionSsoFragmentToMcFragment(
            login: String,
            mclogin: String,
            isRemember: Boolean,
            isEnforced: Boolean,
            isTablet: Boolean
        ): NavDirections =
            ActionSsoFragmentToMcFragment(login, mclogin, isRemember, isEnforced, isTablet)

        fun actionSsoFragmentToPasswordFragment(
            login: String,
            isRemember: Boolean,
            isEnforced: Boolean,
            isTablet: Boolean
        ): NavDirections = ActionSsoFragmentToPasswordFragment(login, isRemember, isEnforced, isTablet)
    }
}
