/*
 * Shows every device the detection service knows about in a RecyclerView, backed by a
 * DevicesRecyclerItemsList that notifies a DevicesRecyclerAdapter. When the view is created, the
 * list is seeded with fixed header and section rows and an entry for this phone built from WiFi
 * and Build information. A PPP first-configuration request then adds the footer once it reports
 * back. While the fragment is started, a DeviceDetectionListener turns arrival, change, leave and
 * removal events into item additions or removals, and each onResume reconciles the whole list
 * against mDeviceDetection.getDevices(). Every list mutation goes through addItem or removeItem,
 * which post to the UI thread and lock on the items list; updateActionBar shows a progress
 * indicator until isDataInitialized turns true.
 */
package com.orange.mylivebox.fr.gui.devices.fragments;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.DeviceDetectionListener;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.devicedetection.IGrdDevice;
import com.orange.grd.devicedetection.impl.GrdDeviceInternal;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState;
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.BackgroundSwitchManager;
import com.orange.mylivebox.fr.gui.common.FaqIds;
import com.orange.mylivebox.fr.gui.common.NPALinearLayoutManager;
import com.orange.mylivebox.fr.gui.common.RecyclerFooterStickyBottomDecoration;
import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.devices.DeviceListActivity;
import com.orange.mylivebox.fr.gui.devices.adapters.DevicesRecyclerAdapter;
import com.orange.mylivebox.fr.gui.devices.adapters.DevicesRecyclerItem;
import com.orange.mylivebox.fr.gui.devices.adapters.DevicesRecyclerItemsList;
import com.orange.mylivebox.fr.gui.installpages.InstallPagesActivity;
import com.orange.mylivebox.fr.gui.livebox.dialogs.LiveboxRebootMessageDialog;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

/**
 * A fragment displaying the list of devices known by the Livebox, connected
 * and disconnected, including the user's own device.
 */
public final class AllDevicesDisplayFragment extends AbstractToothpickFragment implements DevicesRecyclerAdapter.IOnItemClickedListener {

    /**
     * Reference passed to mActivity.showScreenRef at the start of every refreshDevicesList run.
     */
    private static final String SCREEN_REF = "E_05";

    private static final String LOG_TAG = AllDevicesDisplayFragment.class.getName();

    /**
     * Host activity, set in onAttach and cleared in onDetach; detection events, request callbacks
     * and delayed runnables all check it for null, so anything arriving while detached does
     * nothing.
     */
    private DeviceListActivity mActivity;

    /**
     * Supplies the device collection, the current device, lookups by IP address and renaming;
     * mDetectionListener is registered with it only between onStart and onStop.
     */
    @Inject
    IDeviceDetection mDeviceDetection;

    /**
     * Used only to obtain the ILivebox that testPppFirstConfiguration queries.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    @Inject
    ITrackingManager mTrackingManager;

    /**
     * Holds a flag, shared beyond this fragment, recording whether the reboot message dialog is
     * already displayed; this fragment sets it to true but never clears it, so the dialog is shown
     * by this fragment at most once while the flag stays set.
     */
    @Inject
    BackgroundSwitchManager mBackgroundSwitchManager;

    /**
     * Adapter, view and backing list are all created in onViewCreated; addItem, removeItem,
     * onDeviceClicked and refreshDevicesList assume they exist, and they lock on getItemsList() so
     * that UI-thread mutations and reads see one consistent list.
     */
    private DevicesRecyclerAdapter mDevicesRecyclerAdapter;
    private RecyclerView mDevicesRecyclerView;
    private DevicesRecyclerItemsList mDevicesRecyclerItemsList;

    /**
     * Listener for device detection events. Layout and data are modifed
     * according to devices changes.
     */
    private final DeviceDetectionListener mDetectionListener = new DeviceDetectionListener() {
        // After a refresh, a pending deep link is handled exactly once, and only while the
        // activity was started through it, has not executed it yet and is waiting for a refresh.
        // Whether or not a matching device is found, the action is marked executed and the wait
        // dialog hidden, so a missing or unknown IP address does not leave the user waiting.
        @Override
        public void onDevicesListRefreshed() {
            if (mActivity != null) {
                if (isAdded()) {
                    if ((mActivity.isStartedThroughDeepLink() == true) && (mActivity.isDeepLinkActionExecuted() == false) && mActivity.isWaitingForRefresh() == true) {
                        // Get the device IP address
                        String deviceIpAddress = mActivity.getDeepLinkParameter(getString(R.string.deeplink_path_devices_key));
                        // With no IP parameter no details screen is opened, but the steps after
                        // this block still run and close the deep link flow.
                        if (deviceIpAddress != null) {
                            // Open the details of the device matching the deep link IP address
                            IGrdDevice device = mDeviceDetection.getDeviceWithIpAddress(deviceIpAddress);
                            if (device != null) {
                                mActivity.showDeviceDetailsActivity(device.getId());
                            }
                        }
                        // Remove the data in the intent in order to avoid multiple DeepLink actions
                        if (mActivity.getIntent() != null) {
                            mActivity.getIntent().setData(null);
                        }
                        // Mark the activity as having performed the deep link action
                        mActivity.setDeepLinkActionExecuted();
                        // Reset the activity off waiting for refresh mode
                        mActivity.hideWaitForRefreshDialog();

                    }
                }
                // Marking the list as refreshed makes isDataInitialized true even when no device
                // was found, so updateActionBar stops the progress indicator.
                isDeviceListRefreshed = true;
                updateActionBar();
            }
        }

        // An inconsistent list is reported with the reboot message dialog and an error tracking
        // page, guarded by the shared flag so repeated events do not stack dialogs; it also counts
        // as a refresh so the progress indicator stops.
        @Override
        public void onDevicesListInconsistent() {
            if (mActivity != null) {
                // When getFragmentManager() is null nothing is shown and the flag stays false, so
                // a later event can still show the dialog.
                if (!mBackgroundSwitchManager.isLiveboxRebootMessageDialogDisplayed() && getFragmentManager() != null) {
                    new LiveboxRebootMessageDialog().show(getFragmentManager(), DialogsTags.LIVEBOX_REBOOT_MESSAGE_DIALOG);
                    mTrackingManager.track(TrackingPage.MESEQUIPEMENTS_LIVEBOX_EQUIPEMENTS_ERREUR);
                    mBackgroundSwitchManager.setIsLiveboxRebootMessageDialogDisplayed(true);
                }
                isDeviceListRefreshed = true;
                updateActionBar();
            }
        }

        @Override
        public void onDevicesRestrictionsRefreshed() {

        }

        // A departing device is not removed; it is added again with the disconnected type, and how
        // an existing row for the same device is replaced is left to
        // DevicesRecyclerItemsList.addItem.
        @Override
        public void onDeviceLeft(IGrdDevice device) {
            if ((mActivity != null) && isAdded()) {
                if (device != null) {
                    Logger.d(LOG_TAG, "Device left " + device.getName());
                    addItem(device, DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE);
                }
            }
        }

        @Override
        public void onDeviceChanged(IGrdDevice device) {
            if ((mActivity != null) && isAdded()) {
                if (device != null) {
                    Logger.d(LOG_TAG, "Device updated: \"" + device.getName() + "\"");
                    // Type rule, shared with onDeviceArrived, onDeviceRemoved and
                    // refreshDevicesList, so all four must stay in step: a connected own device
                    // gives MY_DEVICE, a connected STB gives TV_DECODER, any other connected
                    // device gives CONNECTED_DEVICE, and anything not connected gives
                    // DISCONNECTED_DEVICE. For example, the user's own phone seen as disconnected
                    // is listed as DISCONNECTED_DEVICE, not MY_DEVICE.
                    DevicesRecyclerItem.ItemType type;
                    if (device.isConnected()) {
                        if (device.isMyDevice()) {
                            type = DevicesRecyclerItem.ItemType.ITEM_TYPE_MY_DEVICE;
                        } else {
                            if (device.getType().isSTB()) {
                                type = DevicesRecyclerItem.ItemType.ITEM_TYPE_TV_DECODER;
                            } else {
                                type = DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE;
                            }
                        }
                    } else {
                        type = DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE;
                    }

                    addItem(device, type);
                }
            }
        }

        // New devices go through the same type rule as changed devices and are handed to addItem.
        @Override
        public void onDeviceArrived(IGrdDevice device) {
            if ((mActivity != null) && isAdded()) {
                if (device != null) {
                    Logger.d(LOG_TAG, "New device arrived " + device.getName());
                    DevicesRecyclerItem.ItemType type;
                    if (device.isConnected()) {
                        if (device.isMyDevice()) {
                            type = DevicesRecyclerItem.ItemType.ITEM_TYPE_MY_DEVICE;
                        } else {
                            if (device.getType().isSTB()) {
                                type = DevicesRecyclerItem.ItemType.ITEM_TYPE_TV_DECODER;
                            } else {
                                type = DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE;
                            }
                        }
                    } else {
                        type = DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE;
                    }

                    addItem(device, type);
                }
            }
        }

        @Override
        public void onDeviceRemoved(IGrdDevice device) {
            if ((mActivity != null) && isAdded()) {
                Logger.d(LOG_TAG, "Device removed: " + device.getName());
                // The type is derived from the device's state at removal time, and removeItem
                // builds its match item from that type, so the row removed is the one whose type
                // matches this state.
                DevicesRecyclerItem.ItemType type;
                if (device.isConnected()) {
                    if (device.isMyDevice()) {
                        type = DevicesRecyclerItem.ItemType.ITEM_TYPE_MY_DEVICE;
                    } else {
                        if (device.getType().isSTB()) {
                            type = DevicesRecyclerItem.ItemType.ITEM_TYPE_TV_DECODER;
                        } else {
                            type = DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE;
                        }
                    }
                } else {
                    type = DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE;
                }

                removeItem(device, type);

                // This emptiness check reads the detection service, not the item list, because
                // removeItem only posts its work; an empty detection result is treated like an
                // inconsistent list and shows the reboot dialog under the same once-only guard.
                if (mDeviceDetection.getDevices().isEmpty()) {
                    if (!mBackgroundSwitchManager.isLiveboxRebootMessageDialogDisplayed() && getFragmentManager() != null) {
                        new LiveboxRebootMessageDialog().show(getFragmentManager(), DialogsTags.LIVEBOX_REBOOT_MESSAGE_DIALOG);
                        mTrackingManager.track(TrackingPage.MESEQUIPEMENTS_LIVEBOX_EQUIPEMENTS_ERREUR);
                        mBackgroundSwitchManager.setIsLiveboxRebootMessageDialogDisplayed(true);
                    }
                }
            }
        }
    };

    /**
     * Becomes true on the first refresh or inconsistency event and is never reset here; because
     * the instance is retained, it survives configuration changes.
     */
    private boolean isDeviceListRefreshed = false;

    /**
     * Stays UNKNOWN when the request fails or is never submitted; the adapter receives whichever
     * value is held once the request reports a status.
     */
    private PppFirstConfigurationState mPppFirstConfigurationState = PppFirstConfigurationState.UNKNOWN;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented the
        // callback interface. If not, it throws an exception
        try {
            // Only a DeviceListActivity host is accepted; any other Context fails here with a
            // ClassCastException before any callback can use mActivity.
            mActivity = (DeviceListActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must extend AbstractGrdToothpickFragmentActivity");
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach() so that callbacks running afterwards see null and skip
        // their work.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Keeps this instance, with fields such as isDeviceListRefreshed and
        // mPppFirstConfigurationState, across configuration changes; the view is still recreated,
        // so onViewCreated builds a fresh list each time.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.device_list_fragment, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        mDevicesRecyclerView = view.findViewById(R.id.devices_grid_list);

        // NPALinearLayoutManager is used as a custom subclass in place of a plain linear layout
        // manager; its behaviour is defined in its own class.
        NPALinearLayoutManager layoutManager = new NPALinearLayoutManager(getContext());

        mDevicesRecyclerView.setLayoutManager(layoutManager);

        // The order matters: the list is created, the adapter wraps it, and only then is the
        // adapter set as the list's listener, so every item added by initializeDevicesList is
        // reported to an adapter that already exists.
        mDevicesRecyclerItemsList = new DevicesRecyclerItemsList();
        mDevicesRecyclerAdapter = new DevicesRecyclerAdapter(mActivity, mDevicesRecyclerItemsList, this);
        mDevicesRecyclerItemsList.setListener(mDevicesRecyclerAdapter);

        mDevicesRecyclerView.setAdapter(mDevicesRecyclerAdapter);

        // Seeding runs after the adapter is attached, so the fixed rows appear in the view as soon
        // as they are added.
        initializeDevicesList();

    }

    /**
     * <p>
     * Tests the situation of the device's default name and saves its current
     * hostname in the Livebox DB if it is still a default name.
     * </p>
     */
    private void overrideMyDeviceLiveboxName() {
        // The current device is renamed only when it exists, can be edited, still carries a
        // default name, and that name differs from the name held on the manager side. The rename
        // writes getName() back through renameDevice; both the launch failure and the asynchronous
        // result are only logged.
        IGrdDevice myDevice = mDeviceDetection.getCurrentDevice();
        if (myDevice == null) {
            Logger.d(LOG_TAG, "Cannot override current device's default name (no LBM device found)");
        } else if (!myDevice.canBeEdited()) {
            Logger.d(LOG_TAG, "Cannot override current device's default name (canBeEdited == false)");
        } else if (!myDevice.hasDefaultLiveboxName()) {
            Logger.d(LOG_TAG, "Current device's name is not a default name.");
        } else if (myDevice.getLiveboxManagerDevice().getName().equals(myDevice.getName())) {
            Logger.d(LOG_TAG, "Current Livebox device's default name has been set by user.");
        } else {
            Logger.v(LOG_TAG, "Current device's default name should be saved in Livebox datamodel.");
            String deviceDefaultName = myDevice.getName();
            IDeviceDetection.DeviceRenameListener listener = new IDeviceDetection.DeviceRenameListener() {

                @Override
                public void onDeviceRenameResult(boolean hasSucceeded,
                                                 IGrdDevice renamedDevice) {
                    if (hasSucceeded) {
                        Logger.i(LOG_TAG, "Current device's default name saved in Livebox datamodel.");
                    } else {
                        Logger.w(LOG_TAG, "Cannot override current device's default name (request failed)");
                    }
                }
            };
            // A false return means the rename request was not launched, which is logged as a
            // warning; no retry is made.
            if (!mDeviceDetection.renameDevice(myDevice, deviceDefaultName, listener)) {
                Logger.w(LOG_TAG, "Cannot override current device's default name (request not launched)");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Shows the progress indicator at startup unless a refresh already happened or devices are
        // already known.
        updateActionBar();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only while the fragment is started; changes made while it is stopped
        // are caught by refreshDevicesList in onResume.
        mDeviceDetection.addListener(mDetectionListener);
        Logger.i(LOG_TAG, "Registering LiveboxConnectivityManager messages listener");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.orange.grd.connectivity.intent.action.liveboxdetection");
        intentFilter.addAction("com.orange.grd.connectivity.intent.action.liveboxleft");
    }

    @Override
    public void onResume() {
        super.onResume();
        mTrackingManager.track(TrackingPage.MESEQUIPEMENTS);
        // Each resume reconciles the whole list with the current detection result, adding or
        // updating every device and dropping rows for devices that are gone.
        refreshDevicesList();
    }

    @Override
    public void onStop() {
        Logger.d(LOG_TAG, "entering");
        // Unregistering first stops new events from queueing list updates while the fragment
        // stops.
        mDeviceDetection.removeListener(mDetectionListener);

        if (mActivity != null) {
            // A pending deep link wait dialog is hidden so it does not stay on screen once this
            // fragment is no longer visible.
            if (mActivity.isWaitingForRefresh()) {
                mActivity.hideWaitForRefreshDialog();
            }
        }

        super.onStop();
    }

    @Override
    public void onDeviceClicked(DevicesRecyclerItem.ItemType deviceType, View clickedView) {
        if (clickedView != null) {
            // The position lookup and the get are done under the list lock so both see the same
            // list. getChildAdapterPosition returns -1 for a view with no adapter position, and
            // the bounds check also rejects positions beyond the current size.
            synchronized (mDevicesRecyclerItemsList.getItemsList()) {
                int index = mDevicesRecyclerView.getChildAdapterPosition(clickedView);
                if ((index > -1) && (index < mDevicesRecyclerItemsList.getItemsList().size())) {
                    DevicesRecyclerItem deviceItem = mDevicesRecyclerItemsList.getItemsList().get(index);
                    if (deviceItem != null) {
                        IGrdDevice deviceClicked = deviceItem.getDevice();
                        // A null device, as passed by addItem for header, section and footer rows,
                        // opens nothing.
                        if (deviceClicked != null) {
                            mActivity.showDeviceDetailsActivity(deviceClicked.getId());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFooterClicked(boolean isFooterShort) {
        // A short footer opens the help topic; otherwise a tracking event is sent and the install
        // pages are started, provided the fragment is still attached.
        if (isFooterShort) {
            showHelpFragment();
        } else {
            mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_CARREFOUR);

            if (mActivity != null) {
                // Propose installation
                mActivity.startActivity(InstallPagesActivity.getIntent(mActivity, false, false));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Force a refresh of the item decorations after the configuration change.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDevicesRecyclerView.invalidateItemDecorations();
                        }
                    });
                }
            }
        }, 100);
    }

    /**
     * Queries the PPP first-configuration state and uses the reply to set up the footer. The
     * adapter update and the footer addItem sit outside the isFinished check, so they run on every
     * status change the request reports, finished or not, each time with the value currently held.
     */
    private void testPppFirstConfiguration() {
        ILivebox livebox = mConnectivity.getLivebox();
        if (livebox != null) {
            ILiveboxRequest<PppFirstConfigurationState> request = livebox.getPppFirstConfigurationState();
            request.setListener(new ILiveboxRequestListener<PppFirstConfigurationState>() {

                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<PppFirstConfigurationState> request, ILiveboxRequest.LiveboxRequestStatus status) {
                    if (request.isFinished()) {
                        if (request.hasSucceeded()) {
                            mPppFirstConfigurationState = request.getResult();
                            Logger.d(LOG_TAG, "PPP First Configuration State value found: " + mPppFirstConfigurationState);
                        } else {
                            Logger.d(LOG_TAG, "Get PPP First Configuration State request failed");
                        }
                    }
                    // Whatever the result is kindly set the pppFirstConfState
                    mDevicesRecyclerAdapter.setPppFirstConfigurationState(mPppFirstConfigurationState);
                    // Once this value has been fetched, apply the changes
                    addItem(null, DevicesRecyclerItem.ItemType.ITEM_TYPE_FOOTER);
                }

                @Override
                public void onLiveboxRequestProgressUpdate(ILiveboxRequest<PppFirstConfigurationState> request, int arg1) {
                    // Nothing to do
                }
            });
            // submitRequest is reached only when the request is ready; otherwise it is never
            // called, and in either failure case only an error is logged while the state stays
            // UNKNOWN.
            if (request.isReady() && livebox.submitRequest(request)) {
                Logger.d(LOG_TAG, "Get PPP First Configuration State request submitted");
            } else {
                Logger.e(LOG_TAG, "Get PPP First Configuration State request could not be submitted");
            }
        } else {
            Logger.d(LOG_TAG, "No valid Livebox, cannot check the PPP First Configuration State");
        }
    }

    /**
     * Initialize recyclerview data, with hardcoded values (header and section
     * items).
     */
    private void initializeDevicesList() {
        // Runs on the UI thread from onViewCreated, where runOnUiThread executes at once, so the
        // rows are appended in this order: header, connected section, own device, disconnected
        // section. The footer arrives later from the PPP request.
        addItem(null, DevicesRecyclerItem.ItemType.ITEM_TYPE_HEADER);
        addItem(null, DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_SECTION);
        createMyFakeDevice();
        addItem(null, DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_SECTION);

        // A decoration is added on every view creation; the recycler view is new each time, so it
        // carries only one.
        RecyclerFooterStickyBottomDecoration decorationFlushStickyBottom = new RecyclerFooterStickyBottomDecoration();
        mDevicesRecyclerView.addItemDecoration(decorationFlushStickyBottom);

        // The PPP query runs after the fixed rows exist, so its footer lands after the
        // disconnected section.
        testPppFirstConfiguration();
        overrideMyDeviceLiveboxName();
    }

    /**
     * Refresh devices connected and disconnected to device's quick view as well
     * as devices sections.
     */
    private void refreshDevicesList() {
        Logger.d(LOG_TAG, "entering");
        // Two passes under one lock. First every detected device is added with its derived type;
        // then each device row whose id is not among the detected ids is removed. Header, section
        // and footer rows are left untouched.
        if (isAdded()) {
            synchronized (mDevicesRecyclerItemsList.getItemsList()) {
                // First add (or update) items in section
                if (mActivity != null) {
                    mActivity.showScreenRef(SCREEN_REF);
                }

                // Read once and used by both passes, so the add pass and the removal pass work
                // from the same snapshot.
                Collection<IGrdDevice> detectedDevices = mDeviceDetection.getDevices();

                // Fill quickview and common devices section with all available
                // devices
                for (IGrdDevice device : detectedDevices) {
                    DevicesRecyclerItem.ItemType type;
                    if (device.isConnected()) {
                        if (device.isMyDevice()) {
                            type = DevicesRecyclerItem.ItemType.ITEM_TYPE_MY_DEVICE;
                        } else {
                            if (device.getType().isSTB()) {
                                type = DevicesRecyclerItem.ItemType.ITEM_TYPE_TV_DECODER;
                            } else {
                                type = DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE;
                            }
                        }
                    } else {
                        type = DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE;
                    }
                    addItem(device, type);
                }

                // Now remove items that are not in the new devices list

                // First create a deep local copy
                ArrayList<DevicesRecyclerItem> copyList = new ArrayList<>();

                for (int i = 0; i < mDevicesRecyclerItemsList.getItemsList().size(); i++) {
                    copyList.add(mDevicesRecyclerItemsList.getItemsList().get(i).clone());
                }

                // Check each device
                for (int j = 0; j < copyList.size(); j++) {
                    DevicesRecyclerItem deviceItem = copyList.get(j);
                    // Only device rows are candidates for removal; any other type is skipped.
                    if (deviceItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_MY_DEVICE
                            || deviceItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_TV_DECODER
                            || deviceItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE
                            || deviceItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE) {
                        IGrdDevice item = deviceItem.getDevice();

                        if (item != null) {
                            boolean found = false;
                            for (IGrdDevice candidate : detectedDevices) {
                                // Ids are compared with compareTo, so for detected ids {B, C} a
                                // row with id A finds no match and is removed, while a row with id
                                // B is kept.
                                if (item.getId().compareTo(candidate.getId()) == 0) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                // Remove this item
                                removeItem(deviceItem);
                            }
                        }
                    }
                }
            }
        }
    }

    private void showHelpFragment() {
        if (mActivity != null) {
            // Opens the help topic given by FaqIds in the host activity; does nothing when
            // detached.
            mActivity.showHelpTopicInActivity(new FaqIds().getE05HelpId());
        }
    }

    /**
     * Adds the user's own device, built from system information, to the list.
     */
    private void createMyFakeDevice() {
        Logger.d(LOG_TAG, "entering");
        // The own-device row is built from WiFi and Build information rather than taken from the
        // detection service, so it is present before any detection result arrives.
        synchronized (mDevicesRecyclerItemsList.getItemsList()) {
            IGrdDevice myDevice = getMyDeviceFromSystem();
            addItem(myDevice, DevicesRecyclerItem.ItemType.ITEM_TYPE_MY_DEVICE);
        }
    }

    /**
     * This method allows the user to get his device from his system.
     *
     * @return a GRD device with the user's information
     */
    private GrdDeviceInternal getMyDeviceFromSystem() {
        Logger.d(LOG_TAG, "entering");
        // Only the MAC address, IP address, name and device type come from the system; every other
        // constructor argument keeps the default declared here, such as active, zero counts,
        // unknown quality and nulls.
        String hostname = "";
        String macAddress = "";
        String name = "";
        String ipAddress = "";
        ILiveboxDevice.DeviceType type;
        ILiveboxDevice.LinkType linkType = ILiveboxDevice.LinkType.WIFI_UNKNOWN;
        String accessPoint = "wl0";
        String networkMask = null;
        boolean isActive = true;
        int IPv4LivebleCount = 0;
        int IPv6LivebleCount = 0;
        LiveboxIpDeviceInternal.QualityLevel qualityLevel = LiveboxIpDeviceInternal.QualityLevel.UNKNOWN_QUALITY;
        String connectionDate = null;
        String internetAccessAuthorized = null;
        String internetAccessStatus = null;
        String vLanId = null;
        String internetAccessSchedule = null;
        String device_id = null;
        String connection_state = null;

        // Get the information that needs to be obtained from the android system

        // macAddress
        macAddress = getMyDeviceMacAddress();

        // hostname
        hostname = macAddress;

        // ipAddress
        ipAddress = getMyDeviceIpAddress();

        // The display name is the handset model reported by Build.MODEL.
        name = getMyDeviceName();

        // Build and return the fake myDevice
        LiveboxIpDeviceInternal liveboxIpDevice = new LiveboxIpDeviceInternal(hostname, ipAddress, macAddress, name, linkType, accessPoint, networkMask,
                isActive, IPv4LivebleCount, IPv6LivebleCount, qualityLevel,
                connectionDate, internetAccessAuthorized, internetAccessStatus, vLanId,
                internetAccessSchedule, device_id, connection_state);

        // The device type is set after construction through setDeviceType, and the schedule is set
        // to null the same way.
        type = getMyDeviceType();

        internetAccessSchedule = null;

        liveboxIpDevice.setInternetAccessSchedule(internetAccessSchedule);

        liveboxIpDevice.setDeviceType(type);

        // The device is wrapped with mActivity as its context and passed the true flag as the
        // third argument.
        GrdDeviceInternal myDevice = new GrdDeviceInternal(liveboxIpDevice, mActivity, true);

        return myDevice;
    }

    /**
     * Returns the MAC address from the current WiFi connection info, or an empty string when
     * mActivity, the WifiManager or the connection info is missing.
     */
    private String getMyDeviceMacAddress() {
        String macAddress = "";
        if (mActivity != null) {
            WifiManager wifiMan = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMan != null) {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                if (wifiInfo != null) {
                    macAddress = wifiInfo.getMacAddress();
                }
            }
        }
        Logger.d(LOG_TAG, "returning macAddress = " + macAddress + " mActivity = " + mActivity);
        return macAddress;
    }

    private String getMyDeviceIpAddress() {

        String ipAddress = "";
        if (mActivity != null) {
            WifiManager wifiMan = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMan != null) {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                if (wifiInfo != null) {
                    // getIpAddress returns the IPv4 address as an int with its first octet in the
                    // lowest byte, and Formatter turns it into dotted form; for example,
                    // 0x0100A8C0 becomes 192.168.0.1.
                    ipAddress = Formatter.formatIpAddress(wifiInfo.getIpAddress());
                }
            }
        }

        Logger.d(LOG_TAG, "returning" + "ipAddr = " + ipAddress + " mActivity = " + mActivity);
        return ipAddress;
    }

    private String getMyDeviceName() {
        return Build.MODEL;
    }

    private ILiveboxDevice.DeviceType getMyDeviceType() {
        ILiveboxDevice.DeviceType type;
        boolean isScreenPortraitOrientation = true;

        if (mActivity != null) {
            // The orientation flag is read from a boolean resource; when mActivity is null it
            // defaults to true and gives MOBILE.
            isScreenPortraitOrientation = mActivity.getResources().getBoolean(R.bool.portrait_orientation);
        }
        if (isScreenPortraitOrientation) {
            // true gives MOBILE and false gives TABLET; no other type is produced.
            type = ILiveboxDevice.DeviceType.MOBILE;
        } else {
            type = ILiveboxDevice.DeviceType.TABLET;
        }

        return type;
    }

    /**
     * Adds a device to the list or a special item.
     *
     * @param device of device that is just added.
     * @param type   of item we add : an item is a section, an item is a device in
     *               this section, an item is a device in quick view or an item is
     *               the user's device
     */
    private void addItem(final IGrdDevice device, final DevicesRecyclerItem.ItemType type) {
        // Does nothing when detached or when the activity is finishing. Otherwise the work runs on
        // the UI thread, inline if already there, under the list lock. A non-null device must be a
        // GrdDeviceInternal, because of the cast, and the list receives a new GrdDeviceInternal
        // built from it and mActivity rather than the object passed in.
        if (mActivity != null) {
            if (isAdded() && !mActivity.isFinishing()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mDevicesRecyclerItemsList.getItemsList()) {
                            GrdDeviceInternal newItemDevice = null;
                            if (device != null) {
                                newItemDevice = new GrdDeviceInternal(mActivity, (GrdDeviceInternal) device);
                            }
                            mDevicesRecyclerItemsList.addItem(new DevicesRecyclerItem(newItemDevice, type));
                        }
                    }
                });
            }
        }
    }

    /**
     * Removes a device from the list.
     *
     * @param device the device to remove
     * @param type   of item we remove : an item is a section, an item is a device in
     *               this section, an item is a device in quick view or an item is
     *               the user's device
     */
    private void removeItem(final IGrdDevice device, final DevicesRecyclerItem.ItemType type) {
        // Builds a new item from the device and type to identify the row to remove, so matching is
        // left to DevicesRecyclerItemsList.removeItem; it follows the same attachment and
        // UI-thread rules as addItem.
        if (mActivity != null) {
            if (isAdded() && !mActivity.isFinishing()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mDevicesRecyclerItemsList.getItemsList()) {
                            mDevicesRecyclerItemsList.removeItem(new DevicesRecyclerItem(device, type));
                        }
                    }
                });
            }
        }
    }

    /**
     * Remove a device from the list.
     *
     * @param item of item to remove
     */
    private void removeItem(final DevicesRecyclerItem item) {
        // Removes the given item under the same attachment, UI-thread and lock rules as addItem.
        if (mActivity != null) {
            if (isAdded() && !mActivity.isFinishing()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mDevicesRecyclerItemsList.getItemsList()) {
                            mDevicesRecyclerItemsList.removeItem(item);
                        }
                    }
                });
            }
        }
    }

    /**
     * The progress indicator is shown while isDataInitialized is false and hidden once it turns
     * true; the call is posted to the UI thread because detection events may arrive on other
     * threads.
     */
    private void updateActionBar() {
        if (mActivity != null) {
            if (isAdded() && !mActivity.isFinishing()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.displayProgression(!isDataInitialized());
                    }
                });
            }
        }
    }

    /**
     * This indicator is used to determine if the devices list has already been
     * refreshed or not.
     *
     * @return is true if the list has successfully been refreshed at least one
     * time
     */
    private boolean isDataInitialized() {
        // True once any refresh or inconsistency event has arrived, or as soon as detection
        // already holds devices. For example, opening with three known devices hides the indicator
        // at once, while opening with none keeps it shown until the first event.
        return isDeviceListRefreshed || (mDeviceDetection.getDevices().size() > 0);
    }
}
