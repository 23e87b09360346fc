/*
 * Shows one tutorial page whose layout is chosen by the caller. getInstance stores the layout id
 * and a "new" flag in the fragment arguments, and onCreateView and onViewCreated read them back.
 * If the inflated layout has a start button, clicking it forwards to the TutorialFragmentDialog
 * registered under the tutorial tag.
 */
package com.orange.mylivebox.fr.gui.tutorial.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.startup.dialogs.TutorialFragmentDialog

/**
 * Default tutorial fragment that could be used for tutorial items
 */
class TutorialItemFragment : AbstractToothpickFragment() {

    companion object {

        private const val LAYOUT_ARGUMENT = "layout_argument"
        private const val SHOW_NEW_FLAG = "show_new_flag"

        /**
         * Values go into the arguments Bundle rather than fields, so they are still available when
         * the system recreates the fragment.
         */
        fun getInstance(
            @LayoutRes layoutId: Int,
            showNewFlag: Boolean = false
        ): TutorialItemFragment {
            val tutorialItemFragment = TutorialItemFragment()
            val args = Bundle()
            args.putInt(LAYOUT_ARGUMENT, layoutId)
            args.putBoolean(SHOW_NEW_FLAG, showNewFlag)
            tutorialItemFragment.arguments = args
            return tutorialItemFragment
        }
    }

    /**
     * The diagnosis layout is used only when there are no arguments at all. A bundle missing the
     * key would yield 0.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(arguments?.getInt(LAYOUT_ARGUMENT) ?: R.layout.tutorial_fragment_diagnosis,
            container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both views are optional in the layout. A click does nothing if no fragment with the tag
        // exists or it is not a TutorialFragmentDialog.
        view.findViewById<Button>(R.id.tutorial_start_button)?.setOnClickListener {
            (activity
                ?.supportFragmentManager?.findFragmentByTag(DialogsTags.TUTORIAL_TAG) as? TutorialFragmentDialog)?.onButtonClick()
        }

        view.findViewById<View>(R.id.tutorial_new_label)?.visibility = if (arguments?.getBoolean(SHOW_NEW_FLAG) == true) TextView.VISIBLE else TextView.GONE
    }
}
