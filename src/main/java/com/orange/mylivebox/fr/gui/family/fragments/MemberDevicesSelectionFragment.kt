/*
 * Lets the user choose which IP-connected devices belong to one family member, then saves that
 * choice through the hosting family activity. Devices come from mDeviceDetection, are kept only if
 * IP-type, and are sorted by name. They are shown below a header row in a recycler that the
 * fragment's own list feeds. Ownership state is kept as three id lists: ids owned according to the
 * backend, ids newly checked, and owned ids the user unchecked. The checkbox listener edits these
 * lists, while ownerDevicesList and notifyAdapter read them with the same rule. Pressing the
 * toolbar save button either saves directly or first asks for confirmation when a chosen device
 * belongs to another known member.
 */
package com.orange.mylivebox.fr.gui.family.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.familyref.model.IMember
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.NPALinearLayoutManager
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.family.AbstractFamilyActivity
import com.orange.mylivebox.fr.gui.family.adapters.MemberDevicesAdapter
import com.orange.mylivebox.fr.gui.family.adapters.MemberDevicesItem
import com.orange.mylivebox.fr.gui.family.dialogs.AskMemberDeviceStealConfirm
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import java.util.Collections
import javax.inject.Inject

/**
 * Implements the toolbar listener so the activity can route its save button to
 * onToolbarNextButtonClicked.
 */
class MemberDevicesSelectionFragment : AbstractToothpickFragment(), AbstractGrdToothpickFragmentActivity.IOnToolbarListener {

    //region DECLARATIONS
    private var activity: AbstractFamilyActivity? = null
    /**
     * Assigned in onViewCreated; notifyAdapter's UI runnable uses it, so that runnable must not
     * run before the view exists.
     */
    private lateinit var devicesRecyclerView: RecyclerView
    /**
     * Stays null until onViewCreated runs with an attached activity; until then notifyAdapter only
     * rebuilds recyclerData.
     */
    private var recyclerAdapter: MemberDevicesAdapter? = null
    /**
     * Kept as a field so onPause can dismiss a visible confirmation dialog.
     */
    private var askUpdateDeviceOwnerDialog : AskMemberDeviceStealConfirm? = null
    /**
     * A null member makes refreshDevicesList leave the screen instead of loading devices.
     */
    private var member: IMember? = null
    /*--  ListementDevice  --*/
    private val recyclerData: MutableList<MemberDevicesItem> = Collections.synchronizedList(ArrayList<MemberDevicesItem>())
    /*--  Grd Devices  --*/
    private val grdDevices: MutableList<IGrdDevice> = Collections.synchronizedList(ArrayList<IGrdDevice>())
    @Inject lateinit var mDeviceDetection: IDeviceDetection
    @Inject lateinit var mTrackingManager: ITrackingManager

    /**
     * Rebuilt on every access by scanning grdDevices. Since && binds tighter than ||, a device
     * counts if it was newly checked, or if the backend owns it and it was not unchecked. Example:
     * "a" only in Checked is included; "b" in FromLivebox and Unchecked is excluded; "c" only in
     * FromLivebox is included.
     */
    val ownerDevicesList : List<IGrdDevice> get() {
        val ownerDevicesList: MutableList<IGrdDevice> = ArrayList()
        for (device: IGrdDevice in grdDevices) {
            if (device.connectionMode.isIpType() && (ownerDevicesListChecked.contains(device.id) || ownerDevicesListFromLivebox.contains(device.id) && !ownerDevicesListUnchecked.contains(device.id))){
                ownerDevicesList.add(device)
            }
        }
        return ownerDevicesList
    }

    /**
     * Here are all the grd Devices that were checked or unchecked
     */
    private val ownerDevicesListFromLivebox: ArrayList<String> = ArrayList()
    /**
     * Holds only ids not owned per the backend, because the listener removes an owned id from this
     * list instead of adding it.
     */
    private val ownerDevicesListChecked: ArrayList<String> = ArrayList()
    /**
     * Holds only backend-owned ids, because the listener adds an id here only when it is in
     * ownerDevicesListFromLivebox.
     */
    private val ownerDevicesListUnchecked: ArrayList<String> = ArrayList()

    /** Adapter listener **/
    private val listener = object : MemberDevicesAdapter.IOnItemClickedListener {
        // Ignores negative positions. Index 0 is the header item with a null device, so the device
        // let-block skips it.
        override fun onDeviceCheckboxClicked(position: Int, isChecked: Boolean) {
            if (position > -1) {
                // Indexes the same list the adapter displays, so positions match rows directly.
                val item : MemberDevicesItem? = recyclerData[position]
                item?.device?.let { device ->
                    if(isChecked) {
                        // Re-checking a backend-owned device just cancels its earlier uncheck;
                        // otherwise the id is recorded once as newly checked.
                        if (ownerDevicesListFromLivebox.contains(device.id)) {
                            ownerDevicesListChecked.remove(device.id)
                        } else if (!ownerDevicesListChecked.contains(device.id)) {
                            ownerDevicesListChecked.add(device.id)
                        }
                        ownerDevicesListUnchecked.remove(device.id)
                    } else {
                        // Unchecking a backend-owned device is recorded; unchecking a device that
                        // was never owned only clears a pending check.
                        if(ownerDevicesListFromLivebox.contains(device.id)) {
                            if(!ownerDevicesListUnchecked.contains(device.id))
                                ownerDevicesListUnchecked.add(device.id)
                        } else {
                            ownerDevicesListUnchecked.remove(device.id)
                        }
                        ownerDevicesListChecked.remove(device.id)
                    }
                }
            }
        }
    }

    /**
     * The host must be an AbstractFamilyActivity, because every toolbar, navigation and save call
     * goes through it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            activity = context as AbstractFamilyActivity
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must extend AbstractGrdRoboFragmentActivity")
        }
    }

    override fun onDetach() {
        // Drops the activity reference so the later activity?. calls become no-ops while the
        // fragment is detached.
        this.activity = null
        super.onDetach()
    }

    //endregion

    //region LIFE CYCLE
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The retained instance keeps grdDevices and the id lists across configuration changes,
        // which is what the restore branch in onViewCreated relies on.
        setRetainInstance(true)
        return inflater.inflate(R.layout.family_member_devices_edit_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.supportActionBar?.setHomeAsUpIndicator(R.drawable.navbar_picto_croix)
        activity?.supportActionBar?.setHomeActionContentDescription(R.string.common_close)
        activity?.displayValidIconOnToolbar(false, null)
        // Registers this fragment so the save button triggers onToolbarNextButtonClicked.
        activity?.displayNextButtonOnToolbar(true, R.string.common_save, this@MemberDevicesSelectionFragment)
        activity?.enableNextButtonOnToolbar(true)
        activity?.setTitle(R.string.member_devices_list_edit_fragment_title)
        activity?.displayProgression(false)
        devicesRecyclerView = view.findViewById<RecyclerView>(R.id.devices_grid_list)

        //takes part in the options menu so that it can be cleared :
        setHasOptionsMenu(true)
        val mLayoutManager = NPALinearLayoutManager(context)
        devicesRecyclerView.layoutManager = mLayoutManager
        activity?.let {
            // The adapter is given recyclerData itself, so later in-place rebuilds plus
            // notifyDataSetChanged update the rows.
            recyclerAdapter = MemberDevicesAdapter(it, recyclerData, listener, member)
            devicesRecyclerView.adapter = recyclerAdapter
        }
        // A fresh start or an empty retained list triggers a full reload. Otherwise the retained
        // devices and pending check edits are only redrawn.
        if (savedInstanceState == null || grdDevices.isEmpty()) refreshDevicesList() else notifyAdapter()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        //do not display the menu at this moment
        menu.clear() //remove all item
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onResume() {
        super.onResume()
        activity?.showScreenRef("F_05")
        activity?.enableNextButtonOnToolbar(true)
        mTrackingManager.track(TrackingPage.FAMILY_MEMBER_ASSOCIATE_DEVICES)
    }

    override fun onPause() {
        super.onPause()
        // Dismisses the confirmation dialog only while it is resumed.
        if (askUpdateDeviceOwnerDialog != null && askUpdateDeviceOwnerDialog!!.isResumed) {
            askUpdateDeviceOwnerDialog!!.dismiss()
        }
    }
    //endregion

    //region TOOLBAR
    override fun onToolbarValidIconClicked() {
    }

    override fun onToolbarNextButtonClicked() {
        activity?.let { act ->
            ownerDevicesList.let { ownerDevicesList ->
                val bundle = Bundle()
                // The tracking event carries how many devices are currently selected.
                bundle.putInt("count", ownerDevicesList.size)
                mTrackingManager.trackEvent(TrackingEvent.FAMILY_MEMBER_ASSOCIATE_DEVICE_SAVE.toString(), bundle)
                // A local copy is taken, and the dialog callbacks below capture it.
                val member = this.member

                /** Verify if another member use or try to steal the devices **/
                var stealOtherMemberDevices = false
                member?.let { member ->
                    for (device in ownerDevicesList) {
                        val devicesOwner = device.owner
                        if (!devicesOwner.isNullOrEmpty()){
                            val deviceOwnerMember = act.getKnownMemberById(device.owner)
                            /** If the owner is not known (good or other one, there will be no pop-up **/
                            if (deviceOwnerMember != null && devicesOwner.compareTo(member.id) != 0) {
                                stealOtherMemberDevices = true
                                break
                            }
                        }
                    }
                }
                if (stealOtherMemberDevices) {
                    // The dialog receives the member name only when one is set.
                    askUpdateDeviceOwnerDialog = AskMemberDeviceStealConfirm()
                    val bundle = Bundle()
                    member?.name?.let { bundle.putString("name", it) }
                    askUpdateDeviceOwnerDialog!!.arguments = bundle
                    askUpdateDeviceOwnerDialog!!.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
                        override fun onOk() {
                            member?.let {
                                mTrackingManager.trackEvent(TrackingEvent.FAMILY_MEMBER_ASSOCIATE_DEVICE_WARNING_OK)
                                // On confirmation, the full computed selection is saved for the
                                // member.
                                activity?.saveDevicesList(ownerDevicesList, it)
                            }
                        }

                        override fun onCancel() {
                            mTrackingManager.trackEvent(TrackingEvent.FAMILY_MEMBER_ASSOCIATE_DEVICE_WARNING_CANCEL)
                            // On cancel nothing is saved, and the save button is re-enabled.
                            activity?.enableNextButtonOnToolbar(true)
                        }
                    })
                    mTrackingManager.track(TrackingPage.FAMILY_MEMBER_ASSOCIATE_DEVICES_WARNING)
                    activity?.let {
                        askUpdateDeviceOwnerDialog?.show(it.supportFragmentManager, AskMemberDeviceStealConfirm::class.java.name)
                    }
                } else {
                    member?.let {
                        // Without pending checks or unchecks, null is passed instead of the list.
                        // Example: opening the screen and saving straight away calls
                        // saveDevicesList(null, member).
                        if (!ownerDevicesListChecked.isEmpty() || !ownerDevicesListUnchecked.isEmpty()) {
                            act.saveDevicesList(ownerDevicesList, it)
                        } else {
                            act.saveDevicesList(null, it)
                        }
                    }
                }
            }
        }
    }
    //endregion

    //region SETTERS
    fun setMember(member: IMember?) {
        // Storing the member triggers a reload, which rebuilds the ownership lists and discards
        // pending edits.
        this.member = member
        refreshDevicesList()
    }
    //endregion

    //region PRIVATE METHODS
    /**
     * Contains all the devices filtered for the recycler view
     */
    private fun refreshDevicesList() {
        Logger.d(LOG_TAG, "entering")
        // With no member, or when the fragment is not added, the activity is asked to pop back to
        // MemberDetailsFragment.
        if (member == null || !isAdded) {
            activity?.popBackStackToFragmentWithClass(MemberDetailsFragment::class.java)
        } else {
            val devices = mDeviceDetection.devices
            // Rebuilds grdDevices from the current detection results, keeping only IP-type
            // devices.
            grdDevices.clear()
            for (device in devices) {
                if (device.connectionMode.isIpType())
                    grdDevices.add(device)
            }
            // Must run before notifyAdapter so each row's checked state reflects the freshly
            // loaded ownership.
            initializeOwnerDevicesList()
            notifyAdapter()
        }
    }

    /**
     * Make the adapter refresh the data
     */
    private fun notifyAdapter() {
        Logger.d(LOG_TAG, "entering")
        // recyclerData is rebuilt inside a UI-thread runnable, so the list the adapter reads is
        // changed on the UI thread.
        activity?.runOnUiThread {
            recyclerData.clear()

            /** The list is sorted by name **/
            sortDevicesList(grdDevices)
            // The header occupies index 0, so each device row sits one position after its index in
            // grdDevices.
            recyclerData.add(MemberDevicesItem(null, MemberDevicesItem.ItemType.TYPE_HEADER, false))
            synchronized(grdDevices) {
                for (device: IGrdDevice in grdDevices) {
                    // Uses the same rule as ownerDevicesList, so what is shown as checked matches
                    // what would be saved.
                    val isChecked = ownerDevicesListChecked.contains(device.id) || ownerDevicesListFromLivebox.contains(device.id) && !ownerDevicesListUnchecked.contains(device.id)
                    val memberDevicesItem = MemberDevicesItem(device, MemberDevicesItem.ItemType.TYPE_DEVICE, isChecked)
                    recyclerData.add(memberDevicesItem)
                }
            }
            activity?.runOnUiThread {
                recyclerAdapter?.notifyDataSetChanged()
                // Returns the list to the top after each rebuild.
                devicesRecyclerView.smoothScrollToPosition(0)
            }
        }
    }

    /**
     * Sorts the devices by name, ignoring case
     */
    fun sortDevicesList(devicesList: MutableList<IGrdDevice>) {
        // Sorts the given list in place by lowercased name. Example: "box", "Alpha" and "camera"
        // come out as Alpha, box, camera.
        devicesList.sortWith(Comparator { s1, s2 ->
            s1.name.toLowerCase().compareTo(s2.name.toLowerCase())
        })
    }

    /**
     * Initialize the list got from the member obtained by livebox backend
     */
    private fun initializeOwnerDevicesList() {
        // All three lists are reset, so any reload drops unsaved check changes.
        ownerDevicesListFromLivebox.clear()
        ownerDevicesListChecked.clear()
        ownerDevicesListUnchecked.clear()

        member?.let {member ->
            if (member.id.isNotEmpty()) {
                for (device: IGrdDevice in grdDevices) {
                    if (device.connectionMode.isIpType()) {
                        val devicesOwner = device.owner
                        // Collects devices whose owner id equals this member's id; a member with
                        // an empty id collects none.
                        if (devicesOwner != null && devicesOwner.compareTo(member.id) == 0) {
                            // Avoids adding the same id twice when several entries share it.
                            if (!ownerDevicesListFromLivebox.contains(device.id))
                                ownerDevicesListFromLivebox.add(device.id)
                        }
                    }
                }
            }
        }
    }
    //endregion

    companion object {
        /**
         * Logger tag used by the refresh and notify methods.
         */
        private val LOG_TAG = MemberDevicesSelectionFragment::class.java.name
    }
}
