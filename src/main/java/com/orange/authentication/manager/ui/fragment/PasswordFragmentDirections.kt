/*
 * Declares no navigation actions from the password screen, since its companion is empty.
 */
package com.orange.authentication.manager.ui.fragment

class PasswordFragmentDirections private constructor() {
  companion object {
  }
}
