/*
 * Displays a static explanation page with no view logic. onCreate inflates its layout under the
 * shared restrictions header title, and onResume restores up navigation and reports EH_02 every
 * time the page resumes.
 */
package com.orange.mylivebox.fr.gui.devices.explanations

import android.os.Bundle
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity

class InternetRestrictionsNight : AbstractGrdToothpickFragmentActivity() {

    companion object {
        private const val SCREEN_REF = "EH_02"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.internet_restrictions_night)

        setTitle(R.string.internet_restrictions_header)
    }

    override fun onResume() {
        super.onResume()
        addHomeAsUp()
        showScreenRef(SCREEN_REF)
    }
}
