/*
 * Builds the navigation action from the mobile-connect screen to the password screen, packing a
 * login and three flags into the arguments that the destination reads back.
 */
package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.orange.authentication.manager.R

class MobileConnectFragmentDirections private constructor() {
  private data class ActionMcFragmentToPasswordFragment(
    val login: String,
    val isRemember: Boolean,
    val isEnforced: Boolean,
    val isTablet: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_mc_fragment_to_password_fragment

    /**
     * A new Bundle is built on every call, and its four keys must match exactly the ones
     * PasswordFragmentArgs.fromBundle requires, or the destination throws on a missing argument.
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

  companion object {
    fun actionMcFragmentToPasswordFragment(
      login: String,
      isRemember: Boolean,
      isEnforced: Boolean,
      isTablet: Boolean
    ): NavDirections = ActionMcFragmentToPasswordFragment(login, isRemember, isEnforced, isTablet)
  }
}
