/*
 * Shows a warnings step of an installation flow. setUp fills three bold warning labels and loads a
 * picture plus an arrow overlay. startImageAnimation, called through the base fragment, then makes
 * both images visible and animates the arrow.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class LiveboxInstallationFiberWarningsFragment : AbstractLiveboxInstallationFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.livebox_installation_fiber_warnings_fragment, container, false)
    }

    override fun setUp() {
        super.setUp()

        requireView().findViewById<TextView>(R.id.install_fiber_warnings_label)?.setBoldOrangeText(R.string.install_livebox4_fiber_adapter_step4_title)
        requireView().findViewById<TextView>(R.id.install_fiber_warnings_dontwatch_label)?.setBoldOrangeText(R.string.install_livebox4_fiber_adapter_step4_warning_label2)
        requireView().findViewById<TextView>(R.id.install_fiber_warnings_dontfold_label)?.setBoldOrangeText(R.string.install_livebox4_fiber_adapter_step4_warning_label1)

        loadImageAsync(R.drawable.b4_etap03_retirezcapuchon, requireView().findViewById<ImageView>(R.id.install_image_1))
        // This second image is the overlay that startImageAnimation later animates, so its view id
        // must match the one used there.
        loadImageAsync(R.drawable.b4_etap03_retirezcapuchon_arrow, requireView().findViewById<ImageView>(R.id.install_image_2))
    }

    override fun startImageAnimation() {
        super.startImageAnimation()

        // Visibility changes happen in this hook, after setUp has already loaded both images.
        requireView().findViewById<ImageView>(R.id.install_image_1)?.visibility = View.VISIBLE

        requireView().findViewById<ImageView>(R.id.install_image_2)?.visibility = View.VISIBLE
        // Both images are visible before the animation starts; only install_image_2 is animated,
        // while install_image_1 stays still.
        animateCaret(requireView().findViewById<ImageView>(R.id.install_image_2))
    }

    companion object {
        /**
         * Factory method creating a new instance of this fragment.
         *
         * @return A new instance of fragment LiveboxInstallationFiberWarningsFragment.
         */
        val instance: LiveboxInstallationFiberWarningsFragment
            get() = LiveboxInstallationFiberWarningsFragment()
    }
}
