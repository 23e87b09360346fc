package com.orange.orangeconnect.lib.connection.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.orange.orangeconnect.loggerlib.OLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class has been implemented to manage perdiod update on Wifi scan.
 *
 */
public class WifiScanTimer {
    public static final String TAG = "WifiScanTimer";

    private final long WIFI_SCAN_LAUNH_DELAY = 200;
    /**
     * Foreground scans run every 15 s. Background scans step 45 s, 90 s, then stay at 180 s.
     */
    private final long WIFI_SCAN_PERIOD_FOREGROUND = 15 * 1000; // 15s
    // Start with a period of 45s then increase to 90s the increase to 180s
    private final long[] WIFI_SCAN_PERIOD_BACKGROUND_ARRAY = new long[] { 45 * 1000, 90 * 1000, 180 * 1000 };
    private int _backgroundPeriodArrayIndex = 0;

    protected WifiManager _OSWifiManager;

    private Timer _wifiScanTimer;
    /**
     * While true, scan results do not change the period. Only the timer task clears it, so after a
     * restart the period holds until the first scheduled scan has run.
     */
    private boolean _noPeriodUpdateOnScanResult = false;

    private boolean _foreground = true;

    private long _wifiScanPeriod = WIFI_SCAN_PERIOD_FOREGROUND;

    public WifiScanTimer(Context context, WifiManager wifiManager) {
        _OSWifiManager = wifiManager;
    }

    /**
     * Restart Timer
     */
    public synchronized void restart(boolean foreground) {
        OLog.v(TAG, "restart()");
        // A restart in the background starts again from the 45 s step.
        _backgroundPeriodArrayIndex = 0;
        // No update on scan result, restart and continue with period
        _noPeriodUpdateOnScanResult = true;
        updateTimerPeriod(foreground);
        startTimer();
    }

    /**
     * Stop the Timer.
     */
    public void stop() {

        if (_wifiScanTimer != null) {
            // A cancelled Timer cannot be rescheduled, which is why startTimer creates a new one
            // after stopping.
            _wifiScanTimer.cancel();
            _wifiScanTimer.purge();
        }
    }

    /**
     * On scan result from Wifi Manager update timer
     *
     * @param foreground
     */
    public synchronized void updateScanPeriod(boolean foreground) {
        OLog.v(TAG, "onScanResult()");

        if (!_noPeriodUpdateOnScanResult) {
            // In the background the index has already advanced, so each scan result steps the
            // period: 45 s, then 90 s, then 180 s, then no further restart.
            if (getNextTimerPeriod(foreground) != _wifiScanPeriod) {
                OLog.v(TAG, "The timer period has changed, restart it");
                updateTimerPeriod(foreground);
                startTimer();
            }
        }
    }

    /**
     * Run the Timer.
     */
    private void startTimer() {
        stop();

        _wifiScanTimer = new Timer();

        if (_foreground) {
            // Start the mWifiScan timer. Scan and scan results will be updated according to the mWifiScanPeriod defined
            OLog.v(TAG, "startTimer() - On  foreground: immediate scan and then period: " + _wifiScanPeriod);
            // In the foreground the first scan runs at once, then at the fixed period.
            _wifiScanTimer.scheduleAtFixedRate(new WifiScanTimerTask(), 0, _wifiScanPeriod);
        } else {
            // When the timer restarted we need to update scan result faster than the new period
            if (_noPeriodUpdateOnScanResult) {
                OLog.v(TAG, "startTimer() - On background: launch scan immediately");
                // In the background the timer's first scan waits a full period. After a restart or
                // a foreground-to-background switch, a one-shot scan is posted on the main looper
                // 200 ms later instead.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OLog.v(TAG, "startTimer() - Launch Wifi scan");
                        _OSWifiManager.startScan();
                    }
                }, WIFI_SCAN_LAUNH_DELAY);
            }

            // Start the mWifiScan timer. Scan and scan result will be updated according to the mWifiScanPeriod defined
            OLog.v(TAG, "Start background timer with perdiod and delay: " + _wifiScanPeriod);
            // The initial delay equals the period, so the background timer does not scan
            // immediately.
            _wifiScanTimer.scheduleAtFixedRate(new WifiScanTimerTask(), _wifiScanPeriod, _wifiScanPeriod);
        }
    }

    class WifiScanTimerTask extends TimerTask {
        // The Timer this task was created for; tasks are created right after the Timer is assigned.
        private final Timer _ownerTimer = _wifiScanTimer;

        @Override
        public void run() {
            OLog.v(TAG, "WifiScanTimerTask - Launch Wifi scan");
            _OSWifiManager.startScan();
            // This runs on the Timer thread. Clearing the flag re-enables period changes from scan
            // results, only when this task belongs to the current Timer.
            synchronized (WifiScanTimer.this) {
                if (_ownerTimer == _wifiScanTimer) {
                    _noPeriodUpdateOnScanResult = false;
                }
            }
        }
    }

    private boolean updateTimerPeriod(boolean foreground) {
        OLog.v(TAG, "updateTimerPeriod() - Application on foreground: " + foreground);

        long newWifiScanPeriod = WIFI_SCAN_PERIOD_FOREGROUND;
        boolean hasTimerValueChanged = false;
        try {
            if (foreground) {
                _backgroundPeriodArrayIndex = 0;
                _noPeriodUpdateOnScanResult = false;
            } else {
                // On a switch from foreground to background, the steps restart at 45 s and the
                // next start posts an immediate scan.
                if (_foreground) {
                    // Case from Foreground to Background.
                    _noPeriodUpdateOnScanResult = true;
                    _backgroundPeriodArrayIndex = 0;
                }

                // The current step is read first and the index then advanced, capped at the last
                // entry. Example: index 0 gives 45 s and leaves index 1.
                newWifiScanPeriod = WIFI_SCAN_PERIOD_BACKGROUND_ARRAY[_backgroundPeriodArrayIndex];
                _backgroundPeriodArrayIndex = Math.min(++_backgroundPeriodArrayIndex, WIFI_SCAN_PERIOD_BACKGROUND_ARRAY.length - 1);
                OLog.v(TAG, "scanperiodCount for next: " + _backgroundPeriodArrayIndex);
            }

            _foreground = foreground;

            if (newWifiScanPeriod != _wifiScanPeriod) {
                hasTimerValueChanged = true;

                OLog.v(TAG, "Wifi scan timer value changed to: " + newWifiScanPeriod);
            }

            _wifiScanPeriod = newWifiScanPeriod;
        } catch (Exception e) {
            // On any exception the period keeps its previous value and false is returned.
            hasTimerValueChanged = false;
        }
        return hasTimerValueChanged;

    }

    private long getNextTimerPeriod(boolean foreground) {
        long nextWifiScanPeriod = 0;

        OLog.v(TAG, "getNextTimerPeriod() - Application on foreground: " + foreground);

        nextWifiScanPeriod = foreground ? WIFI_SCAN_PERIOD_FOREGROUND : WIFI_SCAN_PERIOD_BACKGROUND_ARRAY[_backgroundPeriodArrayIndex];

        return nextWifiScanPeriod;
    }
}
