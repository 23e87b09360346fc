/*
 * Shows a standalone screen explaining what to do when the fiber ONT shows no colour. It uses the
 * PTO installation title and a cross icon in the action bar to close. onCreate fills its single
 * label with bold orange styled text.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation

import android.os.Bundle
import android.widget.TextView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class LiveboxInstallationFiberONTNoColorActivity : AbstractGrdToothpickFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.install_livebox4_pto_title)
        initLayoutAndActionbar(R.layout.livebox_installation_fiber_ont_no_color_activity)

        supportActionBar?.setHomeAsUpIndicator(R.drawable.navbar_picto_croix)
        supportActionBar?.setHomeActionContentDescription(R.string.common_close)

        // Set label
        val no_color_label = findViewById<TextView>(R.id.livebox_installation_fiber_ont_no_color_dialog_label)
        no_color_label?.setBoldOrangeText(R.string.install_livebox_pto_no_color_dialog_content)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the screen reference is reported each time the screen comes
        // back to the foreground.
        showScreenRef("IN_104f")
    }
}
