/*
 * Lets the user rename a detected network device and pick its icon, then sends the changes and
 * reports the outcome. onCreate finds the device from the id in the intent extras and fills
 * itemList with headers, the shared name field item and icon items that match the Livebox form
 * factor. That list is shown in a four-column grid. Edits update editableNameCurrentValue and
 * editableIconCurrentValue and turn the toolbar validation icon on or off. Validation runs the
 * rename first, then the icon change, and the two are joined through editNameRequestSucceeded;
 * handleNameAndIconResult then shows a failure dialog or finishes. A device detection listener,
 * added in onCreate and onRestart and removed in onStop, closes the screen when the device
 * disconnects or is removed.
 */
package com.orange.mylivebox.fr.gui.devices

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.erablecenterlib.DeviceIconType
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.devices.adapters.DeviceEditAdapter
import com.orange.mylivebox.fr.gui.devices.adapters.DeviceEditIconItem
import com.orange.mylivebox.fr.gui.devices.adapters.DeviceEditItem
import com.orange.mylivebox.fr.gui.devices.adapters.DeviceEditListItemType
import com.orange.mylivebox.fr.gui.devices.adapters.IDeviceEditListener
import com.orange.mylivebox.fr.gui.devices.dialogs.DeviceEditionFailedMessageDialog
import com.orange.mylivebox.fr.gui.devices.dialogs.DeviceLeftMessageDialog
import com.orange.mylivebox.fr.gui.devices.dialogs.RenameDeviceFailedMessageDialog
import com.orange.mylivebox.fr.gui.devices.dialogs.SetNewIconOnDeviceFailedMessageDialog
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import javax.inject.Inject

/**
 * Activity of device edition
 */
class DeviceEditActivity : AbstractGrdToothpickFragmentActivity(), AbstractGrdToothpickFragmentActivity.IOnToolbarListener, IDeviceEditListener {

    val LOG_TAG = DeviceEditActivity::class.java.name

    @Inject
    lateinit var mDeviceDetection: IDeviceDetection

    /**
     * Set in onCreate before the detection listener is registered, and replaced in onDeviceLeft,
     * so later name and icon comparisons use the device's latest state.
     */
    lateinit var mDevice: IGrdDevice

    /**
     * Pending name typed by the user; a rename request is sent only when it differs from
     * mDevice.name.
     */
    private var editableNameCurrentValue: String = ""
    /**
     * Pending icon type; it holds "" when the device has no icon type, and the icon comparisons
     * treat a null iconType as "".
     */
    private lateinit var editableIconCurrentValue: String
    /**
     * Byte limit for the name, read from the Livebox capabilities in onResume. While it is 0,
     * truncateString strips typed text down to an empty string, because only zero bytes fit.
     */
    private var nameMaxLength = 0
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerAdapter: DeviceEditAdapter
    /**
     * Built while editableNameCurrentValue is still "", so onCreate and onEditTextChanged set its
     * text later. This same instance is added to itemList, so the adapter reads the current name
     * from it.
     */
    private var deviceEditTextItem = DeviceEditItem(DeviceEditListItemType.ITEM_EDIT_TEXT_TYPE, editableNameCurrentValue)
    /**
     * Rebuilt by initDeviceEditionList and given to the adapter. The grid's span lookup reads each
     * item's weight from it by position.
     */
    private var itemList = arrayListOf<DeviceEditItem>()

    /**
     * Shown while a rename or icon request runs and dismissed in handleNameAndIconResult.
     */
    private var requestProgressDialog: GrdProgressDialog = GrdProgressDialog()
    /**
     * Outcome of the rename. It stays null until a rename result arrives, is set to true when only
     * the icon changes, and is read as false while null.
     */
    private var editNameRequestSucceeded: Boolean? = null

    /**
     * Listener of Device detection
     */
    private val mDeviceDetectionListener = object : DeviceDetectionListener {
        override fun onDevicesListInconsistent() {
        }

        override fun needsTraffic(): Boolean {
            return false
        }

        override fun onDeviceArrived(newDevice: IGrdDevice) {
        }

        // Detection callbacks can arrive off the UI thread, so the UI work goes through
        // runOnUiThread. The screen stays open if the device is still connected or still has a
        // Livebox manager device, and then only the icon selection is refreshed.
        override fun onDeviceLeft(leftDevice: IGrdDevice) {
            if (leftDevice.id == mDevice.id) {
                mDevice = leftDevice
                runOnUiThread {
                    if (leftDevice.isConnected || leftDevice.liveboxManagerDevice != null) {
                        updateDisplay()
                    }
                    else {
                        Logger.i(LOG_TAG, "Device has been disconnected, notify the user")
                        informAndFinishFragment()
                    }

                }
            }
        }

        // Removal of the edited device always shows the dialog and closes the screen.
        override fun onDeviceRemoved(removedDevice: IGrdDevice) {
            if (removedDevice.id == mDevice.id) {
                Logger.i(LOG_TAG, "Device has been deleted, notify the user")
                runOnUiThread {
                    informAndFinishFragment()
                }
            }
        }

        override fun onDeviceChanged(updatedDevice: IGrdDevice) {
        }

        override fun onDevicesListRefreshed() {
        }

        override fun onDevicesRestrictionsRefreshed() {
        }

        override fun onGetCartographyFinished() {
        }
    }


    /**
     * Create activity
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d(LOG_TAG, "entering")
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.device_edition)
        setTitle(getString(R.string.device_edition__title))
        supportActionBar?.setHomeAsUpIndicator(R.drawable.navbar_picto_croix)
        supportActionBar?.setHomeActionContentDescription(R.string.common_close)

        // The validation icon starts disabled and is enabled only once the name or icon differs
        // from the device's values.
        displayValidIconOnToolbar( true, this )
        enableValidIconOnToolbar( false )


        displayNextButtonOnToolbar( false, null, null)

        // Get device from id retrieved in bundle
        val intent = intent
        // Stays null when the intent or its extras are missing. If getDeviceWithId finds no
        // device, the activity finishes before any list, adapter or listener is set up.
        var displayedId: String? = null
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                displayedId = extras.getString("deviceDisplayedId")
            }
        }
        val device = mDeviceDetection.getDeviceWithId(displayedId)
        if (device == null) {
            finish()
            return
        }
        mDevice = device

        // Create recyclerview for icon
        layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // Each item takes as many of the four columns as its weight: an item of weight 4 fills a
        // row, and items of weight 1 sit four to a row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return itemList[position].weight
            }
        }
        recyclerView = findViewById<RecyclerView>(R.id.device_edition_recycler_view)
        recyclerView.setHasFixedSize(true)
        val animator = recyclerView.itemAnimator
        // With change animations off, the notifyItemRangeChanged call in selectIconInList redraws
        // the selection in place without a cross-fade.
        if (animator is SimpleItemAnimator) {
            (animator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        recyclerView.layoutManager = layoutManager

        // Get previous name and icon type for the device
        editableNameCurrentValue = mDevice.name
        editableIconCurrentValue = mDevice.iconType ?: ""
        deviceEditTextItem.text = editableNameCurrentValue


        // Init device edition list
        initDeviceEditionList()

        // Created only after initDeviceEditionList has filled itemList.
        recyclerAdapter = DeviceEditAdapter(this, itemList)
        recyclerAdapter.adapterListener = this
        recyclerView.adapter = recyclerAdapter

        // Removed in onStop and added again in onRestart.
        mDeviceDetection.addListener(mDeviceDetectionListener)

        // Marks the device's current icon as selected in the freshly built list.
        selectIconInList()

        requestProgressDialog.setMessageResource(R.string.edit__progress_message__label)
    }

    public override fun onStart() {
        Logger.d(LOG_TAG, "entering")
        super.onStart()
        mTrackingManager.track(TrackingPage.MESEQUIPEMENTS_EDIT, Bundle())
    }

    public override fun onResume() {
        super.onResume()
        showScreenRef("E_07")

        // Read again on every resume. Without a Livebox the previous value, 0 at first start, is
        // kept.
        val livebox = mConnectivityInstance.livebox
        livebox?.run {
            this@DeviceEditActivity.nameMaxLength = this.capabilities.deviceMaxNameLength
        }

    }

    public override fun onRestart() {
        super.onRestart()
        mDeviceDetection.addListener(mDeviceDetectionListener)
    }

    public override fun onStop() {
        super.onStop()
        mDeviceDetection.removeListener(mDeviceDetectionListener)
    }

    /**
     * Click on validation button
     */
    override fun onToolbarValidIconClicked() {
        val trackingBundle = Bundle()
        // The tracking bundle carries the strings "true" or "false" for each kind of change,
        // computed before any request starts.
        val renameModified = if (mDevice.name == editableNameCurrentValue) {
            "false"
        } else {
            "true"
        }
        val pictoModified = if ( mDevice.iconType == editableIconCurrentValue ) {
            "false"
        } else {
            "true"
        }
        with(trackingBundle) {
            putString("rename", renameModified)
            putString("picto", pictoModified)
        }
        mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_RENOMMAGE.toString(), trackingBundle)

        // The rename runs first and handleRenameRequestResult chains the icon change after it.
        // When only the icon changed on an IP device, editNameRequestSucceeded is preset to true
        // so the icon outcome alone decides. On a non-IP device an icon change sends no request
        // and is reported as success.
        if ( editableNameCurrentValue != mDevice.name ) {
            startRenameDevice()
        } else {
            if (mDevice.connectionMode.isIpType()) {
                if ( editableIconCurrentValue != (mDevice.iconType ?: "") ) {
                    editNameRequestSucceeded = true
                    startSetNewIcon( editableIconCurrentValue )
                } else {
                    handleNameAndIconResult(true, true)
                }
            } else {
                handleNameAndIconResult(true, true)
            }
        }
    }

    override fun onToolbarNextButtonClicked() {
    }

    /**
     * Results of an  icon selection being clicked
     */
    override fun onIconClicked(deviceIcon: String) {
        // Stores the choice, refreshes the selection marks, and enables validation only if the
        // name or the icon now differs from the device.
        editableIconCurrentValue = deviceIcon
        selectIconInList()
        val enableAction = (editableNameCurrentValue != mDevice.name || editableIconCurrentValue != mDevice.iconType)
        enableValidIconOnToolbar( enableAction )
    }

    /**
     * Called when the text of the name field changes
     */
    override fun onEditTextChanged(newText: Editable?) {
        // truncateString edits the Editable in place before it is read, so the stored name already
        // respects the byte limit.
        truncateString(newText)
        editableNameCurrentValue = newText?.toString() ?: ""
        deviceEditTextItem.text =  editableNameCurrentValue 

        val enableAction = (editableNameCurrentValue != mDevice.name || editableIconCurrentValue != mDevice.iconType)
        enableValidIconOnToolbar( enableAction  )
    }

    /**
     * Init the device list, regarding available labels and icons
     */
    private fun initDeviceEditionList() {
        // Order of the list: name header and field (when the name can be customised), then the
        // icon header, then for each section a sub-header followed by its matching icons.
        itemList.clear()

        if (mDevice.nameCustomisable()) {
            itemList.add(DeviceEditItem(DeviceEditListItemType.ITEM_HEADER_TYPE, getString(R.string.grd_device_edition_name_category__title)))
            itemList.add(deviceEditTextItem)
        }
        if (mDevice.iconCustomisable()) {
            itemList.add(DeviceEditItem(DeviceEditListItemType.ITEM_HEADER_TYPE, getString(R.string.grd_device_edition_icon_category__title)))
            val livebox = mConnectivityInstance.livebox
            val mapSection = mIdentityInstance.erableCenter.getIconSectionMap() as Map<String, String>
            // Every section scans the whole icon type list and keeps only the types whose
            // categoryId equals the section id.
            for ((sectionId, sectionTitle) in mapSection) {

                itemList.add(DeviceEditItem(DeviceEditListItemType.ITEM_SUB_HEADER_TYPE, sectionTitle))
                for ((_, deviceIconType: DeviceIconType) in mIdentityInstance.erableCenter.getDeviceIconTypeList()) {
                    val categoryId = deviceIconType.categoryId
                    // Maps the form factor to a key in lbDeviceType; for example "lb4" reads
                    // lbDeviceType["LB4"]. Any other form factor, a missing key or no Livebox
                    // yields "", which leaves the icon out, so a section can end up with a
                    // sub-header and no icons.
                    val scLabel = livebox?.let {
                        when (livebox.formFactor.toString()) {
                            "lb2" -> {
                                deviceIconType.lbDeviceType["LB2"]?.let {
                                    it as String
                                } ?: ""
                            }
                            "lb3" -> {
                                deviceIconType.lbDeviceType["LB3"]?.let {
                                    it as String
                                } ?: ""
                            }
                            "lb4" -> {
                                deviceIconType.lbDeviceType["LB4"]?.let {
                                    it as String
                                } ?: ""
                            }
                            "lb5" -> {
                                deviceIconType.lbDeviceType["LB5"]?.let {
                                    it as String
                                } ?: ""
                            }
                            else -> {
                                ""
                            }
                        }
                    } ?: run { "" }
                    if (categoryId == sectionId && scLabel.isNotEmpty()) {
                        itemList.add(DeviceEditIconItem(deviceIconType.id, deviceIconType.label))
                    }
                }
            }
        }
    }

    /**
     * Only re-applies the selection marks; the list itself is not rebuilt.
     */
    fun updateDisplay() {
        selectIconInList()
    }

    private fun selectIconInList() {
        var foundIconType = false
        var iconTypePosition = -1
        // Remembers the index of the first icon item and sets isSelected on every icon item by
        // comparing it with editableIconCurrentValue.
        for ((index, deviceEditItem) in itemList.withIndex()) {
            when (deviceEditItem.type) {
                DeviceEditListItemType.ITEM_ICON_TYPE -> {
                    if (deviceEditItem is DeviceEditIconItem) {
                        if (!foundIconType) {
                            foundIconType = true
                            iconTypePosition = index
                        }
                        (deviceEditItem).isSelected =  deviceEditItem.iconType == editableIconCurrentValue
                    }
                }
                else -> {}
            }
        }
        // Refreshes from the first icon to the end of the list. For example, with the first icon
        // at index 4 and 20 items, notifyItemRangeChanged(4, 16) runs. With no icon items nothing
        // is notified.
        if (foundIconType) {
            // Posted through runOnUiThread because this is reached both from UI callbacks and from
            // the detection listener path.
            runOnUiThread {
                recyclerAdapter.notifyItemRangeChanged( iconTypePosition, itemList.size - iconTypePosition )
            }
        }
    }

    fun informAndFinishFragment() {

        val controllerDialog = DeviceLeftMessageDialog()
        // The activity closes only after the user dismisses the dialog, with result code 153 set
        // for the caller.
        controllerDialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
            override fun onDialogClosed() {
                setResult( 153 )
                finish()
            }
        })
        controllerDialog.show(supportFragmentManager, DeviceLeftMessageDialog::class.java.name)
    }

    /**
     * Request for renaming the device
     */
    private fun startRenameDevice() {
        Logger.d(LOG_TAG, "startRenameDevice(...) : start")
        // When renameDevice returns false, no request runs and the result is reported as a name
        // failure with icon success, which shows only the rename failure dialog and skips the icon
        // change. Otherwise the outcome arrives later through handleRenameRequestResult.
        if (!mDeviceDetection.renameDevice(mDevice, editableNameCurrentValue, object : IDeviceDetection.DeviceRenameListener {
                override fun onDeviceRenameResult(result: Boolean, renamedDevice: IGrdDevice) {
                    handleRenameRequestResult(result)
                }
            })) {
            Logger.w(LOG_TAG, "startRenameDevice(...) : failed : cannot launch request")
            handleNameAndIconResult(false, true)
        } else {
            Logger.d(LOG_TAG, "startRenameDevice(...) : request launched")
            runOnUiThread {
                requestProgressDialog.show(supportFragmentManager, GrdProgressDialog::class.java.name)
            }
        }
    }

    /**
     * Records the rename outcome, then chains the icon change for IP devices whose icon differs,
     * or ends the flow with the icon counted as successful.
     */
    private fun handleRenameRequestResult( result: Boolean ) {
        editNameRequestSucceeded = if (result) {
            Logger.i(LOG_TAG, "Device renamed successfully")
            true
        } else {
            Logger.w(LOG_TAG, "Device not renamed")
            false
        }
        if (mDevice.connectionMode.isIpType()) {
            if ( editableIconCurrentValue != (mDevice.iconType ?: "") ) {
                startSetNewIcon( editableIconCurrentValue )
            } else {
                handleNameAndIconResult(editNameRequestSucceeded ?: false, true)
            }
        } else {
            handleNameAndIconResult(editNameRequestSucceeded ?: false, true)
        }
    }

    /**
     * Request for icon setting
     */
    private fun startSetNewIcon( newDeviceIconType: String ) {
        Logger.d(LOG_TAG, "startSetNewIcon(...) : start")
        val livebox = mConnectivityInstance.livebox
        // Becomes true only once an icon request has been built; every earlier exit falls through
        // to the failure report at the end.
        var iconResultHandled = false
        // The icon request is sent only when a Livebox is known, the type is non-empty, the device
        // is an IP device backed by ILiveboxIpDevice, and the type maps to a non-empty web UI
        // value. Otherwise the icon change counts as failed.
        livebox?.run {
            if ( newDeviceIconType.isNotEmpty() ) {
                if (mDevice.connectionMode.isIpType()) {
                    val liveboxDevice = (mDevice.liveboxManagerDevice as? ILiveboxIpDevice)
                    liveboxDevice?.let {
                        if ( newDeviceIconType.isNotEmpty() ) {

                            // Converts the app's icon type into the value the Livebox web UI uses;
                            // an empty value counts as failure.
                            val iconNameForLivebox = mDevice.getIconWebUiValueByType( newDeviceIconType )

                            if ( iconNameForLivebox.isNotEmpty() ) {
                                iconResultHandled = true

                                val request = livebox.setDeviceType( it, iconNameForLivebox ).apply {
                                    priority = 2
                                    setListener(object : ILiveboxRequestListener<Boolean> {
                                        override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                                            // Status changes are ignored until the request has
                                            // succeeded or finished, and then the combined result
                                            // is reported.
                                            if (request.hasSucceeded() || request.isFinished()) {
                                                Logger.i(LOG_TAG, "startSetNewIcon(...): ended " + request.hasSucceeded())

                                                val hasSucceeded = request.hasSucceeded()
                                                if ( hasSucceeded ) {
                                                    // After success the detection cache is updated with
                                                    // the new icon value so the device shows it without
                                                    // waiting for a refresh.
                                                    mDeviceDetection.forceCacheUpdatingForIcon( mDevice.id, iconNameForLivebox )
                                                }
                                                handleNameAndIconResult(editNameRequestSucceeded ?: false, hasSucceeded)
                                            }
                                        }

                                        override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {
                                        }
                                    })
                                }
                                // A request that is not ready or that the Livebox does not accept
                                // is reported as an icon failure at once, together with the rename
                                // outcome.
                                if (!request.isReady || !livebox.submitRequest(request)) {
                                    Logger.w(LOG_TAG, "startSetNewIcon(...) : failed : cannot launch request")
                                    handleNameAndIconResult(editNameRequestSucceeded ?: false, false)
                                } else {
                                    Logger.d(LOG_TAG, "startSetNewIcon(...) : request launched")
                                    runOnUiThread {
                                        // The dialog may already be showing from the rename step,
                                        // so it is shown again only when it is not resumed.
                                        if (requestProgressDialog.isResumed.not()) {
                                            requestProgressDialog.show(supportFragmentManager, GrdProgressDialog::class.java.name)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!iconResultHandled) {
            handleNameAndIconResult(editNameRequestSucceeded ?: false, false)
        }
    }

    /**
     * Handle device edition result
     * @param setNameSuccess true if setting name was successful
     * @param setIconSuccess true if setting icon was successful
     */
    private fun handleNameAndIconResult(setNameSuccess: Boolean, setIconSuccess: Boolean) {
        // RESULT_OK is set for every outcome. Both true finishes the screen; a failed name alone
        // shows the rename dialog; a failed icon alone shows the icon dialog; both false shows the
        // general failure dialog. On any failure the screen stays open.
        setResult(Activity.RESULT_OK)
        runOnUiThread {
            requestProgressDialog.dismiss()
            if (setNameSuccess || setIconSuccess) {
                if (!setNameSuccess) {
                    val deviceRenamedFailed = RenameDeviceFailedMessageDialog()
                    deviceRenamedFailed.show(supportFragmentManager, RenameDeviceFailedMessageDialog::class.java.name)
                } else if (!setIconSuccess) {
                    val deviceIconFailed = SetNewIconOnDeviceFailedMessageDialog()
                    deviceIconFailed.show(supportFragmentManager, SetNewIconOnDeviceFailedMessageDialog::class.java.name)

                } else {
                    finish()
                }
            } else {
                val deviceEditionFailedDialog = DeviceEditionFailedMessageDialog()
                deviceEditionFailedDialog.show(supportFragmentManager, DeviceEditionFailedMessageDialog::class.java.name)
            }
        }
    }

    /**
     * Counts the bytes of the default charset encoding, which is UTF-8 in Kotlin, so "é" counts 2
     * and "a" counts 1; a null sequence counts 0.
     */
    private fun getBytesCount( sequence: CharSequence?): Int {
        var length = 0
        sequence?.run {
            length = sequence.toString().toByteArray().size
        }
        return length
    }

    /**
     * Removes trailing characters until the UTF-8 size fits the maximum name length
     */
    private fun truncateString( editable: Editable?): Editable? {
        // Drops one trailing char per pass until the text fits. With a limit of 5, "abcdé" (6
        // bytes) loses "é" and becomes "abcd" (4 bytes). A null editable counts 0 bytes, so the
        // loop does not run.
        while (getBytesCount(editable) > nameMaxLength) {
            editable?.run {
                val edit: Editable? = this
                edit?.replace(edit.length - 1, edit.length, "")
            }
        }
        return editable
    }
}
