/*
 * Builds the navigation requests that leave the login screen, each pairing an action id with an
 * argument bundle. The companion factories are the only entry point. They wrap their parameters in
 * private data classes whose getArguments copies each field into a fresh Bundle under a fixed
 * string key. toFirstFragment carries no arguments, and the private constructor keeps the outer
 * class from being instantiated.
 */
package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.orange.authentication.manager.R

class LoginFragmentDirections private constructor() {
  private data class ActionLoginFragmentToPasswordFragment(
    val login: String,
    val isRemember: Boolean,
    val isEnforced: Boolean,
    val isTablet: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_login_fragment_to_password_fragment

    /**
     * A new Bundle is built on each call, holding login as a String and the three flags as
     * booleans.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("login", this.login)
      result.putBoolean("isRemember", this.isRemember)
      result.putBoolean("isEnforced", this.isEnforced)
      result.putBoolean("isTablet", this.isTablet)
      return result
    }
  }

  private data class ActionLoginFragmentToMcFragment(
    val login: String,
    val mclogin: String,
    val isRemember: Boolean,
    val isEnforced: Boolean,
    val isTablet: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_login_fragment_to_mc_fragment

    /**
     * Uses the same five keys that MobileConnectFragmentArgs.fromBundle reads, so renaming one
     * here makes that parser throw for a missing required argument.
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

  companion object {
    fun toPasswordFragment(
      login: String,
      isRemember: Boolean,
      isEnforced: Boolean,
      isTablet: Boolean
    ): NavDirections = ActionLoginFragmentToPasswordFragment(login, isRemember, isEnforced, isTablet)

    fun toMcFragment(
      login: String,
      mclogin: String,
      isRemember: Boolean,
      isEnforced: Boolean,
      isTablet: Boolean
    ): NavDirections = ActionLoginFragmentToMcFragment(login, mclogin, isRemember, isEnforced, isTablet)

    fun toFirstFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_login_fragment_to_first_fragment)
  }
}
