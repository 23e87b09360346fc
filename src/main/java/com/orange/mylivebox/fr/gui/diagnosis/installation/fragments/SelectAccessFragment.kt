/*
 * Asks the user one yes/no question and passes the answer to the host HelpSelectLiveboxActivity
 * through onAskFiberAnswer. The host is captured in onAttach and released in onDetach. The title
 * and screen reference are pushed to it on every resume, so they are restored whenever the screen
 * returns to the front.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.diagnosis.installation.HelpSelectLiveboxActivity
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class SelectAccessFragment : Fragment() {

    // The parent activity
    private var helpSelectLiveboxActivity: HelpSelectLiveboxActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The cast target is nullable, so a null activity is stored as null; only a non-null
            // host of another type throws, and that error is rethrown with a clearer message.
            helpSelectLiveboxActivity = activity as HelpSelectLiveboxActivity?
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must extend HelpSelectLiveboxActivity")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.help_select_livebox_select_access_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the view passed in rather than requireView(); inside onViewCreated both refer to
        // the same inflated layout.
        view.findViewById<TextView>(R.id.livebox_install_ask_fiber_title)?.setBoldOrangeText(R.string.install_ask_fiber_subtitle)

        // The telephone line choice reports false and the fibre one true. Both do nothing once
        // the fragment is detached.
        view.findViewById<View>(R.id.livebox_install_ask_fiber_button_no)?.setOnClickListener {
            helpSelectLiveboxActivity?.onAskFiberAnswer(false)
        }

        view.findViewById<View>(R.id.livebox_install_ask_fiber_button_yes)?.setOnClickListener {
            helpSelectLiveboxActivity?.onAskFiberAnswer(true)
        }
    }

    override fun onResume() {
        super.onResume()

        helpSelectLiveboxActivity?.setTitle(R.string.install_ask_fiber_title)
        helpSelectLiveboxActivity?.showScreenRef("IN_100")
    }

    override fun onDetach() {
        helpSelectLiveboxActivity = null
        super.onDetach()
    }
}
