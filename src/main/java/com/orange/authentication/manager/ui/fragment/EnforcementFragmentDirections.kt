/*
 * Builds the typed navigation action from the enforcement screen to the password screen. The
 * companion factory wraps its four arguments in a private data class, and the navigation component
 * reads that class's action id and argument bundle.
 */
package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.orange.authentication.manager.R

class EnforcementFragmentDirections private constructor() {
  companion object {
    fun toPasswordFragment(
      login: String,
      isRemember: Boolean,
      isEnforced: Boolean,
      isTablet: Boolean
    ): NavDirections = ActionEnforcementFragmentToPasswordFragment(login, isRemember, isEnforced,
        isTablet)
  }

  /**
   * As a data class, two actions with the same four values are equal.
   */
  private data class ActionEnforcementFragmentToPasswordFragment(
    private val login: String,
    private val isRemember: Boolean,
    private val isEnforced: Boolean,
    private val isTablet: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_enforcement_fragment_to_password_fragment

    /**
     * Each call builds a new Bundle keyed by the literal names login, isRemember, isEnforced and
     * isTablet.
     */
    override fun getArguments(): Bundle {
      val bundle = Bundle()
      bundle.putString("login", this.login)
      bundle.putBoolean("isRemember", this.isRemember)
      bundle.putBoolean("isEnforced", this.isEnforced)
      bundle.putBoolean("isTablet", this.isTablet)
      return bundle
    }
  }
}
