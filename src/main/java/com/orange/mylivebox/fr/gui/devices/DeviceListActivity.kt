/*
 * Shows the devices known to device detection in a RecyclerView, grouped under connected and
 * disconnected headers. The phone itself is inserted first, and a footer is added once the PPP
 * first-configuration state has been read. Device detection callbacks, registered between onStart
 * and onStop, mark the data as loaded, hide the progress indicator and rebuild the list through
 * refreshDevicesList. That rebuild adds each detected device, drops items whose device id is gone
 * and re-adds both headers. Every change to mDeviceItemList is posted to the UI thread and made
 * while holding the mSortedList lock, and the adapter learns of it through the list's mListener.
 * Swiping a disconnected device offers deletion, which refreshes the list on success, while
 * clicks, deep links and the menu open the details, map or install screens.
 */
package com.orange.mylivebox.fr.gui.devices

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.format.Formatter
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.orange.grd.connectivity.AccessType
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.devicedetection.impl.GrdDeviceInternal
import com.orange.grd.familyref.IFamilyService
import com.orange.grd.familyref.model.IFamily
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.FaqIds
import com.orange.mylivebox.fr.gui.common.NPALinearLayoutManager
import com.orange.mylivebox.fr.gui.common.RecyclerFooterStickyBottomDecoration
import com.orange.mylivebox.fr.gui.common.SwipeRecyclerItemButton
import com.orange.mylivebox.fr.gui.common.SwipeRecyclerItemController
import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.devices.adapters.DeviceItem
import com.orange.mylivebox.fr.gui.devices.adapters.DeviceItemList
import com.orange.mylivebox.fr.gui.devices.adapters.DeviceRecyclerAdapter
import com.orange.mylivebox.fr.gui.devices.dialogs.DeleteDeviceFailedMessageDialog
import com.orange.mylivebox.fr.gui.livebox.dialogs.LiveboxRebootMessageDialog
import com.orange.mylivebox.fr.gui.map.MapActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.tools.logger.Logger

import javax.inject.Inject

import kotlin.math.roundToInt

/**
 * Implements IOnItemClickedListener so the adapter reports item and footer clicks back to this
 * activity, which turns them into screen navigation.
 */
class DeviceListActivity : AbstractGrdToothpickFragmentActivity(), DeviceRecyclerAdapter.IOnItemClickedListener {

    companion object {
        private val LOG_TAG = DeviceListActivity::class.java.name
        /**
         * Passed to showScreenRef in onCreate.
         */
        private const val SCREEN_REF = "E_05"
    }

    @Inject
    lateinit var mDeviceDetection: IDeviceDetection

    @Inject
    lateinit var mFamilyInstance: IFamilyService

    /**
     * Only the two list-level callbacks act. Per-device events are ignored because a full refresh
     * rebuilds every device item anyway.
     */
    private val mDetectionListener = object : DeviceDetectionListener {
        override fun needsTraffic(): Boolean {
            return true
        }

        override fun onDeviceArrived(newDevice: IGrdDevice) {
            // NO IMPLEMENTATION NEEDED
        }

        override fun onDeviceChanged(updatedDevice: IGrdDevice) {
            // NO IMPLEMENTATION NEEDED
        }

        override fun onDeviceRemoved(removedDevice: IGrdDevice) {
            // NO IMPLEMENTATION NEEDED
        }

        override fun onDeviceLeft(leftDevice: IGrdDevice) {
            // NO IMPLEMENTATION NEEDED
        }

        // The flag is set before updateActionBar so that isDataInitialized becomes true and the
        // progress indicator is hidden. The list is then rebuilt from detection's sorted devices.
        override fun onDevicesListRefreshed() {
            Logger.d(LOG_TAG, "entering")
            isDeviceListRefreshed = true
            updateActionBar()
            refreshDevicesList()
        }

        // The reboot dialog is shown at most once while mBackgroundSwitchManager reports it as
        // displayed, and never when access is REMOTE. Either way, loading counts as finished so
        // progress stops, but the list is not rebuilt here.
        override fun onDevicesListInconsistent() {
            if (!mBackgroundSwitchManager.isLiveboxRebootMessageDialogDisplayed() && AccessType.REMOTE != mConnectivityInstance.getLiveboxAccessType()) {
                val dialog = LiveboxRebootMessageDialog()
                dialog.show(supportFragmentManager, DialogsTags.LIVEBOX_REBOOT_MESSAGE_DIALOG)
                mTrackingManager.track(TrackingPage.MESEQUIPEMENTS_LIVEBOX_EQUIPEMENTS_ERREUR)
                mBackgroundSwitchManager.setIsLiveboxRebootMessageDialogDisplayed(true)
            }
            isDeviceListRefreshed = true
            updateActionBar()
        }

        override fun onGetCartographyFinished() {
            // NO IMPLEMENTATION NEEDED;
        }

        override fun onDevicesRestrictionsRefreshed() {
            // NO IMPLEMENTATION NEEDED;
        }
    }

    /**
     * Set by either list callback. Together with detection already holding devices, it decides
     * whether the progress indicator is shown.
     */
    private var isDeviceListRefreshed = false
    private var mDeviceRecyclerAdapter: DeviceRecyclerAdapter? = null
    /**
     * Shared with the adapter. Its mSortedList is also the lock object for every read and write of
     * the list in this class.
     */
    private var mDeviceItemList = DeviceItemList()
    /**
     * Stays UNKNOWN until the PPP first-configuration request succeeds, and is then pushed to the
     * adapter.
     */
    private var mPppFirstConfigurationState = PppFirstConfigurationState.UNKNOWN
    private var mFamily: IFamily? = null
    private var progressDialog: GrdProgressDialog? = null
    /**
     * Holds whether the last deleteDevice call was accepted by device detection.
     */
    private var mDeleteDeviceRequestLaunched = false
    /**
     * Guards setSwipeItemAction so the swipe helper and its decoration are attached only once,
     * although every refresh calls it.
     */
    private var mSwipeItemActionSet = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d(LOG_TAG, "entering")
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.device_list)
        setTitle(R.string.device_list__message__title)
        showScreenRef(SCREEN_REF)

        // The adapter is built over mDeviceItemList and only then set as the list's mListener, so
        // later list changes notify it. initializeDevicesList runs last because it needs the
        // RecyclerView and adapter in place.
        mDeviceRecyclerAdapter = DeviceRecyclerAdapter(this, mDeviceItemList, this)
        val linearLayoutManager = NPALinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.devices_grid_list)?.let {
            it.layoutManager = linearLayoutManager
        }
        findViewById<RecyclerView>(R.id.devices_grid_list)?.let {
            it.adapter = mDeviceRecyclerAdapter
        }
        mDeviceItemList.mListener = mDeviceRecyclerAdapter

        // Called early so progress shows until detection has devices or a list callback arrives.
        updateActionBar()
        initializeDevicesList()
    }

    override fun onStart() {
        Logger.d(LOG_TAG, "entering")
        super.onStart()
        // Paired with removeListener in onStop, so detection callbacks arrive only while the
        // activity is started.
        mDeviceDetection.addListener(mDetectionListener)

        Logger.i(LOG_TAG, "Registering LiveboxConnectivityManager messages listener")
        val filter = IntentFilter()
        filter.addAction("com.orange.grd.connectivity.intent.action.liveboxdetection")
        filter.addAction("com.orange.grd.connectivity.intent.action.liveboxleft")
        // Also called from onConfigurationChanged, because the screen dimensions used for the
        // scale change with rotation.
        updateBackgroundImageScale()
    }

    override fun onResume() {
        super.onResume()
        // Re-read on each resume so getAvatarId and getMemberName use the current family. The list
        // is refreshed because the listener was removed while stopped and may have missed changes.
        mFamily = mFamilyInstance.currentFamily
        refreshDevicesList()

        val params = Bundle()
        // The connected and disconnected counts are sent with the page-view event as tracking
        // parameters.
        params.putInt(TrackingParam.CONNECTED_DEVICES_NB.toString(), mDeviceDetection.connectedDevicesCount)
        params.putInt(TrackingParam.DISCONNECTED_DEVICES_NB.toString(), mDeviceDetection.disconnectedDevicesCount)
        mTrackingManager.track(TrackingPage.MESEQUIPEMENTS, params)
    }

    override fun onStop() {
        Logger.d(LOG_TAG, "entering")
        mDeviceDetection.removeListener(mDetectionListener)
        super.onStop()
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val livebox = mConnectivityInstance.getLivebox()
        // The map entry is offered only when a gateway is known and its capabilities report a map
        // service.
        val needsSeparator = livebox != null && livebox.capabilities?.hasMapService() == true
        if (needsSeparator) {
            val inflater = menuInflater
            inflater.inflate(R.menu.menu_goto, menu)

            // Takes the first item of menu_goto as the map entry, replaces its icon and sets an
            // accessibility description.
            val itemDetailsMap = menu.getItem(0)
            itemDetailsMap.icon = AppCompatResources.getDrawable(this, R.drawable.ic_equipments_visu2)

            MenuItemCompat.setContentDescription(itemDetailsMap, getString(R.string.device_list_menu_goto__access))
        }
        // Returning true when the menu was inflated keeps it displayed even if the superclass
        // returns false.
        return super.onCreateOptionsMenu(menu) || needsSeparator
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.menu_goto -> {
                // From M onward the content view plays a context-click haptic; on older versions
                // the device vibrates for 20 ms instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    findViewById<View>(android.R.id.content).performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                } else {
                    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        vibrator.vibrate(20)
                    }
                }
                mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_TO_MAP)
                val mapIntent = Intent(this, MapActivity::class.java)
                // With SINGLE_TOP and CLEAR_TOP, an existing MapActivity in the task is brought
                // forward with the activities above it closed, instead of stacking a new instance.
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(mapIntent)
                // Marks the selection as handled regardless of what the superclass returned.
                result = true
            }
        }
        return result
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        Handler().postDelayed(ConfigurationChangedRunnable(this), 100)
        // Rescales the tablet side-panel background to the new screen width and height.
        updateBackgroundImageScale()
    }

    override fun onGlobalAuthenticationSuccess() {
        Logger.d(LOG_TAG, "entering")
        super.onGlobalAuthenticationSuccess()
        // The deep link is acted on once, after authentication, and only when the activity was
        // started through a deep link.
        if (isStartedThroughDeepLink && !isDeepLinkActionExecuted) {
            // Open the details of the device whose IP address is given by the deep link
            val ipAddr = getDeepLinkParameter(getString(R.string.deeplink_path_devices_key))
            // A missing or empty IP parameter, or an IP address detection does not know, opens
            // nothing, but the deep link is still marked as executed.
            if ((ipAddr != null) && (ipAddr.isNotEmpty())) {
                mDeviceDetection.getDeviceWithIpAddress(ipAddr)?.let {
                    showDeviceDetailsActivity(it.id)
                }
            }
            // Clearing the intent data and setting the executed flag stops a later authentication
            // from reopening details. It also lets onLiveboxDetected fall back to its default
            // handling.
            intent?.data = null
            setDeepLinkActionExecuted()
        }
    }

    override fun onLiveboxDetected() {
        // Skip the default handling while a deep link action is pending
        if (!isStartedThroughDeepLink || isDeepLinkActionExecuted) {
            // Reached once the deep link has been executed, or when there was none.
            super.onLiveboxDetected()
        }
    }

    private fun initializeDevicesList() {
        // The phone is inserted as a connected device at index 0, before detection has delivered
        // anything.
        addItem(0, getMyDeviceFromSystem(), DeviceItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE)
        val stickyHeaderDecoration = RecyclerFooterStickyBottomDecoration()
        findViewById<RecyclerView>(R.id.devices_grid_list)?.addItemDecoration(stickyHeaderDecoration)

        // On success, the asynchronous PPP request adds the footer item.
        testPppFirstConfiguration()
        checkIfOverrideMyDeviceLiveboxName()
    }

    override fun onDeviceClicked(view: View) {
        synchronized(mDeviceItemList.mSortedList) {
            // Yields -1 when the RecyclerView is missing or the view is not one of its children.
            // Holding the lock keeps the bounds check and the read consistent with this class's
            // own writes.
            val itemPosition = findViewById<RecyclerView>(R.id.devices_grid_list)?.getChildAdapterPosition(view)
                    ?: -1

            if (itemPosition > -1 && itemPosition < mDeviceItemList.mSortedList.size()) {
                val device = mDeviceItemList.mSortedList[itemPosition]?.device

                if (device != null) {
                    showDeviceDetailsActivity(device.id)
                }
            }
        }
    }

    private class ConfigurationChangedRunnable(private var mActivity: DeviceListActivity?) : Runnable {

        override fun run() {
            mActivity?.let {
                // NO IMPLEMENTATION NEEDED
            }

        }
    }

    /**
     * true opens the help topic for this screen's FAQ id; false tracks the event and opens the
     * install screen.
     */
    override fun onFooterClicked(showFaq: Boolean) {
        if (showFaq) {
            val faqIds = FaqIds().getE05HelpId()
            showHelpTopicInActivity(faqIds)
        } else {
            mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_CARREFOUR)
            val intent = Intent(this, DeviceInstallActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Adds or updates an item for every detected device, removes device items whose id no longer
     * appears in detection, then re-adds both headers. When called off the UI thread, the
     * additions are only queued, so the clone and removals see the list as it was before them.
     */
    private fun refreshDevicesList() {
        Logger.d(LOG_TAG, "entering")
        synchronized(mDeviceItemList.mSortedList) {
            val systemDevices = mDeviceDetection.getSortedDevices()
            for (device in systemDevices) {
                val type = if (device.isConnected) {
                    DeviceItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE
                } else {
                    DeviceItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE
                }
                // indexOf gives the device's position in detection's sorted list. For repeated
                // entries this is the first position.
                addItem(systemDevices.indexOf(device), device, type)
            }

            val itemList = cloneDeviceItemList()
            for (item in itemList) {
                // Only device items are checked; headers, the footer and other item types are
                // kept.
                if ((item.type == DeviceItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE || item.type == DeviceItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE) && !findDevice(item.device, systemDevices)) {
                    removeItem(item)
                }
            }
            addItem(null, null, DeviceItem.ItemType.ITEM_TYPE_CONNECTED_HEADER)
            addItem(null, null, DeviceItem.ItemType.ITEM_TYPE_DISCONNECTED_HEADER)
        }

        // Runs after every refresh, but the mSwipeItemActionSet guard makes later calls return at
        // once.
        runOnUiThread {
            setSwipeItemAction(this, findViewById(R.id.devices_grid_list))
        }
    }

    /**
     * Matches by id only and stops at the first match. An empty list gives false, and a null
     * device matches any system device whose id is null.
     */
    private fun findDevice(device: IGrdDevice?, deviceList: List<IGrdDevice>): Boolean {
        var found = false
        val iter = deviceList.iterator()
        while (iter.hasNext() && !found) {
            val systemDevice = iter.next()
            if (device?.id == systemDevice.id) {
                found = true
            }
        }
        return found
    }

    /**
     * Returns copies of the items, so the refresh loop can iterate while removals change the real
     * list. An index that goes out of range during the copy is skipped, leaving that item out.
     */
    private fun cloneDeviceItemList(): List<DeviceItem> {
        Logger.d(LOG_TAG, "entering")
        val cloneList = ArrayList<DeviceItem>()
        synchronized(mDeviceItemList.mSortedList) {
            for (i in 0 until mDeviceItemList.mSortedList.size()) {
                try {
                    cloneList.add(mDeviceItemList.mSortedList[i].copy())
                } catch (e: ArrayIndexOutOfBoundsException) {
                    // The list may change while it is being copied
                }
            }
        }
        Logger.d(LOG_TAG, "returning")
        return cloneList
    }

    /**
     * index is null for headers and the footer. A non-null device must be a GrdDeviceInternal,
     * since the cast throws ClassCastException otherwise. It is wrapped in a new GrdDeviceInternal
     * built with this activity before being added. Nothing is queued once the activity is
     * finishing.
     */
    private fun addItem(index: Int?, device: IGrdDevice?, type: DeviceItem.ItemType) {
        if (!isFinishing) {
            runOnUiThread {
                synchronized(mDeviceItemList.mSortedList) {
                    var requiredDevice: GrdDeviceInternal? = null
                    if (device != null) {
                        val grdDevice = device as GrdDeviceInternal
                        requiredDevice = GrdDeviceInternal(this, grdDevice)
                    }
                    mDeviceItemList.addItem(DeviceItem(index, requiredDevice, type))
                }
            }
        }
    }

    /**
     * Like addItem, this is posted to the UI thread, done under the list lock and skipped while
     * finishing.
     */
    private fun removeItem(deviceItem: DeviceItem) {
        if (!isFinishing) {
            runOnUiThread {
                synchronized(mDeviceItemList.mSortedList) {
                    mDeviceItemList.removeItem(deviceItem)
                }
            }
        }
    }

    /**
     * For example, when detection already holds cached devices at creation, this is true at once
     * and no progress is shown.
     */
    private val isDataInitialized: Boolean
        get() = (isDeviceListRefreshed) || mDeviceDetection.devices.isNotEmpty()

    private fun updateActionBar() {
        if (!isFinishing) {
            runOnUiThread { displayProgression(!isDataInitialized) }
        }
    }

    /**
     * On non-phone layouts, scales the side-panel image uniformly so it fills the panel. The panel
     * width is the screen width times common_left_panel_width_constraint. Aspect ratios are
     * compared by cross-multiplying. For example, with a 2000x1200 screen and a 0.4 fraction the
     * panel is 800 wide; a 1000x1000 image gives xSize 1,200,000 against ySize 800,000, so it is
     * scaled to height by 1200/1000 = 1.2.
     */
    private fun updateBackgroundImageScale() {
        if (!isRunningOnPhone) {
            val matrix: Matrix? = findViewById<ImageView>(R.id.left_panel_background_image)?.imageMatrix
            val outValue = TypedValue()
            resources.getValue(R.dimen.common_left_panel_width_constraint, outValue, true)
            val xScale = (resources.displayMetrics.widthPixels * outValue.float).roundToInt()
            val yScale = resources.displayMetrics.heightPixels
            // Image width times screen height; compared with image height times panel width below.
            val xSize = (findViewById<ImageView>(R.id.left_panel_background_image)?.drawable?.intrinsicWidth
                    ?: 0) * yScale
            val ySize = (findViewById<ImageView>(R.id.left_panel_background_image)?.drawable?.intrinsicHeight
                    ?: 0) * xScale
            var ratio = xScale.toFloat()
            var imageSize: Int = findViewById<ImageView>(R.id.left_panel_background_image)?.drawable?.intrinsicWidth
                    ?: 0
            if (xSize > ySize) {
                ratio = yScale.toFloat()
                imageSize = findViewById<ImageView>(R.id.left_panel_background_image)?.drawable?.intrinsicHeight
                        ?: 0
            }
            ratio /= imageSize
            matrix?.setScale(ratio, ratio)
            // Sets the scaled matrix back on the image.
            findViewById<ImageView>(R.id.left_panel_background_image)?.imageMatrix = matrix
        }
    }

    /**
     * Builds the phone's own entry from its Wi-Fi MAC and IP address and Build.MODEL, using the
     * MAC for two constructor arguments. The type comes from the orientation resource, and the
     * form factor falls back to FORMFACTOR_UNKNOWN when no gateway is known.
     */
    private fun getMyDeviceFromSystem(): GrdDeviceInternal {
        Logger.d(LOG_TAG, "entering")
        val macAddress = getMyDeviceMacAddress()
        val ipAddr = getMyDeviceIpAddress()
        val deviceName = Build.MODEL
        val liveboxDevice = LiveboxIpDeviceInternal(macAddress, "HGW", ipAddr, macAddress,
                deviceName, ILiveboxDevice.LinkType.WIFI_UNKNOWN, "wl0", LiveboxScheduleInternal(), true, 0, 0,
                LiveboxIpDeviceInternal.QualityLevel.UNKNOWN_QUALITY, "",
                null, null, null, "", "", "")
        val deviceType = getMyDeviceType()
        liveboxDevice.internetAccessSchedule = LiveboxScheduleInternal()
        liveboxDevice.deviceType = deviceType
        val formFactor = mConnectivityInstance.getLivebox()?.formFactor ?: LiveboxFormFactor.FORMFACTOR_UNKNOWN
        return GrdDeviceInternal(liveboxDevice, this, true, mDeviceDetection.iconList, formFactor)
    }

    private fun getMyDeviceMacAddress(): String {
        // Yields an empty string when no WifiManager or connection info is available.
        val wifiManager = applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val wInfo = wifiManager?.connectionInfo
        val macAddress = wInfo?.macAddress.orEmpty()
        Logger.d(LOG_TAG, "returning macAddress = $macAddress, mActivity = $this")
        return macAddress
    }

    private fun getMyDeviceIpAddress(): String {
        val wifiManager = applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val wifiInfo = wifiManager?.connectionInfo
        // Formatter.formatIpAddress turns the int address held by WifiInfo into dotted IPv4 text.
        // Missing connection info yields an empty string.
        val ipAddr = wifiInfo?.let { wInfo ->
            Formatter.formatIpAddress(wInfo.ipAddress)
        }.orEmpty()
        Logger.d(LOG_TAG, "returning ipAddr = $ipAddr, mActivity = $this")
        return ipAddr
    }

    private fun getMyDeviceType(): ILiveboxDevice.DeviceType {
        // The portrait_orientation resource decides the type: true gives MOBILE, false gives
        // TABLET. Null resources count as portrait.
        val isPortrait = resources?.getBoolean(R.bool.portrait_orientation) ?: true
        return if (isPortrait) ILiveboxDevice.DeviceType.MOBILE
        else ILiveboxDevice.DeviceType.TABLET
    }

    /**
     * Returns null when memberId is null, no family was loaded in onResume, or the family has no
     * such member. getMemberName follows the same rules.
     */
    fun getAvatarId(memberId: String?): Int? {
        memberId?.let {
            return mFamily?.getMemberById(it)?.avatarId
        }
        return null
    }

    fun getMemberName(memberId: String?): String? {
        memberId?.let {
            return mFamily?.getMemberById(it)?.name
        }
        return null
    }

    /**
     * Only one button is offered, and only DELETE triggers an action. This is called after every
     * list refresh but sets up the swipe action only once.
     */
    private fun setSwipeItemAction(context: Context, recyclerView: RecyclerView?) {
        // Later calls return here, so only one ItemTouchHelper and one drawing decoration are ever
        // attached.
        if (mSwipeItemActionSet) {
            return
        }
        mSwipeItemActionSet = true
        val buttons = ArrayList<SwipeRecyclerItemButton>()

        buttons.add(SwipeRecyclerItemButton(SwipeRecyclerItemController.DELETE, R.color.new_brand_grey5, R.color.new_brand_black,
                14, 10, getString(R.string.device_list__delete), "", 90, R.drawable.ic_bin_delete))

        val sbai = object : SwipeRecyclerItemController.SwipeButtonActionInterface {
            // position is the swiped item's position, which deleteDeviceItem reads from
            // mSortedList.
            override fun performActionDeviceItem(buttonId: Int, position: Int) {
                if (buttonId == SwipeRecyclerItemController.DELETE) {
                    deleteDeviceItem(position)
                }
            }
        }

        // Only the single DELETE button is handed to the controller.
        val swipeController = SwipeRecyclerItemController(context, buttons[0], sbai)
        val itemTouchHelper = ItemTouchHelper(swipeController)
        // With a null RecyclerView, the helper attaches to nothing and the decoration below is not
        // added.
        itemTouchHelper.attachToRecyclerView(recyclerView)

        // Lets the swipe controller draw its buttons under the swiped item
        val itemDecorator = object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                swipeController.onDraw(c)
            }
        }
        recyclerView?.addItemDecoration(itemDecorator)
    }

    /**
     * Looks the id up again in detection, so nothing opens if detection no longer knows the
     * device. The id travels to the details screen as the deviceDisplayedId extra.
     */
    private fun showDeviceDetailsActivity(deviceId: String?) {
        val device = mDeviceDetection.getDeviceWithId(deviceId)
        if (device != null) {
            val detailsIntent = Intent(this, DeviceDetailsActivity::class.java)
            detailsIntent.putExtra("deviceDisplayedId", device.id)
            startActivity(detailsIntent)
        }
    }

    private fun testPppFirstConfiguration() {
        val livebox = mConnectivityInstance.getLivebox()
        val firstConfigRequest = livebox?.pppFirstConfigurationState
        // The listener is set before submission so no status change is missed. A failed request is
        // only logged, so no footer is added and the state stays UNKNOWN.
        firstConfigRequest?.setListener(object : ILiveboxRequestListener<PppFirstConfigurationState> {
            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<PppFirstConfigurationState>, progress: Int) {
                // NO IMPLEMENTATION NEEDED
            }

            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<PppFirstConfigurationState>, status: ILiveboxRequest.LiveboxRequestStatus) {
                if (request.isFinished() && request.hasSucceeded()) {
                    val state = request.getResult()
                    mPppFirstConfigurationState = state as PppFirstConfigurationState
                    Logger.d(LOG_TAG, "PPP First Configuration State value found: $mPppFirstConfigurationState")
                    addItem(null, null, DeviceItem.ItemType.ITEM_TYPE_FOOTER)
                    // The footer is queued before the adapter receives the state, so it is built
                    // once the UI thread runs the queued add.
                    mDeviceRecyclerAdapter?.pppFirstConfigurationState = mPppFirstConfigurationState
                } else if (request.isFinished()) {
                    Logger.d(LOG_TAG, "Get PPP First Configuration State request failed")
                }
            }
        })

        // Submission is attempted only when a gateway exists and the request is non-null and
        // ready. A false return from submitRequest lands in the error branch.
        when {
            livebox == null -> Logger.d(LOG_TAG, "No valid Livebox, cannot check the PPP First Configuration State")
            firstConfigRequest != null && firstConfigRequest.isReady && livebox.submitRequest(firstConfigRequest) -> Logger.d(LOG_TAG, "Get PPP First Configuration State request submitted")
            else -> Logger.e(LOG_TAG, "Get PPP First Configuration State request could not be submitted")
        }
    }

    private fun deleteDeviceItem(position: Int) {
        // Only disconnected devices are deleted; swiping a connected one does nothing.
        val device = mDeviceItemList.mSortedList[position]?.device
        if (device != null && !device.isConnected) {
            // The progress dialog is created before the request so handleDeleteRequestResult can
            // dismiss it. It is shown only when the request was accepted; otherwise the failure
            // dialog appears at once.
            progressDialog = GrdProgressDialog()
            progressDialog?.setMessageResource(R.string.delete_device__progress_message__label)

            mDeleteDeviceRequestLaunched = mDeviceDetection.deleteDevice(device, object : IDeviceDetection.DeviceDeleteListener {
                override fun onDeviceDeleteResult(result: Boolean, deletedDevice: IGrdDevice) {
                    handleDeleteRequestResult(result)
                }
            })

            if (!mDeleteDeviceRequestLaunched) {
                DeleteDeviceFailedMessageDialog().show(supportFragmentManager, DeleteDeviceFailedMessageDialog::class.java.name)
            } else {
                progressDialog?.show(supportFragmentManager, GrdProgressDialog::class.java.name)
            }
        }
    }

    /**
     * Dismisses the progress dialog, then shows the failure dialog on a false result or refreshes
     * the list so the deleted device disappears.
     */
    private fun handleDeleteRequestResult(result: Boolean) {
        progressDialog?.dismiss()
        if (!result) {
            Logger.e(LOG_TAG, "Device cannot be deleted")
            DeleteDeviceFailedMessageDialog().show(supportFragmentManager, DeleteDeviceFailedMessageDialog::class.java.name)
        } else {
            refreshDevicesList()
        }
    }

    /**
     * Writes the phone's current name back to detection only when the current device exists, is
     * editable and still has a default name. Equal names on the liveboxManagerDevice and the
     * detection device mean the name is already stored, so no rename is sent.
     */
    private fun checkIfOverrideMyDeviceLiveboxName() {
        val currentGrdDevice = mDeviceDetection.currentDevice
        if (currentGrdDevice == null) {
            Logger.d(LOG_TAG, "Cannot override current device's default name (no LBM device found)")
        } else if (!currentGrdDevice.canBeEdited()) {
            Logger.d(LOG_TAG, "Cannot override current device's default name (canBeEdited == false)")
        } else if (!currentGrdDevice.hasDefaultLiveboxName()) {
            Logger.d(LOG_TAG, "Current device's name is not a default name.")
        } else {
            val currentLbmDevice = currentGrdDevice.liveboxManagerDevice
            if (currentLbmDevice?.name == currentGrdDevice.name) {
                Logger.d(LOG_TAG, "Current Livebox device's default name has been set by user.")
            } else {
                overrideMyDeviceLiveboxName(currentGrdDevice)
            }
        }
    }

    private fun overrideMyDeviceLiveboxName(currentGrdDevice: IGrdDevice) {
        Logger.v(LOG_TAG, "Current device's default name should be saved in Livebox datamodel.")
        // The rename result is ignored; only a request that was not launched is logged.
        val isRenameRequestLaunched = mDeviceDetection.renameDevice(currentGrdDevice, currentGrdDevice.name, object
        : IDeviceDetection.DeviceRenameListener {
            override fun onDeviceRenameResult(returnCode: Boolean, result: IGrdDevice) {
                // NO IMPLEMENTATION NEEDED;
            }
        })
        if (!isRenameRequestLaunched) {
            Logger.w(LOG_TAG, "Cannot override current device's default name (request not launched)")
        }
    }
}
