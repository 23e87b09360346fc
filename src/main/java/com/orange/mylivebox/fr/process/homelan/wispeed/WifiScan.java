/*
 * Runs a timed series of Wi-Fi scans and stores each batch of scan results as a Measure in a new
 * Room, then adds that room to the campaign and notifies listeners. launchScan names the room,
 * registers the receiver and starts the first scan. Each scan-results broadcast adds a Measure and
 * starts another scan until the timer clears mWifiScanAuthorized or the measure count reaches
 * MAX_SCANS_POSSIBLE_IN_SCAN_TIME. stopScan is the one exit path: it cancels the timer,
 * unregisters the receiver, and either stores the room and reports success or reports failure.
 * Static helpers convert between Wi-Fi frequencies in MHz and channel numbers.
 */
package com.orange.mylivebox.fr.process.homelan.wispeed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.widget.Toast;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.homelan.optimise.OptWifiMeasureFragment;
import com.orange.tools.logger.Logger;
import com.orange.wispeed.InvalidCampaignException;
import com.orange.wispeed.model.wifimeasure.Campaign;
import com.orange.wispeed.model.wifimeasure.Measure;
import com.orange.wispeed.model.wifimeasure.OneWifiMeasure;
import com.orange.wispeed.model.wifimeasure.Room;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * This class scan the frequencies of the installed SSID.
 */
public class WifiScan
{
    /**
     * Kept in seconds and converted to 3000 ms in LONGEST_DURATION_OF_A_WIFISCAN_MS.
     */
    public static final int LONGEST_DURATION_OF_A_WIFISCAN = 3; // in seconds
    /**
     * Log tag.
     */
    private static final String LOG_TAG = WifiScan.class.getName();
    public static final long NBR_OF_WIFISCAN_EXPECTED = 4;
    /**
     * In milliseconds; used only as the divisor for MAX_SCANS_POSSIBLE_IN_SCAN_TIME.
     */
    private static final int SHORTEST_DURATION_OF_A_WIFISCAN = 1000;
    public final static long LONGEST_DURATION_OF_A_WIFISCAN_MS = TimeUnit.SECONDS.toMillis(LONGEST_DURATION_OF_A_WIFISCAN);

    /**
     * 32 centre frequencies in MHz: 13 in the 2.4 GHz band at 5 MHz steps from 2412 to 2472, then
     * 19 in the 5 GHz band.
     */
    public static final ArrayList<Integer> CHANNELS_FREQUENCY = new ArrayList<>(Arrays.asList(2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 5180, 5200, 5220, 5240, 5260, 5280, 5300, 5320, 5500, 5520, 5540, 5560, 5580, 5600, 5620, 5640, 5660, 5680, 5700));
    public static final long DELAY_BEFORE_STOP_SCANNING = TimeUnit.SECONDS.toMillis(12); // in ms
    /**
     * 12000 / 1000 = 12, the most measures a room collects before the receiver stops scanning on
     * its own.
     */
    private static final long MAX_SCANS_POSSIBLE_IN_SCAN_TIME = DELAY_BEFORE_STOP_SCANNING / SHORTEST_DURATION_OF_A_WIFISCAN;

    /**
     * A set, so adding the same listener instance twice still notifies it only once.
     */
    private final Set<OptWifiMeasureFragment.IWifiScanListener> mSetListeners = new HashSet<>();

    /**
     * Current campaign.
     */
    private final Campaign mCampaign;
    /**
     * True from launchScan until the stop timer fires; once false, the next scan result ends the
     * scan instead of starting another.
     */
    private Boolean mWifiScanAuthorized = false;
    private final WifiManager mWifiManager;
    private final WifiScanReceiver mWifiScanReceiver;
    private Room mNewRoom;
    /**
     * Points at the timer of the current launch, or null after stopScan; the timer's posted
     * runnable compares against it to know whether it is still current.
     */
    private Timer mStopTimer;
    private final Context mContext;


    /**
     * Constructor.
     * @param campaign : Current campaign.
     * @param context : where the scan is launched
     * Need to add a Room and the scan results will be added to this object.
     */
    public WifiScan(final Campaign campaign, final Context context)
    {
        Logger.d(LOG_TAG, "entering");
        Logger.d(LOG_TAG, "NBR_OF_WIFISCAN_EXPECTED : " + NBR_OF_WIFISCAN_EXPECTED);
        Logger.d(LOG_TAG, "LONGEST_DURATION_OF_A_WIFISCAN : " + LONGEST_DURATION_OF_A_WIFISCAN);
        Logger.d(LOG_TAG, "SHORTEST_DURATION_OF_A_WIFISCAN : " + SHORTEST_DURATION_OF_A_WIFISCAN);
        Logger.d(LOG_TAG, "DELAY_BEFORE_STOP_SCANNING : " + DELAY_BEFORE_STOP_SCANNING);
        Logger.d(LOG_TAG, "MAX_SCANS_POSSIBLE_IN_SCAN_TIME : " + MAX_SCANS_POSSIBLE_IN_SCAN_TIME);

        mContext = context;
        mCampaign = campaign;
        // Taken from the application context rather than the given context.
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        mWifiScanReceiver = new WifiScanReceiver();
    }

    /**
     * Add listener to the scan
     * @param wifiScanListener to add
     */
    public final void addListener(final OptWifiMeasureFragment.IWifiScanListener wifiScanListener)
    {
        mSetListeners.add(wifiScanListener);
        Logger.d(LOG_TAG, "addListener() : number of listeners = " + mSetListeners.size());
    }

    /**
     *Launch the scanning and receive the results in the receiver
     */
    public final void launchScan()
    {

        Logger.d(LOG_TAG, "launchScan()entering");
        // Each launch starts a fresh room, so measures from an earlier launch are never mixed in.
        mNewRoom = new Room();

        String[] roomLongNameArray = mContext.getResources().getStringArray(R.array.rooms_longname_list);
        String[] roomShortNameArray = mContext.getResources().getStringArray(R.array.rooms_shortname_list);

        // The campaign's first scanned room becomes the Livebox room; any later room takes its
        // names from the last entries of the room name arrays.
        if (mCampaign.getLiveboxRoom() == null)
        {
            mNewRoom.setRoomLivebox(true);
            mNewRoom.setRoomName(mContext.getString(R.string.homelan_optwifimeasure__livebox_room_long_name));
            mNewRoom.setRoomShortName(mContext.getString(R.string.homelan_optwifimeasure__livebox_room_short_name));

        }
        else
        {
            mNewRoom.setRoomName(roomLongNameArray[roomLongNameArray.length - 1]);
            mNewRoom.setRoomShortName(roomShortNameArray[roomLongNameArray.length - 1]);
        }
        // Set before registering, so the first results broadcast starts another scan rather than
        // stopping.
        mWifiScanAuthorized = true;

        // One receiver registered under two filters; the single unregisterReceiver call in
        // stopScan removes both registrations.
        mContext.registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        mContext.registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION));
        // With Wi-Fi off, no timer is created and listeners get onWifiScanFailed at once.
        if (!mWifiManager.isWifiEnabled())
        {
            Logger.d(LOG_TAG, "Start can not possible as wifi is disconnected");
            stopScan(false);
        }
        else
        {
            // The return value is not checked; results arrive only through the
            // SCAN_RESULTS_AVAILABLE_ACTION broadcast.
            mWifiManager.startScan();

            // callback to stop the scan after DELAY_BEFORE_STOP_SCANNING
            final Handler mainThreadHandler = new Handler(); //Create a handler that run in the main thread
            // new Handler() binds to the calling thread's Looper, so launchScan must run on a
            // thread that has one. The timer ends the scan even when no more scan results arrive:
            // a success if the room holds a measure, a failure otherwise.
            final Timer stopTimer = new Timer();
            mStopTimer = stopTimer;
            stopTimer.schedule(new TimerTask() {
                @Override
                public void run () {
                    //This code is run by a timer that is not run in the main thread, so we need to push a runnable to the main thread
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run () {
                            // Cancelling a Timer cannot recall a runnable already posted to the
                            // handler, so this check makes that runnable do nothing once stopScan
                            // has nulled mStopTimer or a newer launch has replaced it.
                            if (mStopTimer == stopTimer)
                            {
                                mWifiScanAuthorized = false;
                                // Counts as a success if at least one measure was collected, even
                                // when that measure is empty.
                                stopScan(!mNewRoom.getMeasures().isEmpty());
                            }
                        }
                    });
                }
            }, DELAY_BEFORE_STOP_SCANNING);
        }
    }

    /**
     * convert a wifi frequency to a channel
     *
     * @param parFrequency
     */
    public static int convertFrequencyToChannel(final int parFrequency)
    {
        // Returns -1 for frequencies outside both bands; integer division rounds values between
        // channel steps down.
        Logger.d(LOG_TAG, "convertFrequencyToChannel(parFrequency = [" + parFrequency + "])entering");

        int channel = -1;
        // Channel 14 does not follow the 5 MHz spacing: the formula below would give 1 + 72 / 5 =
        // 15.
        if (parFrequency == 2484)
        {
            channel = 14;
        }
        else if ((parFrequency >= 2412) && (parFrequency <= 2484))
        {
            // Example: 2437 gives 1 + 25 / 5 = 6.
            channel = 1 + ((parFrequency - 2412) / 5);
        }
        else if ((parFrequency >= 5170) && (parFrequency <= 5825))
        {
            // Example: 5180 gives 34 + 10 / 5 = 36, and 5825 gives 34 + 655 / 5 = 165.
            channel = 34 + ((parFrequency - 5170) / 5);
        }
        Logger.d(LOG_TAG, "convertFrequencyToChannel() : returning " + channel);

        return channel;
    }

    /**
     * convert a wifi channel to a frequency
     *
     * @param parChannel
     */
    public static int convertChannelToFrequency(final int parChannel)
    {
        // Inverse of convertFrequencyToChannel; channels 15 to 35 and anything outside 1 to 165
        // return -1.
        Logger.d(LOG_TAG, "convertChannelToFrequency( parChannel = [" + parChannel + "])entering");

        int frequency = -1;
        // Special case, because the general formula would give 2412 + 65 = 2477 instead of 2484.
        if (parChannel == 14)
        {
            frequency = 2484;
        }
        else if ((parChannel >= 1) && (parChannel <= 14))
        {
            // Example: channel 6 gives 2412 + 25 = 2437.
            frequency = 2412 + (5 * (parChannel - 1));
        }
        else if ((parChannel >= 36) && (parChannel <= 165))
        {
            // Example: channel 36 gives 5170 + 10 = 5180.
            frequency = 5170 + (5 * (parChannel - 34));
        }
        Logger.d(LOG_TAG, "convertChannelToFrequency() : returning " + frequency);

        return frequency;
    }

    /**
     * Stop the scan and clean.
     */
    private void stopScan(boolean isSuccessful)
    {
        Logger.w(LOG_TAG, "stopScan()entering");
        // Cancelling stops the delayed task, and nulling makes any runnable it already posted skip
        // its work.
        if (mStopTimer != null)
        {
            mStopTimer.cancel();
            mStopTimer = null;
        }
        // stopScan can run more than once per launch, for example from the receiver and then from
        // a disconnect broadcast, and unregistering a receiver that is not registered throws, so
        // the exception is only logged.
        try
        {
            mContext.unregisterReceiver(mWifiScanReceiver);
        }
        catch (Exception e)
        {
            Logger.w(LOG_TAG, "stopScan() : Exception on unregister WifiScanReceiver");
        }

        if (isSuccessful)
        {
            // Runs in the background and is finished before the room is added below.
            final Room newRoom = mNewRoom;
            Thread addRoomThread = new Thread() {
                @Override public void run() {
                    try {
                        newRoom.getHighestMeasures();
                    } catch (InvalidCampaignException e) {
                        Logger.e(LOG_TAG,"Invalid OneWifiMeasure found when computing highest measures: "+e);
                    }
                }
            };
            addRoomThread.start();
            try
            {
                // join blocks the calling thread until the computation ends; an
                // InvalidCampaignException inside it is only logged, and the room is still added.
                addRoomThread.join();
            }
            catch (InterruptedException e)
            {
                Logger.w(LOG_TAG, "stopScan() : interrupted while computing highest measures");
                // Restores the interrupt flag for the caller; the room is still added below even
                // though the computation may not have finished.
                Thread.currentThread().interrupt();
            }

            // If the campaign refuses the room, no listener is notified at all.
            if (!mCampaign.addRoom(mNewRoom))
            {
                Logger.w(LOG_TAG, "stopScan() - add a new room failed");
            }
            else
            {
                for (OptWifiMeasureFragment.IWifiScanListener listener : mSetListeners)
                {
                    listener.onWifiScanSucceeded();
                }
            }
        }
        else
        {
            for (OptWifiMeasureFragment.IWifiScanListener listener : mSetListeners)
            {
                listener.onWifiScanFailed();
            }

        }
    }

    /**
     * Receiver that collects each scan result into the current room
     * and keeps scanning until the scan time is over.
     */
    private class WifiScanReceiver extends BroadcastReceiver
    {
        /**
         * Synchronized on the receiver instance, so two onReceive calls never overlap.
         */
        @Override
        public synchronized void onReceive(final Context context, final Intent intent)
        {
            Logger.d(LOG_TAG, "entering");

            final String action = intent.getAction();
            if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION))
            {
                // A missing extra defaults to false, which is treated as a disconnect.
                boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
                if (connected)
                {
                    Logger.d(LOG_TAG, "Wifi is connected");

                }
                else
                {
                    Logger.d(LOG_TAG, "Wifi is disconnected");
                    // A disconnect ends the scan as a failure, even if measures were already
                    // collected.
                    stopScan(false);
                }

            }
            else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
            {
                if (mNewRoom == null)
                {
                    Logger.w(LOG_TAG, "Strange as mNewRoom is null ...");
                }
                else
                {
                    final List<ScanResult> scanResultList = mWifiManager.getScanResults();

                    // One Measure per broadcast, holding every network seen in that scan.
                    Measure actualMeasure = new Measure();

                    // register the scan result in a list.
                    for (int i = 0; i < scanResultList.size(); i++)
                    {
                        ScanResult scanResult = scanResultList.get(i);

                        Logger.d(LOG_TAG, "SSID = " + scanResult.SSID + " level = " + scanResult.level + " Frequency = " + scanResult.frequency);

                        try
                        {
                            // An invalid network is skipped with a log and a toast; the other
                            // networks in the same scan are still kept.
                            actualMeasure.addOneWifiMeasure(new OneWifiMeasure(scanResult.SSID, scanResult.BSSID, scanResult.level, scanResult.frequency));
                        }
                        catch (InvalidCampaignException e)
                        {
                            Logger.e(LOG_TAG,"Invalid OneWifiMeasure : "+e);
                            Toast.makeText(mContext, "Found an invalid Wifi network. Please signal this bug.", Toast.LENGTH_LONG).show();
                        }

                    } //end for

                    Logger.d(LOG_TAG, "Number of measures " + actualMeasure.getWifisMeasures().size());
                    // Added even if it holds no networks, which still makes the timer path report
                    // success.
                    mNewRoom.addMeasure(actualMeasure);

                    // Example: once 12 measures are stored, the scan stops here with success even
                    // before the 12 s timer fires.
                    if (!mWifiScanAuthorized || mNewRoom.getMeasures().size() >= MAX_SCANS_POSSIBLE_IN_SCAN_TIME)
                    {
                        Logger.d(LOG_TAG, "stopScan() called by WifiScan Receiver");
                        stopScan(true);
                    }
                    else
                    {
                        Logger.d(LOG_TAG, "WifiScan OnReceive(): start a new wifiScan");
                        // Starts the next scan; its results broadcast comes back to this method,
                        // which forms the scan loop.
                        mWifiManager.startScan(); //loop
                    }
                }

            }
        }
    }
}
