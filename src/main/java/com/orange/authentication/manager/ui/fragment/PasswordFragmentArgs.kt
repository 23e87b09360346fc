/*
 * Rebuilds the password screen's four arguments from a Bundle and fails fast instead of using
 * defaults. Every key must be present, and the login must also be non-null. The keys match those
 * written by the mobile-connect action's getArguments.
 */
package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

data class PasswordFragmentArgs(
  val login: String,
  val isRemember: Boolean,
  val isEnforced: Boolean,
  val isTablet: Boolean
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PasswordFragmentArgs {
      // The class loader is set before any read, so values restored from a parcel are unmarshalled
      // with this class's loader.
      bundle.setClassLoader(PasswordFragmentArgs::class.java.getClassLoader())
      val __login : String?
      if (bundle.containsKey("login")) {
        __login = bundle.getString("login")
        // A key that is present but holds a null value is rejected apart from a missing key, so
        // the error message tells the two cases apart.
        if (__login == null) {
          throw IllegalArgumentException("Argument \"login\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"login\" is missing and does not have an android:defaultValue")
      }
      val __isRemember : Boolean
      // containsKey is checked first because getBoolean returns false for an absent key, so a
      // Bundle without isRemember throws here instead of yielding isRemember = false.
      if (bundle.containsKey("isRemember")) {
        __isRemember = bundle.getBoolean("isRemember")
      } else {
        throw IllegalArgumentException("Required argument \"isRemember\" is missing and does not have an android:defaultValue")
      }
      val __isEnforced : Boolean
      if (bundle.containsKey("isEnforced")) {
        __isEnforced = bundle.getBoolean("isEnforced")
      } else {
        throw IllegalArgumentException("Required argument \"isEnforced\" is missing and does not have an android:defaultValue")
      }
      val __isTablet : Boolean
      if (bundle.containsKey("isTablet")) {
        __isTablet = bundle.getBoolean("isTablet")
      } else {
        throw IllegalArgumentException("Required argument \"isTablet\" is missing and does not have an android:defaultValue")
      }
      return PasswordFragmentArgs(__login, __isRemember, __isEnforced, __isTablet)
    }
  }
}
