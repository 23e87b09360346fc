/*
 * Shows a list of room labels and, when one is picked, renames the repeater being set up after
 * that room, then moves to FinalVictoryActivity. The labels come from the JSON array string
 * constant "roomsLabelList" and are reloaded, with a new adapter, on each resume. A click stores
 * the room in WifiRepeaterConf.roomName, then renameExtender renames
 * WifiRepeaterConf.deviceToRename. Success, or having nothing to rename, goes straight on. A
 * failed or unlaunched request shows RenamingFailedDialog, and closing it also goes on.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.wifirepeater.adapters.RoomListAdapter
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.RenamingFailedDialog
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONException

class ChooseRoomActivity : AbstractWiFiRepeaterActivity(), RoomListAdapter.ItemClickListener {
    /**
     * Replaced, not filled in place, on every resume; it stays empty until the first one.
     */
    private var rooms: ArrayList<String> = ArrayList<String>()
    private lateinit var adapter: RoomListAdapter

    @Inject
    lateinit var deviceDetection: IDeviceDetection

    @Inject
    lateinit var erableCenter: IErableCenter


    override val screenReference: String?
        get() = "REP_53b"

    override val trackingPage: TrackingPage?
        get() = TrackingPage.SMARTWIFI_REP_INTRO_SELECT


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_ap_positionning_choose_room_activity)
        setTitle(R.string.wifi_repeater_renaming)

        val instuctionView = findViewById<TextView>(R.id.wifi_repeater_ap_positionning_choose_room_instruction)
        instuctionView.setBoldOrangeText()

    }

    override fun onResume() {
        super.onResume()

        // Rebuilt each time the screen resumes, together with the adapter below.
        rooms = jsonArrayToList(erableCenter.getStringConstant("roomsLabelList"))

        val recyclerView = findViewById<View>(R.id.wifi_repeater_ap_positionning_choose_room_list) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = RoomListAdapter(this, rooms, this)
        val recyclerLista = findViewById<View>(R.id.wifi_repeater_ap_positionning_choose_room_list) as RecyclerView
        recyclerLista.adapter = adapter
    }

    override fun onReturnFromBackground() {
        //vide ici car on ne veut pas entrer ds la class parente
    }

    /**
     * Converts JSON array text to a list of its elements, e.g. ["A","B"] gives [A, B]. Text that
     * is not a valid array is logged and yields an empty list. Only JSONException is caught, so
     * each element must be a string.
     */
    private fun jsonArrayToList(strings: String?): ArrayList<String> {
        val list: ArrayList<String> = ArrayList()
        try {
            val jsonArray = JSONArray(strings)
            val n = jsonArray.length()
            for (i in 0 until n) {
                list.add(jsonArray[i] as String)
            }
        } catch (e: JSONException) {
            Logger.w(LOG_TAG, "Cannot parse rooms list from Erable : $strings")
        }

        return list
    }

    override fun isDefaultLiveboxLeftBehaviourAllowed() = false

    // Callback function for recycler view click from adapter
    override fun onListItemClick(view: View?, item: String) {
        // Stored in the shared configuration before renaming, because renameExtender reads the
        // name back from WifiRepeaterConf rather than from the clicked item.
        WifiRepeaterConf.roomName = item
        renameExtender()
    }

    /**
     * When canDisplayDialog is false no dialog appears and nothing moves on, so the user stays on
     * the room list.
     */
    private fun openErrorDialog() {
        if (canDisplayDialog) {
            val dialog = RenamingFailedDialog()
            dialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    goToNextActivity()
                }
            })
            dialog.show(supportFragmentManager, "53b")
        }
    }

    private fun renameExtender() {
        // Both values come from WifiRepeaterConf. If no device was set or the room name is empty,
        // the rename is skipped and the flow continues as if it had worked.
        val repeater: IGrdDevice? = WifiRepeaterConf.deviceToRename
        val roomName: String = WifiRepeaterConf.roomName
        if (repeater != null && !(roomName.isEmpty())) {
            // The new name is the wifi_repeater string, a space, then the room label, e.g. that
            // string followed by " Kitchen".
            val newRepeaterName: String = getString(R.string.wifi_repeater) + " " + roomName
            val launch: Boolean = deviceDetection.renameDevice(repeater, newRepeaterName, object : IDeviceDetection.DeviceRenameListener {
                override fun onDeviceRenameResult(result: Boolean, renamedDevice: IGrdDevice) {
                    // The result arrives through this callback: true goes on to the final screen,
                    // false opens the error dialog.
                    if (result) {
                        goToNextActivity()
                    } else {
                        openErrorDialog()
                    }
                }
            })
            // When the request can't be launched, the error dialog is shown as for a failed
            // rename.
            if (!launch) {
                Logger.d(LOG_TAG, "Renaming repeater : failed : cannot launch request")
                openErrorDialog()
            } else {
                Logger.d(LOG_TAG, "Renaming repeater : request launched")
            }
        } else {
            Logger.d(LOG_TAG, "Repeater renaming: repeater void or room name empty")
            goToNextActivity()
        }
    }

    /**
     * finish removes this screen from the back stack, so going back from the final screen does not
     * return to the room list.
     */
    private fun goToNextActivity() {
        val intent = Intent(this, FinalVictoryActivity::class.java)
        startActivity(intent)
        finish()
    }

    companion object {
        private val LOG_TAG = ChooseRoomActivity::class.java.name
    }

}
