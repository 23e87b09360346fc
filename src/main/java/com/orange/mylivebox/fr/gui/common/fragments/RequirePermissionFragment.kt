package com.orange.mylivebox.fr.gui.common.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.orange.grd.permissionasklib.PermissionUtil
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.IRequirePermissionActivity
import com.orange.wifiorange.ui.wifinetworks.RequirePermissionActivity

/**
 * This fragment is used as the mandatory permissions request.
 * It guides the users to the menu where the permission can be granted.
 * The fragment contains a message to explain which permission is waited for
 * and allows user to go to the setting window which is the only way to
 * re-request a permission to the AndroidOS once the permission dialog has
 * provided the "don't ask to me again" feature.
 */
class RequirePermissionFragment : AbstractToothpickFragment() {

    /**
     * Set through setHostingActivity. While it is null, the message stays empty and no finish
     * callback fires.
     */
    private var mHostingActivity: IRequirePermissionActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_require_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<TextView>(R.id.permission_required_message)
                ?.let {
                    it.text = mHostingActivity?.message
                }
        this.view!!.findViewById<Button>(R.id.permission_required_continue_button)
                ?.let {
                    it.setOnClickListener {
                        with(Intent()) {
                            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // The package: URI opens this app's own details page in system
                            // settings.
                            data = Uri.parse(
                                    "package:${activity?.applicationContext?.packageName}")
                            startActivity(this)
                        }
                    }
                }
        this.view!!.findViewById<Button>(R.id.permission_required_cancel_button)
                ?.let {
                    it.setOnClickListener {
                        // The result code is set before the hosting activity is told the
                        // permission was refused, so the caller receives it.
                        activity!!.setResult(RequirePermissionActivity.RESULT_TO_PREVIOUS_ACTIVITY)
                        mHostingActivity?.onFinishActivity(false)
                    }
                }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from settings with the permissions granted finishes
        // with true. A null permission list skips the check.
        mHostingActivity?.permissions?.let {
            if (!PermissionUtil.shouldRequestPermission(activity,
                            mHostingActivity?.permissions ?: null)) {
                mHostingActivity?.onFinishActivity(true)
            }
        }
    }

    /**
     * Call before the view is created, otherwise the message text is never filled in.
     */
    fun setHostingActivity(hostingActivity: IRequirePermissionActivity) {
        mHostingActivity = hostingActivity
    }
}
