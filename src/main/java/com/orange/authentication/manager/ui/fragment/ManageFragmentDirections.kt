/*
 * Offers no navigation actions: its companion is empty and its constructor private.
 */
package com.orange.authentication.manager.ui.fragment

class ManageFragmentDirections private constructor() {
  companion object
}
