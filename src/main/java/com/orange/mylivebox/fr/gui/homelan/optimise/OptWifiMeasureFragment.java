/*
 * Drives a screen that gathers Wi-Fi measurements room by room and computes a suggested 2.4 GHz
 * channel from them. Once the view is created, doInitialization builds a Campaign and shares it
 * with the host activity. It sends two LiveboxRequests calls, each of which counts down a latch of
 * two, and starts a thread that waits on that latch and then checks the 2.4 GHz SSID, frequency
 * and enabled flag. The add button runs a WifiScan, and a successful scan runs
 * WiSpeedOptAlgorithmTask on the last room, storing that room's suggested channel. The optimize
 * button runs the task on every room (position -1) and then leaves the screen. Every failure sets
 * isExceptionOccurred and a message, deletes all rooms and hides the buttons; all display changes
 * go through updateGui, which posts them to the UI thread.
 */
package com.orange.mylivebox.fr.gui.homelan.optimise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.storage.IStorage;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.NPALinearLayoutManager;
import com.orange.mylivebox.fr.gui.common.RecyclerFooterStickyBottomDecoration;
import com.orange.mylivebox.fr.gui.common.RecyclerHeaderDecoration;
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.homelan.IOptimizeHomeActivity;
import com.orange.mylivebox.fr.gui.homelan.IOptimizeHomeFragment;
import com.orange.mylivebox.fr.gui.homelan.OptimizeHomeWifiTileFragment;
import com.orange.mylivebox.fr.process.homelan.model.wifimeasure.LiveboxRequests;
import com.orange.mylivebox.fr.process.homelan.wispeed.WifiScan;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;
import com.orange.wispeed.CalculeBilanFactory;
import com.orange.wispeed.ICalculeBilan;
import com.orange.wispeed.ICalculeBilanProgressListener;
import com.orange.wispeed.InvalidCampaignException;
import com.orange.wispeed.InvalidCampaignReason;
import com.orange.wispeed.ResCalculeBilan;
import com.orange.wispeed.model.wifimeasure.Campaign;
import com.orange.wispeed.model.wifimeasure.SSID;

import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

/**
 * Shares mCampaign and the error fields between UI callbacks, the initialization thread and the
 * AsyncTask; every visible change is routed through updateGui so views are only touched on the UI
 * thread.
 */
public final class OptWifiMeasureFragment extends AbstractToothpickFragment implements IOptimizeHomeFragment {

    private static final String SCREEN_REF = "NO_REF_YET";
    private static final String LOG_TAG = OptWifiMeasureFragment.class.getName();
    // minimal time the wispeed progress dialog stays displayed
    private static final long MINIMALDIALOG_SHOW_DURATION_MS = 2000;

    /**
     * Each value selects exactly one branch inside updateGui: the two INITIALISATION values open
     * and close the initialization dialog, the two WIFI_SCAN_LAUNCHED/FINISHED values do the same
     * for the scan dialog, WIFI_SCAN_DISPLAY_RESULT refreshes the list, and EXCEPTION_OCCURRED
     * empties the campaign and closes whichever dialogs are showing.
     */
    public enum DisplayTypeEnum {
        INITIALISATION_LAUNCHED,
        INITIALISATION_FINISHED,
        WIFI_SCAN_LAUNCHED,
        WIFI_SCAN_FINISHED,
        WIFI_SCAN_DISPLAY_RESULT,
        EXCEPTION_OCCURRED,
    }

    private RecyclerView mList;
    private OptWifiMeasureRecyclerViewAdapter mAdapter;
    private Button mAddButton;
    private Button mOptimizeButton;

    /**
     * Created by INITIALISATION_LAUNCHED; closed by INITIALISATION_FINISHED, or by
     * EXCEPTION_OCCURRED when it is still showing.
     */
    private GrdProgressDialog mProgressInitializationDialog;

    /**
     * A new dialog is built for each scan; WIFI_SCAN_FINISHED sets it back to null, and that null
     * also stops the timed progress loop in launchAutomaticProgressOfWifiScan.
     */
    private GrdProgressDialog mProgressScanWifiDialog;

    /**
     * Starts at 2, one count per request sent in doInitialization; both the success and the
     * failure callback of each request count it down, so the waiting thread is released once both
     * answers have arrived, whatever they were.
     */
    private CountDownLatch mCountDownLatch;
    /**
     * Holds the latest task started by launchWispeedAlgorithm, so that onStop can cancel it.
     */
    private AsyncTask<Integer, Integer, ResCalculeBilan> mWiSpeedOptAlgorithmTask;
    /**
     * doInitialization uses this instance from onViewCreated, so a replacement given through
     * setLiveboxRequests only takes effect if it is set before the view is created.
     */
    private LiveboxRequests mLiveboxRequests = new LiveboxRequests();
    /**
     * Built on the same Campaign object; after a successful scan, the last room of the campaign is
     * the one passed to the computation.
     */
    private WifiScan mWifiScan;
    /**
     * Non-null from registerReceiverAirPlaneMode until unregisterReceiverAirPlaneMode resets it;
     * this is how a second registration is refused.
     */
    private BroadcastReceiver mAirPlaneReceiver = null;
    /**
     * The host activity receives this same object; it stays null when the location check fails,
     * because that check throws before the campaign is built.
     */
    private Campaign mCampaign;
    /**
     * Only ever set to true in this class, so once an error is shown the header keeps its error
     * label and the footer keeps its buttons hidden for the life of the fragment.
     */
    private boolean isExceptionOccurred = false;
    /**
     * Text shown by the header's error label. A null algorithm result sets the error flag without
     * changing this text, so the label keeps any earlier message.
     */
    protected String mOccuredExceptionDescr;

    @Inject
    ITrackingManager mTrackingManager;
    @Inject
    IStorage mStorage;
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    // all the listeners

    private final OptWifiMeasureRecyclerViewAdapter.IAdapterListener mAdapterListener = new OptWifiMeasureRecyclerViewAdapter.IAdapterListener() {

        // Picks which header view shows: the error label alone when an error occurred; the title
        // area when the campaign has at least one room; the empty-list text otherwise. Each view
        // is null-checked because the bound view may not contain it.
        @Override
        public void onHeaderBound(View parView) {
            TextView listEmptyView = parView.findViewById(R.id.homelan_optwifimeasure__list_empty);
            TextView errorLabelView = parView.findViewById(R.id.homelan_optwifimeasure__error__label);
            View titleAreaView = parView.findViewById(R.id.homelan_optwifimeasure__title_area);
            if (listEmptyView != null) {
                if (isExceptionOccurred) {
                    listEmptyView.setVisibility(View.GONE);
                } else if ((mCampaign != null) && (!mCampaign.getRooms().isEmpty())) {
                    listEmptyView.setVisibility(View.GONE);
                } else {
                    listEmptyView.setVisibility(View.VISIBLE);
                }
            }
            if (errorLabelView != null) {
                if (isExceptionOccurred) {
                    errorLabelView.setVisibility(View.VISIBLE);
                    errorLabelView.setText(mOccuredExceptionDescr);
                } else {
                    errorLabelView.setVisibility(View.GONE);
                }
            }
            if (titleAreaView != null) {
                if (isExceptionOccurred) {
                    titleAreaView.setVisibility(View.GONE);
                } else if ((mCampaign != null) && (!mCampaign.getRooms().isEmpty())) {
                    titleAreaView.setVisibility(View.VISIBLE);
                } else {
                    titleAreaView.setVisibility(View.GONE);
                }
            }
        }

        // Keeps the footer buttons in fields so the click listeners can disable both of them.
        // Optimize needs at least two rooms: with one room it is visible but disabled, and with
        // two it is enabled. When an error occurred, both buttons are hidden.
        @Override
        public void onFooterBound(View parView) {

            // This is the only place in the class where the add button is enabled again after a
            // click has disabled it.
            mAddButton = parView.findViewById(R.id.homelan_optwifimeasure__add__btn);
            if (mAddButton != null) {
                 if (isExceptionOccurred) {
                    mAddButton.setVisibility(View.GONE);
                    mAddButton.setEnabled(false);
                } else {
                    mAddButton.setVisibility(View.VISIBLE);
                    mAddButton.setEnabled(true);
                    mAddButton.setOnClickListener(mAddButtonListener);
                }
            }

            mOptimizeButton = parView.findViewById(R.id.homelan_optwifimeasure__optimize__btn);
            if (mOptimizeButton != null) {
                if (isExceptionOccurred) {
                    mOptimizeButton.setVisibility(View.GONE);
                    mOptimizeButton.setEnabled(false);
                } else if ((mCampaign != null) && (mCampaign.getRooms().size() > 1)) {
                    mOptimizeButton.setVisibility(View.VISIBLE);
                    mOptimizeButton.setEnabled(true);
                    mOptimizeButton.setOnClickListener(mOptimizeButtonListener);
                } else {
                    mOptimizeButton.setVisibility(View.VISIBLE);
                    mOptimizeButton.setEnabled(false);
                    mOptimizeButton.setOnClickListener(mOptimizeButtonListener);
                }
            }

        }

    };

    /**
     * Both buttons are disabled before the scan starts, so a second scan or an optimization cannot
     * begin while this one is running.
     */
    private final View.OnClickListener mAddButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(LOG_TAG, "entering Add Button");
            mAddButton.setEnabled(false);
            mOptimizeButton.setEnabled(false);
            addNewRoom();
        }
    };

    /**
     * Disables both buttons, then records the room count, stores the 5 GHz flag and runs the
     * computation on all rooms.
     */
    private final View.OnClickListener mOptimizeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(LOG_TAG, "enteringOptimize Button");
            mOptimizeButton.setEnabled(false);
            mAddButton.setEnabled(false);
            Bundle bundle = new Bundle();
            // The event carries the current number of rooms, for example count=3 when three rooms
            // have been measured.
            bundle.putInt("count", mCampaign.getRooms().size());
            mTrackingManager.trackEvent(TrackingEvent.HOMELAN_ACTIONS_WIFI_OPTIMISATION.toString(), bundle);
            // Runs before the computation starts, so the preference reflects what the scans have
            // already seen.
            saveIf5ghzSeen();
            // -1 runs the algorithm on all rooms
            launchWispeedAlgorithm(-1);
        }
    };

    /**
     * Fills the 2.4 GHz SSID, BSSID and enabled flag of the shared campaign. The 5 GHz values are
     * stored only when the device returned by mConnectivity.getLivebox() reports several Wi-Fi
     * antennas; otherwise the campaign keeps whatever its constructor set.
     */
    private final LiveboxRequests.IRetrieveLiveboxSSIDsListener mRetrieveLiveboxSSIDListener = new LiveboxRequests.IRetrieveLiveboxSSIDsListener() {

        @Override
        public void onRetrieveLiveboxSSIDsSucceeded(final String par2GhzSSID, final String par2GhzBSSID, final ILiveboxDevice.LinkType pa2GhzLinkType, final Boolean par2GhzIsEnabled, final String par5GhzSSID, final String par5GhzBSSID, final ILiveboxDevice.LinkType pa5GhzLinkType, final Boolean par5GhzIsEnabled) {
            Logger.d(LOG_TAG, "entering");
            try {
                mCampaign.setSSID24Ghz(new SSID(par2GhzSSID, pa2GhzLinkType.toString()));
                mCampaign.set24GhzEnabledOnLivebox(par2GhzIsEnabled);
                mCampaign.setBSSID24Ghz(par2GhzBSSID);
                // getLivebox() is called twice here, and the null check on the first call guards
                // the capability lookup on the second.
                if ((mConnectivity.getLivebox() != null) && mConnectivity.getLivebox().getCapabilities().hasSeveralWiFiAntennas()) {
                    mCampaign.setSSID5Ghz(new SSID(par5GhzSSID, pa5GhzLinkType.toString()));
                    mCampaign.set5GhzEnabledOnLivebox(par5GhzIsEnabled);
                    mCampaign.setBSSID5Ghz(par5GhzBSSID);
                }
            } catch (InvalidCampaignException e) {
                Logger.e(LOG_TAG, "Got invalid data when retrieving Livebox info (SSID, BSSID...) " + e);
                // A rejected value switches the screen to its error state straight away, before
                // the waiting thread has run its own checks.
                mOccuredExceptionDescr = getHumanReadableFailureReason(e.getInvalidReason());
                isExceptionOccurred = true;
                updateGui(DisplayTypeEnum.EXCEPTION_OCCURRED);
            }
            // The count-down sits after the try/catch so that invalid data still releases the
            // waiting thread; without it, await would block that thread for good.
            mCountDownLatch.countDown();
            Logger.d(LOG_TAG, "retrieveLiveboxSSIDs() Thread, work finished, decreased mCountDownLatch, now : " + mCountDownLatch.getCount());
        }

        // Leaves the campaign fields as they were, so the checks in the waiting thread decide
        // whether initialization succeeds.
        @Override
        public void onRetrieveLiveboxSSIDsFailed() {
            Logger.d(LOG_TAG, "entering");
            mCountDownLatch.countDown();
            Logger.d(LOG_TAG, "retrieveLiveboxSSIDs() Thread, work finished, decreased mCountDownLatch, now : " + mCountDownLatch.getCount());
        }
    };

    /**
     * Converts each channel number into a frequency with WifiScan.convertChannelToFrequency before
     * storing it. A failed request leaves both frequencies untouched, and the 2.4 GHz frequency
     * check in the waiting thread then judges them.
     */
    private final LiveboxRequests.IRetrieveLiveboxChannelsListener mRetrieveLiveboxChannelListener = new LiveboxRequests.IRetrieveLiveboxChannelsListener() {

        @Override
        public void onRetrieveLiveboxChannelsSucceeded(final int par2GhzChannel, final int par5GhzChannel) {
            Logger.d(LOG_TAG, "entering");
            mCampaign.setFrequency24Ghz(WifiScan.convertChannelToFrequency(par2GhzChannel));
            mCampaign.setFrequency5Ghz(WifiScan.convertChannelToFrequency(par5GhzChannel));
            mCountDownLatch.countDown();
            Logger.d(LOG_TAG, "GetLiveboxChannel() Thread, work finished, decreased mCountDownLatch, now : " + mCountDownLatch.getCount());
        }

        @Override
        public void onRetrieveLiveboxChannelsFailed() {
            Logger.d(LOG_TAG, "entering");
            mCountDownLatch.countDown();
            Logger.d(LOG_TAG, "GetLiveboxChannel() Thread, work finished, decreased mCountDownLatch, now : " + mCountDownLatch.getCount());
        }
    };

    /**
     * The success path closes the scan dialog first, then computes the suggested channel for the
     * newest room only.
     */
    private final IWifiScanListener mWifiScanListener = new IWifiScanListener() {
        @Override
        public void onWifiScanSucceeded() {
            Logger.d(LOG_TAG, "entering");
            updateGui(DisplayTypeEnum.WIFI_SCAN_FINISHED);
            // The position is the index of the last room; for example, with three rooms it is 2.
            int lastRoomPosition = mCampaign.getRooms().size() - 1;
            launchWispeedAlgorithm(lastRoomPosition);
        }

        @Override
        public void onWifiScanFailed() {
            Logger.d(LOG_TAG, "entering");
            // A scan that ends once the screen is left (its timer, a Wi-Fi loss) has no screen to
            // show its error on, as for a success.
            if (getActivity() == null) {
                return;
            }
            // A failed scan is reported as WIFI_DISABLED_ON_DEVICE, which
            // getHumanReadableFailureReason maps to the same initialization-error text as a
            // missing SSID or frequency.
            mOccuredExceptionDescr = getHumanReadableFailureReason(InvalidCampaignReason.WIFI_DISABLED_ON_DEVICE);
            isExceptionOccurred = true;
            updateGui(DisplayTypeEnum.EXCEPTION_OCCURRED);
        }
    };
    // all the initialization and lifecycle related methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "entering");
        super.onCreate(savedInstanceState);
        // The options menu is what triggers onCreateOptionsMenu, which sets the action bar title
        // and the screen reference.
        this.setHasOptionsMenu(true);

        // Turns off the activity's default "Livebox left" behaviour while this screen is attached;
        // onDetach turns it back on.
        if ((getActivity() != null) && (getActivity() instanceof IOptimizeHomeActivity)) {
            ((IOptimizeHomeActivity) getActivity()).setDefaultLiveboxLeftBehaviourAllowed(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "entering");
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.homelan_optwifimeasure_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "entering");
        super.onViewCreated(view, savedInstanceState);
        // The list and its layout manager must exist before doInitialization runs, because that
        // method sets the adapter and decorations on mList.
        mList = view.findViewById(R.id.homelan_optwifimeasure_list);
        NPALinearLayoutManager layoutManager = new NPALinearLayoutManager(getContext());
        mList.setLayoutManager(layoutManager);
        doInitialization();

    }

    @Override
    public void onStart() {
        Logger.d(LOG_TAG, "entering");
        super.onStart();

        // Records a page view on every start, so returning to the screen counts again.
        mTrackingManager.track(TrackingPage.HOMELAN_ACTIONS_WIFI_ECRAN);
    }

    @Override
    public void onResume() {
        Logger.d(LOG_TAG, "entering");
        super.onResume();
        // The airplane-mode receiver is registered in onResume and removed in onPause, so it only
        // listens while the screen is in the foreground.
        registerReceiverAirPlaneMode();
    }

    @Override
    public void onPause() {
        Logger.d(LOG_TAG, "entering");
        super.onPause();
        unregisterReceiverAirPlaneMode();
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel the algorithm task if it is still running
        if (mWiSpeedOptAlgorithmTask != null) {
            // cancel(true) also interrupts the background thread; once cancelled, AsyncTask calls
            // onCancelled instead of onPostExecute, and that closes the progress dialog. A task
            // that has already finished is not affected.
            mWiSpeedOptAlgorithmTask.cancel(true);
        }
    }

    @Override
    public void onDetach() {
        Logger.d(LOG_TAG, "entering");
        // Undoes the setting made in onCreate before the fragment loses its activity.
        if ((getActivity() != null) && (getActivity() instanceof IOptimizeHomeActivity)) {
            ((IOptimizeHomeActivity) getActivity()).setDefaultLiveboxLeftBehaviourAllowed(true);
        }
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger.d(LOG_TAG, "onCreateOptionsMenu() called with: menu = [" + menu + "], inflater = [" + inflater + "]");
        super.onCreateOptionsMenu(menu, inflater);
        // The cast requires the host to be an AbstractGrdToothpickFragmentActivity; any other host
        // makes it throw ClassCastException.
        AbstractGrdToothpickFragmentActivity activity = (AbstractGrdToothpickFragmentActivity) getActivity();
        if (activity != null) {
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle(R.string.homelan_optimize_home_wifi_tile__title);
            }
            // Displays the fixed screen reference "HL_03" on the host activity.
            activity.showScreenRef("HL_03");
        }

    }

    @Override
    public boolean handleOnBackPressed() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a 100 ms delay, it asks the list to recompute its header and footer decorations,
        // so that their placement follows the new configuration.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mList.invalidateItemDecorations();
                    }
                });
            }
        };
        // The Handler is bound to the thread that calls onConfigurationChanged, which is the main
        // thread for fragments.
        new Handler().postDelayed(runnable, 100);
    }

    /**
     * mWifiScanListener implements this interface and is registered on mWifiScan in addNewRoom.
     */
    public interface IWifiScanListener {
        void onWifiScanSucceeded();

        void onWifiScanFailed();
    }

    /**
     * Must be called before onViewCreated to affect the requests sent during initialization.
     */
    public void setLiveboxRequests(LiveboxRequests parLiveboxRequests) {
        this.mLiveboxRequests = parLiveboxRequests;
    }

    /**
     * Maps a campaign failure to localized text. For example, MISSING_24GHZ_FREQUENCY gives the
     * initialization-error string, and reasons not listed here, such as NULL_CAMPAIGN, fall
     * through to the default string. getString needs the fragment to be attached.
     */
    protected String getHumanReadableFailureReason(InvalidCampaignReason parInvalidReason) {
        Logger.d(LOG_TAG, ", parInvalidReason = " + parInvalidReason + "entering");
        String res;
        switch (parInvalidReason) {
            case DISABLED_24GHZ_FREQUENCY:
                res = getString(R.string.homelan_wispeed_failure_24GHZ_DISABLED);
                break;
            case MISSING_24GHZ_SSID:
            case MISSING_24GHZ_FREQUENCY:
            case WIFI_DISABLED_ON_DEVICE:
                res = getString(R.string.homelan_wispeed_failure_INITIALISATION_ERROR);
                break;
            case LIVEBOX_NOT_IN_MEASURES:
                res = getString(R.string.homelan_wispeed_failure_LIVEBOX_NOT_IN_MEASURES);
                break;
            case LOCATION_DISABLED:
                res = getString(R.string.homelan_wispeed_failure_LOCALISATION_DISABLED);
                break;
            default:
                res = getString(R.string.homelan_wispeed_failure_DEFAULT);
        }

        Logger.d(LOG_TAG, "res = " + res + "entering");
        return res;
    }

    /**
     * Order matters: the latch is created before the two requests are sent, so a callback that
     * answers at once still finds it; the waiting thread is started before the adapter is set; and
     * only InvalidCampaignException is caught here.
     */
    private void doInitialization() {
        Logger.d(LOG_TAG, "entering");
        try {

            // This throws before the campaign, scan and adapter are created. On this path
            // the campaign and scan are not created, and the catch below gives the list its adapter so
            // the header shows the error.
            if (isWifiScanDisabledBecauseOfLocation()) {
                throw new InvalidCampaignException(InvalidCampaignReason.LOCATION_DISABLED);
            }
            // initialising objects
            mCampaign = new Campaign(null, null, false, null, null, null, false, null);

            // Gives the host activity the same campaign object that the scans and the computation
            // fill in.
            if ((getActivity() != null) && (getActivity() instanceof IOptimizeHomeActivity)) {
                ((IOptimizeHomeActivity) getActivity()).setCampaign(mCampaign);
            }
            // The scan receives the application context.
            mWifiScan = new WifiScan(mCampaign, ((getActivity()).getApplicationContext()));
            // launch the two Livebox requests, each one counts down the latch when done
            updateGui(DisplayTypeEnum.INITIALISATION_LAUNCHED);
            // The count of 2 matches the two requests sent below.
            mCountDownLatch = new CountDownLatch(2);
            mLiveboxRequests.retrieveLiveboxSSIDs(mConnectivity, mRetrieveLiveboxSSIDListener);
            mLiveboxRequests.retrieveLiveboxChannels(mConnectivity, mRetrieveLiveboxChannelListener);

            // launch thread which waits for the two requests, then checks the retrieved data
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.d(LOG_TAG, "onStart - run() : about to block on mCountDownLatch.await");
                        // Pauses for 1500 ms on the runnable's own monitor before blocking on the
                        // latch; no other code holds this runnable, so the pause runs its full
                        // length unless the thread is interrupted.
                        synchronized(this) {
                          this.wait(1500);
                        }
                        // await has no timeout, so the thread blocks until both request callbacks
                        // have counted down.
                        mCountDownLatch.await();
                        Logger.d(LOG_TAG, "onStart run() : unblocked  on mCountDownLatch.await");
                        if (mCampaign != null) {
                            Logger.d(LOG_TAG, "onStart() : SSID 2,4 Ghz = " + mCampaign.getSSID24ghz() + " Frequency 2,4 Ghz = " + mCampaign.getFrequency24Ghz() + " isEnabled = " + mCampaign.is24GhzEnabledOnLivebox());
                            // The checks run in a fixed order: SSID, then frequency, then enabled
                            // flag. The first one that fails picks the reason; for example, an
                            // SSID that is present with a null frequency gives
                            // MISSING_24GHZ_FREQUENCY.
                            if ((mCampaign.getSSID24ghz() != null) && (mCampaign.getSSID24ghz().getSSID() != null)) {
                                if (mCampaign.getFrequency24Ghz() != null) {
                                    if (mCampaign.is24GhzEnabledOnLivebox()) {
                                        // Only the case where all three checks pass closes the
                                        // initialization dialog without an error.
                                        updateGui(DisplayTypeEnum.INITIALISATION_FINISHED);
                                    } else {
                                        throw new InvalidCampaignException(InvalidCampaignReason.DISABLED_24GHZ_FREQUENCY);
                                    }
                                } else {
                                    throw new InvalidCampaignException(InvalidCampaignReason.MISSING_24GHZ_FREQUENCY);
                                }
                            } else {
                                throw new InvalidCampaignException(InvalidCampaignReason.MISSING_24GHZ_SSID);
                            }
                        }

                    } catch (InterruptedException e) {
                        Logger.e(LOG_TAG, "onStart() InterruptedException while waiting for asynchronous data retrieval");

                    } catch (InvalidCampaignException e) {
                        Logger.e(LOG_TAG, "Got an invalid campaign exception when initialising " + e.getInvalidReason().getLongDescription());
                        // Runs on the waiting thread; updateGui posts the visible change to the UI
                        // thread.
                        isExceptionOccurred = true;
                        mOccuredExceptionDescr = getHumanReadableFailureReason(e.getInvalidReason());
                        updateGui(DisplayTypeEnum.EXCEPTION_OCCURRED);
                    }
                }
            }).start();

            if (mCampaign == null) {
                throw new InvalidCampaignException(InvalidCampaignReason.NULL_CAMPAIGN);
            }
            // The header decoration is inserted at index 0, so it is applied before the sticky
            // footer decoration.
            mAdapter = new OptWifiMeasureRecyclerViewAdapter(getActivity(), mCampaign, mAdapterListener);
            mList.setAdapter(mAdapter);
            mList.addItemDecoration(new RecyclerHeaderDecoration(), 0);
            mList.addItemDecoration(new RecyclerFooterStickyBottomDecoration());

        } catch (InvalidCampaignException e) {
            Logger.e(LOG_TAG, "Got an invalid campaign exception when initialising " + e.getInvalidReason().getLongDescription());
            isExceptionOccurred = true;
            mOccuredExceptionDescr = getHumanReadableFailureReason(e.getInvalidReason());
            // Sets the adapter only if none is set, which is the case on the location path that
            // throws before the adapter code. The adapter then gets a null campaign, and the
            // header shows the error text because the flag is already set.
            if (mList.getAdapter() == null) {
                mAdapter = new OptWifiMeasureRecyclerViewAdapter(getActivity(), mCampaign, mAdapterListener);
                mList.setAdapter(mAdapter);
                mList.addItemDecoration(new RecyclerHeaderDecoration(), 0);
                mList.addItemDecoration(new RecyclerFooterStickyBottomDecoration());
            }
            updateGui(DisplayTypeEnum.EXCEPTION_OCCURRED);
        }
    }

    /**
     * Returns true only on API 23 (M) and above when the location mode is LOCATION_MODE_OFF. Older
     * versions and a missing setting both return false, so scanning goes ahead.
     */
    private boolean isWifiScanDisabledBecauseOfLocation() {
        Logger.d(LOG_TAG, "entering");
        boolean res = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.v(LOG_TAG, "M or more");
            try {
                int locationMode = Settings.Secure.getInt(this.getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
                Logger.d(LOG_TAG, "locationMode = " + locationMode);
                res = (locationMode == Settings.Secure.LOCATION_MODE_OFF);
            } catch (Settings.SettingNotFoundException e) {
                Logger.w(LOG_TAG, "Could not retrieve location information");
            }
        } else {
            Logger.v(LOG_TAG, "less than M");
        }
        Logger.d(LOG_TAG, "returning res = " + res);
        return res;
    }

    /**
     * Below API 17 (JELLY_BEAN_MR1) the flag is read from Settings.System, and from
     * Settings.Global on later versions; a missing value defaults to 0, meaning off, and any
     * non-zero value means on.
     */
    private static boolean isAirplaneModeOn(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    /**
     * Refuses a second registration while the field is non-null. The receiver finishes the host
     * activity when airplane mode is switched on.
     */
    private void registerReceiverAirPlaneMode() {
        if (mAirPlaneReceiver != null) {
            Logger.w(LOG_TAG, "mAirPlaneReceiver already registered.");
        } else {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            mAirPlaneReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The broadcast is sent when the mode turns on and when it turns off, so the
                    // current setting is read to tell which one happened.
                    if (OptWifiMeasureFragment.isAirplaneModeOn(context)) {
                        Logger.d(LOG_TAG, "AirPlane Mode On");
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        Logger.d(LOG_TAG, "AirPlane Mode Off");
                    }
                }
            };
            if (getActivity() != null) {
                getActivity().registerReceiver(mAirPlaneReceiver, intentFilter);
            }
        }
    }

    private void unregisterReceiverAirPlaneMode() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it keeps onPause going. The field is then reset so the next
        // onResume registers a new receiver.
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(mAirPlaneReceiver);
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, "stopScan() : Exception on unregister AirPlaneMode Receiver");
        }
        mAirPlaneReceiver = null;
    }

    private void addNewRoom() {
        Logger.d(LOG_TAG, "entering");
        // The scan dialog and its timed progress start before the scan itself is launched.
        updateGui(DisplayTypeEnum.WIFI_SCAN_LAUNCHED);

        mWifiScan.addListener(mWifiScanListener);
        mWifiScan.launchScan();
    }

    /**
     * Save in preferences what we saw, if we saw 5ghz, this is saved, if we don't then the preferences is left unchanged yet
     */
    private void saveIf5ghzSeen() {
        if (mCampaign.has5ghzBeenSeen()) {
            Logger.w(LOG_TAG, "saveIf5ghzSeen(), saving in preferences that device does support");
            mStorage.setBooleanForKey("SUPPORT_5GHZ_KEY", true);
        } else {
            Logger.w(LOG_TAG, "saveIf5ghzSeen(), did not see any 5ghz network leaving preferences unchanged");
        }
    }

    // all the application logic associated methods

    private void launchWispeedAlgorithm(final int parRoomPosition) {
        Logger.d(LOG_TAG, "entering");

        // A position of -1 means all rooms; any other value is a room index. The task only starts
        // while the fragment is attached, and the field keeps it so onStop can cancel it.
        if (getActivity() != null) {
            mWiSpeedOptAlgorithmTask = new WiSpeedOptAlgorithmTask().execute(parRoomPosition);
        } else {
            Logger.w(LOG_TAG, "failed retrieving activity. giving up wispeed launch, very strange");
        }
    }

    /**
     * Can be called from any thread, because the work is posted to the UI thread. When the
     * fragment has no activity, the event is dropped.
     */
    protected void updateGui(final DisplayTypeEnum parDisplayTypeEnum) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (parDisplayTypeEnum == DisplayTypeEnum.INITIALISATION_LAUNCHED) {
                        mProgressInitializationDialog = new GrdProgressDialog();
                        mProgressInitializationDialog.setMessageResource(R.string.homelan_optwifiprogressdialog__initialisation__title);
                        mProgressInitializationDialog.show(getFragmentManager(), GrdProgressDialog.class.getName());

                    } else if (parDisplayTypeEnum == DisplayTypeEnum.INITIALISATION_FINISHED) {
                        // doInitialization runs on the UI thread, where runOnUiThread executes at
                        // once, so this dialog already exists before the waiting thread can ask to
                        // close it.
                        mProgressInitializationDialog.dismiss();

                    } else if (parDisplayTypeEnum == DisplayTypeEnum.WIFI_SCAN_LAUNCHED) {

                        mProgressScanWifiDialog = new GrdProgressDialog();
                        mProgressScanWifiDialog.setIndeterminate(false);
                        mProgressScanWifiDialog.setShowProgressText(true);
                        mProgressScanWifiDialog.setMessageResource(R.string.homelan_optwifiprogressdialog__wifi_scan__title);
                        mProgressScanWifiDialog.setCancelable(false);
                        mProgressScanWifiDialog.show(getFragmentManager(), GrdProgressDialog.class.getName());
                        // The simulated progress lasts for the sum of the two WifiScan durations;
                        // if that sum were 20000 ms, the bar would gain 10 % every 2000 ms.
                        launchAutomaticProgressOfWifiScan(WifiScan.DELAY_BEFORE_STOP_SCANNING + WifiScan.LONGEST_DURATION_OF_A_WIFISCAN_MS);

                    } else if (parDisplayTypeEnum == DisplayTypeEnum.WIFI_SCAN_FINISHED) {
                        // wifi scan is finished, dismiss the scan progress dialog
                        if (mProgressScanWifiDialog != null) {
                            mProgressScanWifiDialog.dismiss();
                            // Setting the field to null also ends the timed progress loop, which
                            // checks it on each tick.
                            mProgressScanWifiDialog = null;
                        }
                    } else if (parDisplayTypeEnum == DisplayTypeEnum.WIFI_SCAN_DISPLAY_RESULT) {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                            // Scrolls to the last adapter position so the newly computed room
                            // comes into view.
                            mList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    } else if (parDisplayTypeEnum == DisplayTypeEnum.EXCEPTION_OCCURRED) {
                        // Empties the campaign so the list shows only its header and footer. Each
                        // dialog is then closed only if it is actually showing, because either one
                        // may never have been shown or may already be gone.
                        deleteAllRooms();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        if ((mProgressInitializationDialog != null) && (mProgressInitializationDialog.getDialog() != null) && (mProgressInitializationDialog.getDialog().isShowing())) {
                            mProgressInitializationDialog.dismiss();
                        }
                        if ((mProgressScanWifiDialog != null) && (mProgressScanWifiDialog.getDialog() != null) && (mProgressScanWifiDialog.getDialog().isShowing())) {
                            mProgressScanWifiDialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds 10 to the dialog's progress every parTotalMaxDuration/10 ms and reposts itself until
     * progress reaches 100 or the dialog field becomes null. For example, 12345 ms gives 1234.5,
     * which is truncated to a 1234 ms step, and ten steps reach 100.
     */
    private void launchAutomaticProgressOfWifiScan(final long parTotalMaxDuration) {
        final Handler handler = new Handler();
        // postDelayed returns false when the message cannot be queued; that case is only logged.
        if (!handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressScanWifiDialog != null) {
                            mProgressScanWifiDialog.setProgress(mProgressScanWifiDialog.getProgress() + (Float.valueOf(10).intValue()));
                            if ((mProgressScanWifiDialog.getProgress() < 100) && (!handler.postDelayed(this, Float.valueOf((parTotalMaxDuration / 10.0F)).longValue()))) {
                                Logger.w(LOG_TAG, "Failed adding post delayed for wifi scan progress");
                            }
                        }
                    }
                }, Float.valueOf((parTotalMaxDuration / 10.0F)).longValue())) {
            Logger.w(LOG_TAG, "Failed adding post delayed for wifi scan progress");
        }
    }

    /**
     * Deletes index 0 repeatedly until the list is empty. A null campaign, as on the location
     * path, is skipped.
     */
    private void deleteAllRooms() {
        // we want to delete all rooms if exception occured
        if ((mCampaign != null) && (!mCampaign.getRooms().isEmpty())) {
            do {
                mCampaign.deleteRoom(0);
            } while (!mCampaign.getRooms().isEmpty());
        }
    }


    /**
     * Handles the async logic of WiSpeed algorithm run
     */
    private class WiSpeedOptAlgorithmTask extends AsyncTask<Integer, Integer, ResCalculeBilan> {

        /**
         * Each task owns its own dialog. roomPosition is saved in doInBackground for
         * onPostExecute, and initialShowTime is set on the UI thread when the dialog appears; it
         * is used to keep the dialog on screen for at least MINIMALDIALOG_SHOW_DURATION_MS.
         */
        private GrdProgressDialog progressDialog;
        private int roomPosition;
        private long initialShowTime;

        public WiSpeedOptAlgorithmTask() {
            this.progressDialog = new GrdProgressDialog();
        }

        @Override
        protected void onPreExecute() {
            Logger.d(LOG_TAG, "entering");
            // Only configures the dialog here; it is shown later from doInBackground through the
            // UI thread.
            progressDialog.setIndeterminate(false);
            progressDialog.setShowProgressText(true);
            progressDialog.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected ResCalculeBilan doInBackground(Integer... pParam) {
            Logger.d(LOG_TAG, "entering");
            ResCalculeBilan resCalculeBilan = null;
            roomPosition = pParam[0]; // we save that value since we need it in postExecute method

            if (getActivity() != null) {
                // This is called from the background thread, so the dialog is shown, and
                // initialShowTime set, whenever the UI thread runs the posted runnable.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (roomPosition == -1) {
                            progressDialog.setMessageResource(R.string.homelan_optwifiprogressdialog__all_rooms__title);
                        } else {
                            progressDialog.setMessageResource(R.string.homelan_optwifiprogressdialog__one_room__title);
                        }
                        progressDialog.show(getFragmentManager(), GrdProgressDialog.class.getName());
                        initialShowTime = System.currentTimeMillis();
                    }
                });
            }

            // actual run
            ICalculeBilan calculeBilan = CalculeBilanFactory.getCalculeBilan(new ICalculeBilanProgressListener() {
                @Override
                public void onCalculeBilanProgressUpdate(int pProgress) {
                    publishProgress(pProgress);
                }
            });
            if (!isCancelled()) {
                // The computation runs only when the campaign exists and 2.4 GHz is enabled;
                // otherwise the result stays null and onPostExecute switches to the error state.
                if ((mCampaign != null) && (mCampaign.is24GhzEnabledOnLivebox())) {
                    Logger.v(LOG_TAG, "compute Best 24 Ghz Channel");
                    try {
                        resCalculeBilan = calculeBilan.computeBest24GhzChannel(mCampaign, roomPosition);
                    } catch (InvalidCampaignException e) {
                        Logger.e(LOG_TAG, "Failed running wispeed got InvalidCampaignException : " + e.getInvalidReason().getLongDescription());
                        // The result stays null after this failure, so onPostExecute also sets the
                        // error flag and refreshes the display once more.
                        isExceptionOccurred = true;
                        mOccuredExceptionDescr = getHumanReadableFailureReason(e.getInvalidReason());
                        updateGui(DisplayTypeEnum.EXCEPTION_OCCURRED);
                    }
                } else {
                    Logger.v(LOG_TAG, "2,4 Ghz is not enabled on Livebox");
                }
            } else {
                Logger.v(LOG_TAG, "cancelled");
            }

            Logger.d(LOG_TAG, "doInBackground() returning = " + resCalculeBilan);
            return resCalculeBilan;
        }

        @Override
        protected void onProgressUpdate(Integer... pProgress) {
            Logger.d(LOG_TAG, "entering progress = " + pProgress[0]);
            // Called on the UI thread with the value forwarded by publishProgress.
            progressDialog.setProgress(pProgress[0]);
        }

        @Override
        protected void onPostExecute(final ResCalculeBilan parResCalculeBilan) {
            Logger.d(LOG_TAG, "onPostExecute(parResCalculeBilan = [" + parResCalculeBilan + "])" + "entering");
            long afterAlgorithmTime = System.currentTimeMillis();
            // Keeps the dialog visible for at least 2000 ms. For example, if the dialog was shown
            // and the result arrived 500 ms later, dismissal waits another 1500 ms; if the result
            // arrived after 2500 ms, the dialog closes at once.
            if ((afterAlgorithmTime - initialShowTime) < MINIMALDIALOG_SHOW_DURATION_MS) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, MINIMALDIALOG_SHOW_DURATION_MS - (afterAlgorithmTime - initialShowTime));

            } else {
                progressDialog.dismiss();
            }
            // A null result covers a cancelled check, 2.4 GHz being disabled, and a campaign
            // exception; the error message is left as it was.
            if (parResCalculeBilan == null) {
                isExceptionOccurred = true;
                updateGui(DisplayTypeEnum.EXCEPTION_OCCURRED);
            } else if (roomPosition == -1) {
                // wispeed on all rooms was performed, show the result on the wifi tile
                if (getActivity() != null) {
                    ((IOptimizeHomeActivity) getActivity()).updateOptimizeHomeWifiTileFragment(OptimizeHomeWifiTileFragment.DisplayTypeEnum.DISPLAY_WIFI_MEASURE_RESULT);
                    // With every room computed, the tile is told to show the result and the screen
                    // is left through a back press. The cast before this requires the host to be
                    // an IOptimizeHomeActivity.
                    getActivity().onBackPressed();
                }
            } else {
                // Stores the suggested channel on the room at the saved index, then refreshes the
                // list to show it.
                mCampaign.getRooms().get(roomPosition).setBestChannel(parResCalculeBilan.getSuggestedNewChannel());
                updateGui(DisplayTypeEnum.WIFI_SCAN_DISPLAY_RESULT);
            }
        }

        @Override
        protected void onCancelled(final ResCalculeBilan parResCalculeBilan) {
            Logger.d(LOG_TAG, "entering");
            super.onCancelled(parResCalculeBilan);
            // Closes this task's dialog and refreshes the list, so the rooms are redrawn without a
            // new result.
            progressDialog.dismiss();
            updateGui(DisplayTypeEnum.WIFI_SCAN_DISPLAY_RESULT);
        }
    }
}
