/*
 * Shown while the repeater starts up, with one repeater image and a button leading to
 * PressWPSButtonActivity. The image is loaded once in onCreate at a fixed 328×205 pixel target and
 * is never cleared, because onStop only calls super. It therefore stays set for the activity's
 * whole lifetime, unlike on the neighbouring screens.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.squareup.picasso.Picasso

class WaitForBootActivity : AbstractGrdToothpickFragmentActivity() {
    override fun isDefaultLiveboxLeftBehaviourAllowed() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.smartwifi_wait_for_boot)
        setTitle(R.string.smartwifi_wait_boot__header)

        findViewById<ImageView>(R.id.smartwifi_wait_boot__image_repeater)?.let {
            Picasso.get().load(R.drawable.re_repeteur_wifi_3)
                    .resize(328, 205)
                    .centerInside()
                    .into(it)
        }

        // setBoldOrangeText is called here with no string argument, on the custom text view type.
        val topText = findViewById<GrdTextViewWithImagesInside>(R.id.smartwifi_wait_boot__title)
        topText.setBoldOrangeText()

        val button = findViewById<Button>(R.id.smartwifi_wait_for_boot__button)
        // A plain start with no flags pushes PressWPSButtonActivity on top and leaves this screen
        // beneath it, so Back returns here.
        button.setOnClickListener {
            val intent = Intent(this, PressWPSButtonActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()

        addHomeAsUp()
        showScreenRef(SCREEN_REF)
    }

    companion object {
        private val LOG_TAG = WaitForBootActivity::class.java.name
        private const val SCREEN_REF = "REP_64"
    }
}
