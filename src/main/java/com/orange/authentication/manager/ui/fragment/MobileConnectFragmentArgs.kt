/*
 * Rebuilds the mobile-connect screen's arguments from a Bundle, checking every key before
 * constructing the data class.
 */
package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

data class MobileConnectFragmentArgs(
  val login: String,
  val mclogin: String,
  val isRemember: Boolean,
  val isEnforced: Boolean,
  val isTablet: Boolean
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MobileConnectFragmentArgs {
      // Set before any read so the bundle unparcels its contents with this class's loader.
      bundle.classLoader = MobileConnectFragmentArgs::class.java.classLoader
      // Both a missing key and a key mapped to null throw IllegalArgumentException, so login and
      // mclogin are always non-null strings.
      val __login : String?
      if (bundle.containsKey("login")) {
        __login = bundle.getString("login")
        if (__login == null) {
          throw IllegalArgumentException("Argument \"login\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"login\" is missing and does not have an android:defaultValue")
      }
      val __mclogin : String?
      if (bundle.containsKey("mclogin")) {
        __mclogin = bundle.getString("mclogin")
        if (__mclogin == null) {
          throw IllegalArgumentException("Argument \"mclogin\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"mclogin\" is missing and does not have an android:defaultValue")
      }
      val __isRemember : Boolean
      if (bundle.containsKey("isRemember")) {
        __isRemember = bundle.getBoolean("isRemember")
      } else {
        throw IllegalArgumentException("Required argument \"isRemember\" is missing and does not have an android:defaultValue")
      }
      // isEnforced is the only optional key. A bundle holding login, mclogin, isRemember and
      // isTablet but no isEnforced yields isEnforced = false, while dropping isRemember or
      // isTablet throws.
      val __isEnforced : Boolean
      if (bundle.containsKey("isEnforced")) {
        __isEnforced = bundle.getBoolean("isEnforced")
      } else {
        __isEnforced = false
      }
      val __isTablet : Boolean
      if (bundle.containsKey("isTablet")) {
        __isTablet = bundle.getBoolean("isTablet")
      } else {
        throw IllegalArgumentException("Required argument \"isTablet\" is missing and does not have an android:defaultValue")
      }
      // The keys match those written by LoginFragmentDirections.toMcFragment, so a bundle from
      // that action carries every required value.
      return MobileConnectFragmentArgs(__login, __mclogin, __isRemember, __isEnforced, __isTablet)
    }
  }
}
