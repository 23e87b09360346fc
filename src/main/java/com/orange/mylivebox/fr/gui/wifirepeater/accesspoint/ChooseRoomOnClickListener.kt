/*
 * Click handler that opens the room-choice screen, then finishes the pairing activity and those
 * below it that share its affinity.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

import android.content.Intent
import android.view.View

import com.orange.mylivebox.fr.gui.wifirepeater.ChooseRoomActivity

class ChooseRoomOnClickListener(
        private val parent: EthernetOkRunnable
) : View.OnClickListener {
    override fun onClick(view: View?) {
        parent.activity.startActivity(Intent(parent.activity, ChooseRoomActivity::class.java))
        parent.activity.finishAffinity()
    }

}
