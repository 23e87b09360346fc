/*
 * Shows a fixed advice screen in the remote-access flow. The account email and box name are read
 * from the fragment arguments in onCreate and substituted into a formatted label once the view
 * exists. The single button sends the host activity back. The host must be a RemoteAccessActivity;
 * it is captured on attach and cleared on detach, so callbacks arriving after detach do nothing.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.remoteaccess.RemoteAccessActivity

class RemoteAccessAdviceFragment : AbstractToothpickFragment() {

    private lateinit var button: Button
    private lateinit var textView: TextView
    private var mActivity: RemoteAccessActivity? = null
    private var mLiveboxName: String = ""
    private var mAccountEmail: String = ""

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // Any other host type makes the cast fail, and rethrowing keeps the crash but gives a
            // message that names the offending host.
            mActivity = activity as RemoteAccessActivity
        } catch ( e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must extend IRemoteAccessActivity")
        }
    }

    override fun onDetach() {
        mActivity = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or keys fall back to empty strings, so the format call in
        // onViewCreated still fills both placeholders.
        mAccountEmail = arguments?.getString("accountEmail") ?: ""
        mLiveboxName = arguments?.getString("liveboxName") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        retainInstance = false
        return inflater.inflate(R.layout.remote_access_advice__fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        button = view.findViewById(R.id.remote_access__advice__button)
        textView = view.findViewById(R.id.remote_access__advice__label)

        button.setOnClickListener {
            mActivity?.onBackPressed()
        }

        val text = getString(R.string.remote_access_advice_text_label)
        // Placeholder order matters: the email is the first format argument and the box name the
        // second.
        textView.text = String.format(text, mAccountEmail, mLiveboxName)
    }

    override fun onResume() {
        super.onResume()

        mActivity?.setTitle(R.string.remote_access_title)
        mActivity?.showScreenRef("RAA_07")
    }
}
