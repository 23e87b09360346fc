/*
 * Periodically probes the network gateway for a supported Livebox and reports the box it finds to
 * a listener. A Timer started by startLiveboxPeriodicDetection calls launchLiveboxDetection every
 * 5 seconds. Each call picks a gateway address, routes requests through Wi-Fi or not according to
 * the access type, and starts at most one library detection, guarded by the volatile
 * mDetectionRunning flag. The inner listener receives the result, builds an ILivebox when the type
 * is supported by both the factory and the app's map, and stops the timer. Unsupported results are
 * counted, and the timer stops once the retry limit is reached. The setters' values are read again
 * at each launch on the timer thread, so a change applies from the next tick.
 */
package com.orange.grd.connectivity.impl;

import android.content.Context;

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.connectivity.ILiveboxCredentialsProvider;
import com.orange.grd.connectivity.ILiveboxDetector;
import com.orange.grd.connectivity.ILiveboxDetectorListener;
import com.orange.grd.grdconfiguration.GrdConfiguration;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.liveboxdetector.LiveboxDetectorFactory;
import com.orange.liveboxmanager.business.ILiveboxFactory;
import com.orange.liveboxmanager.business.LiveboxFactory;
import com.orange.liveboxmanager.business.datamodel.LiveboxSessionCredentials;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.tools.logger.Logger;

import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import toothpick.Toothpick;

public class LiveboxDetector implements ILiveboxDetector {

    private static final String LOG_TAG = LiveboxDetector.class.getName();

    /**
     * Number of unsupported results tolerated in local access before detection is stopped.
     */
    private static final int LIVEBOX_DETECTION_FAILURE_LIMIT = 3;
    private static final int LIVEBOX_DETECT_DELAY = 500;
    /**
     * Both values are in milliseconds: the first-run delay and the repeat period of the timer.
     */
    private static final int LIVEBOX_DETECT_PERIOD = 5000;

    private ILiveboxDetectorListener mListener;

    ILiveboxFactory mLiveboxFactory = new LiveboxFactory();
    private LiveboxDetectorFactory mLbDetectorFactory;
    /**
     * Must be set before a detection ends, since isSupportedInApplication reads it without a null
     * check.
     */
    private Map<ILivebox.LiveboxType, Boolean> mSupportedLBInApp;

    // IP address of Gateway used to log on the livebox (parameter gateway)
    private String mGatewayIpAddress = "";
    private AccessType mGatewayAccessType;
    private String mWassupCookie;
    private Properties mCommonHeaders;

    private boolean mPeriodicLiveboxDetectRunning = false;
    /**
     * Volatile because it is set on the timer thread and cleared on the detector's callback
     * thread.
     */
    private volatile boolean mDetectionRunning = false;

    private Timer mPeriodicLiveboxDetectTimer = null;
    private TimerTask mPeriodicLiveboxDetectTimerTask = null;

    /**
     * Counts unsupported results in local access; it is reset only by
     * stopLiveboxPeriodicDetection.
     */
    private int mNbDetectionFailure = 0;

    @Inject
    IGrdConfiguration mAppConfiguration;

    @Inject
    ILiveboxCredentialsProvider mLiveboxCredentialsProvider;

    @Inject
    ILiveboxConnectivityManager mConnectivity;

    /***
     * Constructor only available in the package
     *
     * @param context Application context
     */
    LiveboxDetector(Context context) {

        // Fills the @Inject fields from the scopes opened for this context, so they are usable
        // once the constructor returns.
        Toothpick.inject(this, Toothpick.openScopes(context));
        mLbDetectorFactory = new LiveboxDetectorFactory();
    }

    @Override
    public final void setListener(ILiveboxDetectorListener listener) {
        mListener = listener;
    }

    @Override
    public final void setAppSupportedLiveboxTypeList(Map<ILivebox.LiveboxType, Boolean>
                                                             supportedLBs) {
        mSupportedLBInApp = supportedLBs;
    }

    @Override
    public final String getGatewayIpAddress() {
        return mGatewayIpAddress;
    }

    @Override
    public final void setGatewayIpAddress(String ipAddress, AccessType
            accessType) {
        // if ip address does not start with http we add it
        if (!ipAddress.startsWith("http")) {
            int port = mAppConfiguration.getBundle().getInt(GrdConfiguration.GRD_CONFIGURATION_LIVEBOX_PORT);
            mGatewayIpAddress = "http://" + ipAddress + (port > 0 ? ":" + port : "");
        } else {
            mGatewayIpAddress = ipAddress;
        }
        mGatewayAccessType = accessType;
    }

    /**
     * Set the wassup cookie value used for remote access
     *
     * @param appWassupCookie Wassup cookie value
     */
    @Override
    public final void setWassupCookie(String appWassupCookie) {
        mWassupCookie = appWassupCookie;
    }

    @Override
    public void setCommonHeaders(Properties appCommonHeaders) {
        mCommonHeaders = appCommonHeaders;
    }

    @Override
    public final synchronized boolean isDetectionInProgress() {
        // Reports the periodic timer state, not whether a single detection is in flight. A found
        // box is reported and the timer stopped under the same lock, so a caller that sees a
        // detection in progress still gets its report.
        return mPeriodicLiveboxDetectRunning;
    }

    @Override
    public final synchronized void startLiveboxPeriodicDetection(boolean firstRunNow) {
        Logger.v(LOG_TAG, "startLiveboxPeriodicDetection");
        // A second start while the timer runs is ignored, so at most one Timer exists at a time.
        if (!mPeriodicLiveboxDetectRunning) {

            mPeriodicLiveboxDetectTimer = new Timer();
            mPeriodicLiveboxDetectTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Logger.d(LOG_TAG, "Livebox periodic detection launch.");
                    // launch detection
                    launchLiveboxDetection();
                }
            };

            int firstRunDelay = 0;
            if (firstRunNow) {
                firstRunDelay = LIVEBOX_DETECT_DELAY;
            }
            mPeriodicLiveboxDetectTimer.schedule(mPeriodicLiveboxDetectTimerTask,
                    firstRunDelay, LIVEBOX_DETECT_PERIOD);
            // Set under the same lock as the scheduling, so isDetectionInProgress sees the timer
            // as running as soon as the task is scheduled.
            mPeriodicLiveboxDetectRunning = true;
            Logger.d(LOG_TAG, "Livebox periodic detection started. ");
        }
    }

    @Override
    public final synchronized void stopLiveboxPeriodicDetection() {
        Logger.v(LOG_TAG, "stopLiveboxPeriodicDetection");
        // Stopping does not interrupt a library detection already started; its result still
        // reaches the listener class.
        if (mPeriodicLiveboxDetectTimer != null) {
            mPeriodicLiveboxDetectTimer.cancel();
            mPeriodicLiveboxDetectTimer = null;
        }

        if (mPeriodicLiveboxDetectTimerTask != null) {
            mPeriodicLiveboxDetectTimerTask.cancel();
            mPeriodicLiveboxDetectTimerTask = null;
        }
        // Resetting these lets the next start begin with a fresh failure count and no blocking
        // flag.
        mNbDetectionFailure = 0;
        mDetectionRunning = false;
        mPeriodicLiveboxDetectRunning = false;
    }

    /**
     * Runs on the Timer thread at each tick and exits early when the previous detection has not
     * ended yet.
     */
    private void launchLiveboxDetection() {
        Logger.v(LOG_TAG, "launchLiveboxDetection");
        if (mAppConfiguration.isWifiConnectivityIgnored()) {
            // Use the "10.0.2.2" fixed DNS name if Wi-Fi connectivity handling is ignored
            Logger.i(LOG_TAG, "Wifi ignored (GrdLauncher option) : launch detection on '10.0" +
                    ".2.2' DNS name.");
            // The gateway is overwritten with this fixed address at every tick, so any address set
            // by the caller is ignored while this option is on.
            setGatewayIpAddress("10.0.2.2", mGatewayAccessType);
        } else {
            // if there is no gateway, fall back to the 'livebox' DNS name
            if (mGatewayIpAddress == null || mGatewayIpAddress.isEmpty() || mGatewayIpAddress.replaceFirst(":\\d+$", "").equals("http://") || mGatewayIpAddress.replaceFirst(":\\d+$", "").equals("http://0.0.0.0")) {
                Logger.w(LOG_TAG, "Cannot find gateway IP : launch detection on 'livebox' DNS " +
                        "name.");
                setGatewayIpAddress("livebox", mGatewayAccessType);
            }
        }

        // Routing is updated at every tick, even when the detection-running check below returns
        // early.
        if (AccessType.LOCAL.equals(mGatewayAccessType)) {
            mConnectivity.forceRequestsThroughWifi();
        } else {
            mConnectivity.stopForceRequestsThroughWifi();
        }

        if (mDetectionRunning) {
            Logger.i(LOG_TAG, "Cannot launch Livebox detection again (already running).");
            return;
        }

        // A trailing slash is added to the base URL, and the remote flag is derived from the
        // access type.
        com.orange.liveboxdetector.ILiveboxDetector liveboxDetector = mLbDetectorFactory.getLiveboxDetector(mGatewayIpAddress + "/", mGatewayAccessType == AccessType.REMOTE);
        LiveboxDetectorListener detectorListener = new LiveboxDetectorListener();

        // give wassup cookie value if not null nor empty
        if ((mWassupCookie != null) && (!mWassupCookie.isEmpty())) {
            liveboxDetector.setWassupCookie(mWassupCookie);
        }

        liveboxDetector.setCommonHeaders(mCommonHeaders);

        liveboxDetector.setListener(detectorListener);
        // Set before the start: a detection that ends at once clears it from its own thread.
        mDetectionRunning = true;
        boolean res = liveboxDetector.startDetection();
        if (!res) {
            Logger.i(LOG_TAG, "Failed launching Livebox detection");
            mDetectionRunning = false;
        } else {
            Logger.i(LOG_TAG, "Livebox detection Launched for IP '" + mGatewayIpAddress + "'");
        }
    }

    private boolean isSupportedInApplication(ILivebox.LiveboxType detectedLiveboxType) {
        boolean res = false;

        // A type missing from the map counts as unsupported rather than raising an error.
        if (mSupportedLBInApp.get(detectedLiveboxType) == null) {
            Logger.w(LOG_TAG, "No supported info for " + detectedLiveboxType);
            res = false;
        } else {
            res = mSupportedLBInApp.get(detectedLiveboxType).booleanValue();
        }

        return res;
    }

    private class LiveboxDetectorListener implements com.orange.liveboxdetector.ILiveboxDetector.ILiveboxDetectorListener {

        @Override
        public void onLiveboxDetectionEnd(ILivebox.LiveboxType detectedType, String detectedId, Integer deviceType) {
            // Cleared first so the next timer tick may start a new detection whatever the outcome
            // here.
            mDetectionRunning = false;
            Logger.d(LOG_TAG, "Got a notification that " + detectedType + " has been detected ("
                    + detectedId + ").");

            if (mLiveboxFactory.isSupported(detectedType) && isSupportedInApplication(detectedType)) {
                // The lock is held until the periodic detection is stopped: isDetectionInProgress()
                // then never reports as running a detection whose box was already broadcast.
                synchronized (LiveboxDetector.this) {
                    if (mListener != null) {
                        // Credentials are looked up by the detected id, and the box is built from
                        // the current gateway address, so a gateway change made meanwhile is what
                        // the box uses.
                        LiveboxSessionCredentials liveboxSessionCredentials = mLiveboxCredentialsProvider.getLiveboxSessionCredentials(detectedId);
                        // build the livebox from ip address, type and credentials
                        ILivebox livebox = mLiveboxFactory.getLivebox(mGatewayIpAddress, detectedType, liveboxSessionCredentials);

                        if ((mWassupCookie != null) && (!mWassupCookie.isEmpty())) {
                            livebox.setRemoteCredentials(mWassupCookie);
                        }
                        mListener.onLiveboxDetected(livebox, detectedId);

                    }

                    // if periodic scanning running we stop it
                    if (mPeriodicLiveboxDetectRunning) {
                        // The lock is reentrant, so calling the synchronized stop method while
                        // holding it does not block.
                        stopLiveboxPeriodicDetection();
                    }
                }

            } else {
                Logger.i(LOG_TAG, "The current Wi-Fi network is not a Livebox (or is not " +
                        "supported).");

                if (mListener != null) {
                    // deviceType is passed through unchanged to let the listener tell what kind of
                    // access point answered.
                    mListener.onUnsupportedAccessPointDetected(deviceType);
                }

                // if periodic scanning running we continue to explore some times
                if (mGatewayAccessType != AccessType.REMOTE && mNbDetectionFailure < LIVEBOX_DETECTION_FAILURE_LIMIT) {
                    mNbDetectionFailure++;
                    Logger.v(LOG_TAG, "Livebox detection retry " + mNbDetectionFailure + " / " +
                            LIVEBOX_DETECTION_FAILURE_LIMIT);
                } else {
                    Logger.v(LOG_TAG, "Livebox detection retry reached limit. We stop retrying.");
                    if (mListener != null) {
                        // The listener is told detection stopped even when the timer was already
                        // stopped.
                        mListener.onDetectionStopped();
                    }
                    if (mPeriodicLiveboxDetectRunning) {
                        stopLiveboxPeriodicDetection();
                    }
                }
            }
        }
    }
}
