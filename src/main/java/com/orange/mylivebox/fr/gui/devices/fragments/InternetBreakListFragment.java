/*
 * Lists the devices that can be scheduled, each with a checkbox for an internet break, and saves
 * the user's choice in one request. The devices come from mDeviceDetection, and the fragment stays
 * in step through its listener and through a local broadcast receiver. The "pausable" ids reported
 * by the devices are the baseline. User edits are kept as two diff lists against that baseline,
 * and the Done button is enabled only while either list is non-empty. On Done, it submits the
 * choice through the ILivebox from mConnectivity and then refreshes the devices. The next refresh,
 * or closing the failure dialog, finishes the host activity.
 */
package com.orange.mylivebox.fr.gui.devices.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.DeviceDetectionListener;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.devicedetection.IGrdDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice;
import com.orange.liveboxmanager.business.datamodel.InternetBreakRequestStatus;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.BackgroundSwitchManager;
import com.orange.mylivebox.fr.gui.common.CancelDoneActionBar;
import com.orange.mylivebox.fr.gui.common.ICancelDoneActionBar;
import com.orange.mylivebox.fr.gui.common.NPALinearLayoutManager;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;
import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags;
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog;
import com.orange.mylivebox.fr.gui.common.dialogs.InformInternetBreakListUpdatingFailed;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.devices.InternetBreakListActivity;
import com.orange.mylivebox.fr.gui.devices.adapters.InternetBreakRecyclerAdapter;
import com.orange.mylivebox.fr.gui.devices.adapters.InternetBreakRecyclerItem;
import com.orange.mylivebox.fr.gui.livebox.dialogs.LiveboxRebootMessageDialog;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.mylivebox.fr.process.tracking.TrackingParam;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements ICancelDoneActionBar so that the custom action bar's Cancel and Done buttons call
 * back into onCancelButtonClick and onDoneButtonClick.
 */
public class InternetBreakListFragment extends AbstractToothpickFragment implements ICancelDoneActionBar {
    private static final String LOG_TAG = InternetBreakListFragment.class.getCanonicalName();

    /**
     * Set in onAttach and cleared in onDetach. Detection, broadcast and request callbacks check it
     * for null so they do nothing once the fragment has detached.
     */
    private InternetBreakListActivity mActivity;

    @Inject
    ITrackingManager mTrackingManager;

    @Inject
    BackgroundSwitchManager mBackgroundSwitchManager;

    @Inject
    IDeviceDetection mDeviceDetection;

    @Inject
    ILiveboxConnectivityManager mConnectivity;

    private RecyclerView mDevicesRecyclerView;
    private CancelDoneActionBar mCancelDoneActionBar;

    /**
     * Created anew on each Done press in saveInternetBreakListOnLivebox and null before that. The
     * detection listener only touches it after mIsRefreshDevicesListRequestRunning is set, which
     * happens after it exists.
     */
    private GrdProgressDialog mUpdateInternetBreakListProgressDialog;
    private static final String INFORM_INTERNET_BREAK_LIST_UPDATING_TAG = InformInternetBreakListUpdatingFailed.class.getName();

    /**
     * Added in onStart and removed in onStop, so these callbacks only update the list while the
     * fragment is started.
     */
    private final DeviceDetectionListener mDetectionListener = new DeviceDetectionListener() {

        @Override
        public void onDevicesListRefreshed() {

            // When the activity was opened by a deep link and is still waiting for data, the first
            // refreshed list ends that wait.
            if (mActivity != null && isAdded() && mActivity.isStartedThroughDeepLink() && !mActivity.isDeepLinkActionExecuted() && mActivity.isWaitingForRefresh()) {
                mActivity.hideWaitForRefreshDialog();
            }

            // The flag is set only after a successful save. This refresh therefore confirms the
            // new state, and the screen closes once the progress dialog is dismissed.
            if (mIsRefreshDevicesListRequestRunning) {
                mIsRefreshDevicesListRequestRunning = false;
                if (mUpdateInternetBreakListProgressDialog.getDialog() != null && mUpdateInternetBreakListProgressDialog.getDialog().isShowing()) {
                    mUpdateInternetBreakListProgressDialog.dismiss();
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }
            }
        }

        @Override
        public void onDevicesRestrictionsRefreshed() {

        }

        @Override
        public void onDevicesListInconsistent() {
            // The reboot dialog is shown at most once, using a flag shared through
            // BackgroundSwitchManager, and never when the access type is REMOTE.
            if (mActivity != null && !mBackgroundSwitchManager.isLiveboxRebootMessageDialogDisplayed()
                    && AccessType.REMOTE != mConnectivity.getLiveboxAccessType()) {
                LiveboxRebootMessageDialog dialog = new LiveboxRebootMessageDialog();
                dialog.show(getFragmentManager(), DialogsTags.LIVEBOX_REBOOT_MESSAGE_DIALOG);
                mBackgroundSwitchManager.setIsLiveboxRebootMessageDialogDisplayed(true);
            }
            // Same closing step as onDevicesListRefreshed: an inconsistent list still ends a
            // pending post-save refresh, so the progress dialog does not stay up.
            if (mActivity != null && mIsRefreshDevicesListRequestRunning) {
                mIsRefreshDevicesListRequestRunning = false;
                if (mUpdateInternetBreakListProgressDialog.getDialog() != null && mUpdateInternetBreakListProgressDialog.getDialog().isShowing()) {
                    mUpdateInternetBreakListProgressDialog.dismiss();
                    mActivity.finish();
                }
            }
        }

        @Override
        public void onDeviceLeft(final IGrdDevice device) {

            if (mActivity != null && isAdded()) {
                Logger.d(LOG_TAG, "Device left " + device.getName());
                notifyAdapter();
            }
        }

        @Override
        public void onDeviceChanged(final IGrdDevice device) {

            if (mActivity != null && isAdded()) {
                if(!device.isLivebox()) {
                    Logger.d(LOG_TAG, "Device updated: \"" + device.getName() + "\"");

                    // Uses the same canBeScheduled filter as refreshGrdDevicesList, so incremental
                    // updates keep mGrdDevices consistent with a full rebuild.
                    if (device.canBeScheduled()) {
                        // Acts as an upsert: an existing entry is replaced so its new name and
                        // tags are shown, and an unknown one is appended.
                        int idx = findDeviceWithId(device.getId());

                        if (idx > -1) {
                            // Update device in list
                            mGrdDevices.set(idx, device);
                        } else {
                            // Add device to grd device list
                            mGrdDevices.add(device);
                        }

                        // Only the baseline follows the device's current "pausable" tag. The
                        // user's pending checked and unchecked diffs are left as they are, so
                        // unsaved edits survive device updates.
                        if (mInternetBreakListFromLivebox.contains(device.getId())) {
                            if (!device.getInternetBreakTags().contains("pausable"))
                                mInternetBreakListFromLivebox.remove(device.getId());
                        } else if (device.getInternetBreakTags().contains("pausable")) {
                            mInternetBreakListFromLivebox.add(device.getId());
                        }

                        notifyAdapter();
                    }
                }
            }
        }

        @Override
        public void onDeviceArrived(final IGrdDevice device) {

            if (mActivity != null && isAdded()) {
                Logger.d(LOG_TAG, "New device arrived " + device.getName());

                if (device.canBeScheduled()) {
                    int idx = findDeviceWithId(device.getId());

                    if (idx > -1) {
                        // Update device in list
                        mGrdDevices.set(idx, device);
                    } else {
                        // Add device to grd device list
                        mGrdDevices.add(device);
                    }

                    // The contains check keeps the baseline free of duplicate ids when a device
                    // arrives again.
                    if (device.getInternetBreakTags().contains("pausable") && !mInternetBreakListFromLivebox.contains(device.getId())) {
                        mInternetBreakListFromLivebox.add(device.getId());
                    }

                    notifyAdapter();
                }
            }
        }

        @Override
        public void onDeviceRemoved(final IGrdDevice device) {

            if (mActivity != null && isAdded()) {
                Logger.d(LOG_TAG, "Device removed: " + device.getName());

                if (device.canBeScheduled()) {
                    int idx = findDeviceWithId(device.getId());
                    // The id is read from mGrdDevices before the entry is removed at idx, and it
                    // is dropped from all three id lists. A departed device then no longer counts
                    // as a pending edit when the Done state is next computed.
                    if (idx > -1) {
                        // remove device
                        mInternetBreakListFromLivebox.remove(mGrdDevices.get(idx).getId());
                        mInternetBreakListChecked.remove(mGrdDevices.get(idx).getId());
                        mInternetBreakListUnchecked.remove(mGrdDevices.get(idx).getId());
                        mGrdDevices.remove(idx);
                    }
                    notifyAdapter();
                }

                // An empty device collection after a removal is handled like an inconsistent list:
                // the reboot dialog is offered under the same once-only, non-REMOTE conditions.
                if (mDeviceDetection.getDevices().isEmpty()) {
                    if (!mBackgroundSwitchManager.isLiveboxRebootMessageDialogDisplayed()
                        && AccessType.REMOTE != mConnectivity.getLiveboxAccessType()) {
                        LiveboxRebootMessageDialog dialog = new LiveboxRebootMessageDialog();
                        dialog.show(getFragmentManager(), DialogsTags.LIVEBOX_REBOOT_MESSAGE_DIALOG);
                        mBackgroundSwitchManager.setIsLiveboxRebootMessageDialogDisplayed(true);
                    }
                }
            }
        }

        @Override
        public boolean needsTraffic() {
            return false;
        }

        @Override
        public void onGetCartographyFinished() {

        }
    };

    /**
     * Rebuilds the list when the connectivity layer reports the device detected or gone. The
     * receiver is registered only between onStart and onStop.
     */
    private final BroadcastReceiver mReceiverForLiveboxDetection = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();

                Logger.v(LOG_TAG, "LiveboxConnectivityManager broadcast received with intent action " + action);

                if ("com.orange.grd.connectivity.intent.action.liveboxdetection".equals(action)) {
                    // A missing extra counts as not detected, so only an explicit true triggers a
                    // refresh.
                    boolean isLiveboxDetected = intent.getBooleanExtra("DetectionState", false);
                    if (isLiveboxDetected) {
                        // Refresh devices list
                        refreshGrdDevicesList();
                    }
                } else if ("com.orange.grd.connectivity.intent.action.liveboxleft".equals(action)) {
                    // Refresh devices list
                    refreshGrdDevicesList();
                }
            }
        }
    };

    /**
     * The host must be an InternetBreakListActivity. Any other context fails fast with a
     * ClassCastException.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            mActivity = (InternetBreakListActivity) context;
        }
        catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must extend AbstractGrdToothpickFragmentActivity");
        }
    }

    @Override
    public final void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // A retained instance keeps the device and id lists and the update flag across
        // configuration changes, so pending checkbox edits survive rotation.
        setRetainInstance(true);

        return inflater.inflate(R.layout.internet_break_list_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        mDevicesRecyclerView = (RecyclerView) view.findViewById(R.id.devices_recyclerView);

        // The Done button starts disabled. It is enabled by the checkbox listener or by onStart
        // once there is at least one pending edit.
        mCancelDoneActionBar = new CancelDoneActionBar(mActivity, this);
        mCancelDoneActionBar.setDoneButtonText(getString(R.string.internet_break_list__done_button__title));
        mCancelDoneActionBar.customiseTitleBar();
        mCancelDoneActionBar.disableDoneButton();

        setHasOptionsMenu(true);

        NPALinearLayoutManager layoutManager = new NPALinearLayoutManager(getContext());
        mDevicesRecyclerView.setLayoutManager(layoutManager);

        // The adapter holds the mRecyclerData list itself. notifyAdapter refills that list in
        // place rather than replacing it, so the adapter always sees the current rows.
        mRecyclerAdapter = new InternetBreakRecyclerAdapter(getActivity(), mRecyclerData, mListener);
        mDevicesRecyclerView.setAdapter(mRecyclerAdapter);

        overrideMyDeviceLiveboxName();
    }

    /**
     * Writes the current phone's default name back to its device entry, but only when there is a
     * current device, it is editable, its name is a default one, and the manager-side entry does
     * not already carry that exact name. The rename is asynchronous, and both outcomes are only
     * logged.
     */
    private void overrideMyDeviceLiveboxName() {
        IGrdDevice currentDevice = mDeviceDetection.getCurrentDevice();
        if (currentDevice == null) {
            Logger.d(LOG_TAG, "Cannot override current device's default name (no LBM device found)");
            return;
        }

        if (!currentDevice.canBeEdited()) {
            Logger.d(LOG_TAG, "Cannot override current device's default name (canBeEdited == false)");
            return;
        }

        if (!currentDevice.hasDefaultLiveboxName()) {
            Logger.d(LOG_TAG, "Current device's name is not a default name.");
            return;
        }

        // If the manager device already holds the same name, there is nothing to write, so the
        // method returns before calling renameDevice.
        if (currentDevice.getLiveboxManagerDevice() != null
            && currentDevice.getLiveboxManagerDevice().getName() != null
            && currentDevice.getLiveboxManagerDevice().getName().equals(currentDevice.getName())) {
            Logger.d(LOG_TAG, "Current Livebox device's default name has been set by user.");
            return;
        }

        Logger.v(LOG_TAG, "Current device's default name should be saved in Livebox datamodel.");

        boolean result = mDeviceDetection.renameDevice(
                currentDevice,
                currentDevice.getName(),
                new IDeviceDetection.DeviceRenameListener() {
                    @Override
                    public void onDeviceRenameResult(boolean success, IGrdDevice device) {
                        if (success) {
                            Logger.i(LOG_TAG, "Current device's default name saved in Livebox datamodel.");
                        } else {
                            Logger.w(LOG_TAG, "Cannot override current device's default name (request failed)");
                        }
                    }
                });
        // False means the rename request was never started, so the callback above will not run.
        if (!result) {
            Logger.w(LOG_TAG, "Cannot override current device's default name (request not launched)");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // onViewCreated always disables Done. When the view is recreated over a retained instance,
        // this step restores the button from isInternetBreakListUpdated.
        if(mCancelDoneActionBar!=null){
            mCancelDoneActionBar.customiseTitleBar();
            mCancelDoneActionBar.setDoneButtonText(getString(R.string.internet_break_list__done_button__title));

            if(isInternetBreakListUpdated)
                mCancelDoneActionBar.enableDoneButton();
            else mCancelDoneActionBar.disableDoneButton();
        }

        mDeviceDetection.addListener(mDetectionListener);

        Logger.i(LOG_TAG, "Registering LiveboxConnectivityManager messages listener");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.orange.grd.connectivity.intent.action.liveboxdetection");
        filter.addAction("com.orange.grd.connectivity.intent.action.liveboxleft");
        // LocalBroadcastManager binds its singleton to the application context. Registering with
        // the Application here and unregistering with the activity in onStop therefore reach the
        // same instance.
        LocalBroadcastManager.getInstance(mActivity.getApplication()).registerReceiver(mReceiverForLiveboxDetection, filter);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (mActivity != null) {
            mActivity.showScreenRef("IB_01");
        }

        mTrackingManager.track(TrackingPage.PAUSE_LISTEDEVICES);

        // Every resume rebuilds the list from scratch, which also drops pending edits for devices
        // that disappeared while the fragment was paused.
        refreshGrdDevicesList();
    }

    @Override
    public final void onStop() {

        // Unregistering here mirrors onStart, so no list changes or broadcasts are handled while
        // the fragment is stopped.
        mDeviceDetection.removeListener(mDetectionListener);

        if (mActivity != null && mActivity.isWaitingForRefresh()) {
            mActivity.hideWaitForRefreshDialog();
        }

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiverForLiveboxDetection);

        super.onStop();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After 100 ms the item decorations are recomputed for the new configuration. The
        // mActivity check skips this if the fragment detached in the meantime.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            mDevicesRecyclerView.invalidateItemDecorations();
                        }
                    });
                }
            }
        };
        new Handler().postDelayed(runnable, 100);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing the menu removes any items the activity added, so only the custom cancel and
        // done bar is shown.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final void onCancelButtonClick() {
        mActivity.finish();
    }

    @Override
    public final void onDoneButtonClick() {
        saveInternetBreakListOnLivebox();
        // The result code is set right away, but the activity only finishes later: after the
        // post-save refresh, or when the failure dialog closes.
        mActivity.setResult(InternetBreakListActivity.INTERNET_BREAK_ACTIVITY_RESULT_CODE_SHOW_DIALOG);
    }

    private InternetBreakRecyclerAdapter mRecyclerAdapter = null;
    /**
     * Keeps the two diffs minimal. For example, device A is in the baseline: unchecking it adds A
     * to Unchecked, and checking it again removes A from Unchecked without adding it to Checked,
     * so both lists are empty again and Done goes back to disabled. Device B is not in the
     * baseline: checking it adds B to Checked, and unchecking removes it.
     */
    private InternetBreakRecyclerAdapter.IOnItemClickedListener mListener = new InternetBreakRecyclerAdapter.IOnItemClickedListener() {
        @Override
        public void onDeviceCheckboxClicked(int position, boolean checked) {
            // Position -1 changes no list but still falls through to recompute the Done button.
            if (position > -1) {
                InternetBreakRecyclerItem item = mRecyclerData.get(position);
                if (item != null) {
                    IGrdDevice device = item.getDevice();
                    if (device != null) {
                        if (checked) {
                            if (mInternetBreakListFromLivebox.contains(device.getId())) {
                                mInternetBreakListChecked.remove(device.getId());
                            } else if (!mInternetBreakListChecked.contains(device.getId())) {
                                mInternetBreakListChecked.add(device.getId());
                            }

                            mInternetBreakListUnchecked.remove(device.getId());
                        } else {
                            // Device is unchecked
                            if (mInternetBreakListFromLivebox.contains(device.getId())) {
                                if (!mInternetBreakListUnchecked.contains(device.getId())) {
                                    mInternetBreakListUnchecked.add(device.getId());
                                }
                            } else {
                                mInternetBreakListUnchecked.remove(device.getId());
                            }

                            mInternetBreakListChecked.remove(device.getId());
                        }
                    }
                }
            }

            // True exactly when at least one device differs from the baseline. onStart also reads
            // it to restore the button.
            isInternetBreakListUpdated = !(mInternetBreakListChecked.isEmpty() && mInternetBreakListUnchecked.isEmpty());
            if(isInternetBreakListUpdated)
                mCancelDoneActionBar.enableDoneButton();
            else
                mCancelDoneActionBar.disableDoneButton();

        }
    };

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Handle recycler and data
    private List<InternetBreakRecyclerItem> mRecyclerData = Collections.synchronizedList(new ArrayList<InternetBreakRecyclerItem>());
    /**
     * Devices from detection that pass canBeScheduled. As a synchronized list, iterating it must
     * hold its lock, as notifyAdapter and sortGrdDevicesList do.
     */
    private List<IGrdDevice> mGrdDevices = Collections.synchronizedList(new ArrayList<IGrdDevice>());
    /**
     * Baseline: ids of listed devices whose internet-break tags include "pausable". It is rebuilt
     * by initializeInternetBreakList and patched by the detection callbacks.
     */
    private List<String> mInternetBreakListFromLivebox = new ArrayList<>();
    /**
     * Ids the user checked that are not in the baseline.
     */
    private List<String> mInternetBreakListChecked = new ArrayList<>();
    /**
     * Ids the user unchecked that are in the baseline.
     */
    private List<String> mInternetBreakListUnchecked = new ArrayList<>();
    private boolean isInternetBreakListUpdated = false;

    /**
     * Set once a save succeeds and the refresh is requested. The first refresh or inconsistency
     * callback that sees it clears it and closes the screen.
     */
    private boolean mIsRefreshDevicesListRequestRunning = false;

    /**
     * Replaces mGrdDevices with the schedulable devices currently known, recomputes the baseline,
     * prunes stale edits and redraws. Nothing happens while the fragment is not added.
     */
    private void refreshGrdDevicesList() {

        Logger.d(LOG_TAG, "entering");

        if (isAdded()) {

            Collection<IGrdDevice> devices = mDeviceDetection.getDevices();
            mGrdDevices.clear();
            for(IGrdDevice device: devices) {
                if (device.canBeScheduled())
                    mGrdDevices.add(device);
            }

            initializeInternetBreakList();
            notifyAdapter();
        }
    }

    /**
     * Row building runs on the UI thread because the adapter data must only change there.
     * Detection callbacks may call this from elsewhere.
     */
    private void notifyAdapter() {

        Logger.d(LOG_TAG, "entering");

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mRecyclerData.clear();

                    sortGrdDevicesList(mGrdDevices);

                    InternetBreakRecyclerItem sectionItem = new InternetBreakRecyclerItem(null, InternetBreakRecyclerItem.ItemType.TYPE_DEVICE_SECTION, mGrdDevices.size(), false);
                    mRecyclerData.add(sectionItem);

                    synchronized (mGrdDevices) {
                        for (IGrdDevice device : mGrdDevices) {

                            // A device shows as checked if the user checked it, or if it is in the
                            // baseline and the user has not unchecked it. For example, an id that
                            // is in the baseline and in Unchecked shows as unchecked.
                            boolean isInternetBreakActive = mInternetBreakListChecked.contains(device.getId())
                                    || (mInternetBreakListFromLivebox.contains(device.getId()) && !mInternetBreakListUnchecked.contains(device.getId()));

                            InternetBreakRecyclerItem item = new InternetBreakRecyclerItem(device, InternetBreakRecyclerItem.ItemType.TYPE_DEVICE_ITEM, mGrdDevices.size(), isInternetBreakActive);
                            mRecyclerData.add(item);
                        }
                    }

                    if (mRecyclerAdapter != null) {
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Linear scan returning the index of the first device with the given id, or -1. If the list
     * changes during the scan, the exception is logged and the index found so far, -1 at that
     * point, is returned.
     */
    private int findDeviceWithId(final String deviceId) {
        int idx = -1;

        try {
            for (IGrdDevice device : mGrdDevices) {
                if (deviceId.equals(device.getId())) {
                    idx = mGrdDevices.indexOf(device);
                    break;
                }
            }
        } catch (ConcurrentModificationException e) {
            Logger.w(LOG_TAG, "Concurrent exception");
        }

        return idx;
    }

    /**
     * Sorts in place, ascending and case-insensitive by name. A pair in which either name is null
     * compares as equal, which leaves those two in their relative order because Collections.sort
     * is stable.
     */
    private void sortGrdDevicesList(List<IGrdDevice> devicesList) {

        synchronized (devicesList) {
            Collections.sort(devicesList, new Comparator<IGrdDevice>() {
                public int compare(IGrdDevice device1, IGrdDevice device2) {
                    String name1 = device1.getName();
                    String name2 = device2.getName();
                    int value = 0;

                    if(name1 != null && name2!= null) {
                        // ascending order
                        value = name1.toLowerCase().compareTo(name2.toLowerCase());
                    }
                    return value;
                }
            });
        }
    }

    /**
     * Rebuilds the baseline from the current devices. Pending edits whose device is no longer
     * listed are then removed.
     */
    private void initializeInternetBreakList() {
        mInternetBreakListFromLivebox.clear();
        if(mGrdDevices != null) {
            for (IGrdDevice device : mGrdDevices) {
                if (device.getInternetBreakTags().contains("pausable") && !mInternetBreakListFromLivebox.contains(device.getId()))
                    mInternetBreakListFromLivebox.add(device.getId());
            }
        }

        // An explicit Iterator is used so ids can be removed while looping. Removing through the
        // list itself inside a for-each would throw.
        for(Iterator<String> iterator = mInternetBreakListChecked.iterator(); iterator.hasNext();){
            if(findDeviceWithId(iterator.next()) == -1)
                iterator.remove();
        }

        for(Iterator<String> iterator = mInternetBreakListUnchecked.iterator(); iterator.hasNext();){
            if(findDeviceWithId(iterator.next()) == -1)
                iterator.remove();
        }
    }

    private void saveInternetBreakListOnLivebox() {

        Logger.d(LOG_TAG, "entering");
        // Non-cancelable, so the user cannot leave before the request result or the follow-up
        // refresh arrives.
        mUpdateInternetBreakListProgressDialog = new GrdProgressDialog();
        mUpdateInternetBreakListProgressDialog.setIndeterminate(false);
        mUpdateInternetBreakListProgressDialog.setMessageResource(R.string.progress_dialog_update_internet_break_list);
        mUpdateInternetBreakListProgressDialog.setCancelable(false);
        mUpdateInternetBreakListProgressDialog.show(getFragmentManager(), GrdProgressDialog.class.getName());

        // devicesListToAdd holds the devices that should end up with a break, using the same rule
        // as the row state in notifyAdapter. devicesList holds every eligible device, so the
        // request covers the devices being turned off as well.
        List<ILiveboxIpDevice> devicesListToAdd = new ArrayList<>();
        List<ILiveboxIpDevice> devicesList = new ArrayList<>();
        for(IGrdDevice device : mGrdDevices) {
            final ILiveboxDevice liveboxDevice = device.getLiveboxManagerDevice();
            // Devices whose manager-side entry is not an ILiveboxIpDevice are left out of both
            // lists and are not part of the request.
            if (liveboxDevice instanceof ILiveboxIpDevice) {
                // Only ILiveboxIpDevice can be managed here
                ILiveboxIpDevice ipDevice = (ILiveboxIpDevice) liveboxDevice;
                if(mInternetBreakListChecked.contains(device.getId()) || (mInternetBreakListFromLivebox.contains(device.getId()) && !mInternetBreakListUnchecked.contains(device.getId())))
                    devicesListToAdd.add(ipDevice);
                devicesList.add(ipDevice);
            }
        }

        // Every failure path shows this dialog, and closing it finishes the activity, so a failed
        // save also leaves the screen.
        final InformInternetBreakListUpdatingFailed dlg = new InformInternetBreakListUpdatingFailed();
        dlg.setListener(new AbstractMessageDialog.AbstractMessageDialogListener() {
            @Override
            public void onDialogClosed() {
                mActivity.finish();
            }
        });

        if(mConnectivity != null) {
            final ILivebox livebox = mConnectivity.getLivebox();
            if (livebox != null) {
                final ILiveboxRequest<InternetBreakRequestStatus> request = livebox.setInternetBreakDevices(devicesList, devicesListToAdd);
                request.setListener(new ILiveboxRequestListener<InternetBreakRequestStatus>() {
                    @Override
                    public void onLiveboxRequestStatusChange(ILiveboxRequest<InternetBreakRequestStatus> updatedRequest, ILiveboxRequest.LiveboxRequestStatus status) {
                        if (updatedRequest.hasSucceeded()) {
                            int eventNb  = 0;

                            if(updatedRequest.getResult() != null && updatedRequest.getResult().getDevicesList() != null) {
                                eventNb = updatedRequest.getResult().getDevicesList().size();
                            }

                            // Success needs a true status and a returned device count equal to the
                            // number requested. For example, 3 selected devices with 2 returned
                            // takes the failure branch.
                            if (updatedRequest.getResult() != null && updatedRequest.getResult().getStatus() != null && updatedRequest.getResult().getStatus() && updatedRequest.getResult().getDevicesList() != null && updatedRequest.getResult().getDevicesList().size() == devicesListToAdd.size()) {
                                Logger.i(LOG_TAG, "saveInternetBreakListOnLivebox: success");

                                // Instead of closing at once, the fragment requests a refresh and
                                // sets the flag. The detection listener then dismisses the
                                // progress dialog and finishes the activity.
                                mDeviceDetection.refreshDevicesList();
                                mIsRefreshDevicesListRequestRunning = true;

                            } else {
                                mUpdateInternetBreakListProgressDialog.dismiss();
                                dlg.show(getFragmentManager(), INFORM_INTERNET_BREAK_LIST_UPDATING_TAG);
                            }

                            // The tracking event is sent on any succeeded request, even one that
                            // fails the checks above, with the returned device count or 0.
                            Bundle data = new Bundle();
                            data.putInt(TrackingParam.PAUSE_SELECTED_DEVICES_COUNT.toString(), eventNb);
                            mTrackingManager.trackEvent(TrackingEvent.PAUSE_LISTEDEVICES_ENREGISTRER.toString(), data);

                        } else if (updatedRequest.isFinished()) {
                            Logger.i(LOG_TAG, "saveInternetBreakListOnLivebox: finished failure");
                            mUpdateInternetBreakListProgressDialog.dismiss();
                            dlg.show(getFragmentManager(), INFORM_INTERNET_BREAK_LIST_UPDATING_TAG);
                        }
                    }

                    @Override
                    public void onLiveboxRequestProgressUpdate(ILiveboxRequest<InternetBreakRequestStatus> updatedRequest, final int progression) {
                        // Progress may be reported off the UI thread, so the dialog update is
                        // posted to it.
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                mUpdateInternetBreakListProgressDialog.setProgress(progression);
                            }
                        });
                    }
                });

                // submitRequest is only attempted for a ready request. A request that is not
                // ready, or fails to submit, goes straight to the failure dialog.
                if (request.isReady() && livebox.submitRequest(request)) {
                    Logger.i(LOG_TAG, "saveInternetBreakListOnLivebox: request sent.");

                } else {
                    Logger.i(LOG_TAG, "saveInternetBreakListOnLivebox: request not sent.");
                    mUpdateInternetBreakListProgressDialog.dismiss();
                    dlg.show(getFragmentManager(), INFORM_INTERNET_BREAK_LIST_UPDATING_TAG);
                }

            } else {
                Logger.w(LOG_TAG, "saveInternetBreakListOnLivebox: failure, no livebox");
                mUpdateInternetBreakListProgressDialog.dismiss();
                dlg.show(getFragmentManager(), INFORM_INTERNET_BREAK_LIST_UPDATING_TAG);
            }
        }
        else{
            Logger.d(LOG_TAG, "LiveboxConnectivityManager is null, cannot activate the internet break");
            mUpdateInternetBreakListProgressDialog.dismiss();
            dlg.show(getFragmentManager(), INFORM_INTERNET_BREAK_LIST_UPDATING_TAG);
        }
    }

}
