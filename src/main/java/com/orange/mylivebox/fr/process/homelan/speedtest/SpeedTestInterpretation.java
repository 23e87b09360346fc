/*
 * Interprets a measured downstream speed and produces a code, a rounded speed ratio, a Wi-Fi
 * signal level and a reference speed, which it passes to a listener. launchSpeedTestInterpretation
 * reads the offer speed, box type, connection mode, RSSI, Wi-Fi band and 5 GHz support straight
 * away on the calling thread. It then starts two asynchronous lookups: the set-top box state over
 * HTTP, and the Livebox synchronisation rate through a request. Each lookup releases one count of
 * a two-count latch. A background thread pauses, waits on that latch, calls interpret with the
 * collected fields, and calls the listener on that same background thread.
 */
package com.orange.mylivebox.fr.process.homelan.speedtest;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.devicedetection.IGrdDevice;
import com.orange.grd.identity.CustomerInfo;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.LiveboxInfo;
import com.orange.labs.owtv.data.remote.STBInfosData;
import com.orange.labs.owtv.data.remote.STBStatusCode;
import com.orange.liveboxmanager.business.datamodel.ILiveboxTechnicalInfo;
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.tools.logger.Logger;
import com.orange.wispeed.model.wifimeasure.SignalQuality;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calcule le code d'interpretation et le signal alerte
 */
public class SpeedTestInterpretation
{
    /**
     * 100 * 1024 = 102400. This is the offer speed used when no customer info, offer label or
     * matching pattern is available. It has the same value as the Zen entry in the offer map.
     */
    public final static int DEFAULT_DOWNSTREAM_SPEED = 100 * 1024;
    /**
     * Caps the FTTH reference speed for devices that report 5 GHz support: the reference is
     * min(offer, 307200).
     */
    private final static int DEBIT_MAX_WIFI5 = 300 * 1024;// Vitesse maximale retenue en bande de fréquence 5Ghz.
    /**
     * Caps the FTTH reference speed for devices without 5 GHz support. It also sets the 2.4 GHz
     * threshold together with SEUIL_DEBIT_MAX_WIFI2.
     */
    private final static int DEBIT_MAX_WIFI2 = 90 * 1024;// Vitesse maximale retenue en bande de fréquence 2,4Ghz.
    /**
     * 90 * 1024 * 0.9 = 82944. In the FTTH 2.4 GHz path, a measurement below 82944 takes the infw2
     * branches, and any higher measurement takes the supw2 branches.
     */
    private final static double SEUIL_DEBIT_MAX_WIFI2 = 0.9;// Part de la vitesse max wifi 2,4Ghz en dessous de laquelle la vitesse mesurée est considérée comme limitée.
    /**
     * Used only in the FTTH branches. A measurement below offer * 0.8 counts as low; for example,
     * an offer of 204800 gives a threshold of 163840.
     */
    private final static double SEUIL_DEBIT_OFFRE = 0.8;    // 80% de l'offre sera considéré comme une vitesse mesurée correcte pour le client
    /**
     * Used only in the ADSL/VDSL branch for LB3, MIB4 and LB5 boxes. With a synchro of 20000, any
     * measurement under 16000 is low.
     */
    private final static double SEUIL_DEBIT_SYNCHRO = 0.8;   // 80% de la synchro sera considéré comme une vitesse mesurée correcte pour le client
    private final static int DEBIT_MAX_MIB4 = 800 * 1024;
    private final static int DEBIT_MAX_LB3 = 300 * 1024;
    private final static int DEBIT_MAX_LB2 = 70 * 1024;
    /**
     * interpret compares the band reported by the connectivity manager with this exact string
     * using contentEquals. Any other value is handled as 2.4 GHz.
     */
    private static final String BAND5GHZ = "g5"; // bande wifi 5Ghz
    private static final String BAND24GHZ = "g24";// bande wifi 2,4Ghz
    private static final String LOG_TAG = SpeedTestInterpretation.class.getName();
    /**
     * Receives the single result of each launch. It is called from the background thread, not from
     * the caller's thread.
     */
    private final ISpeedTestInterpretationListener mSpeedTestInterpretationListener;
    private final Context mContext;
    private final ILiveboxConnectivityManager mConnectivity;
    private final IIdentity mIdentityInstance;
    private final IDeviceDetection mDeviceDetection;
    /**
     * Holds the technical-info request while it is in flight. It is added after a successful
     * submit and removed when the request finishes. The copy-on-write list allows add and remove
     * without an external lock.
     */
    private final List<ILiveboxRequest<?>> mRunningRequests = new CopyOnWriteArrayList<>();//request en cours
    /**
     * Stays 0 unless the technical-info request succeeds with a non-null result. With 0, the
     * ADSL/VDSL test "measured < 0 * 0.8" is false for any non-negative measurement, so those
     * boxes are reported as satisfying.
     */
    private float mDownStreamSynchro;
    /**
     * Set by getTvState before its latch count is released, or before the waiting thread exists.
     * interpret and the log dump call isOff() on it, so it must not be null when the latch opens.
     */
    private STBInfosData mSTBData;

    private LiveboxConnectionMode mConnectionMode = LiveboxConnectionMode.UNKNOWN;
    private ILivebox.LiveboxType mLiveboxType;
    private int mRSSI;
    private String mWifiBand;
    private float mDownStreamOffer;
    private float mDownStreamMeasured;
    private ILiveboxConnectivityManager.Is5ghzSupported mIs5ghzSupported;
    /**
     * Recreated by each launch with a count of 2: one count for the set-top box state and one for
     * the technical-info request. The background thread proceeds only once both are released.
     */
    private CountDownLatch mCountDownLatch;

    /**
     * Callback contract: a single method that receives the finished interpretation.
     */
    public interface ISpeedTestInterpretationListener
    {
        public void onSpeedTestInterpretationFinished(SpeedTestInterpretationResult aResult);
    }

    /**
     * Only stores its collaborators and resets the synchro to 0. No lookup happens until
     * launchSpeedTestInterpretation is called.
     */
    public SpeedTestInterpretation(Context aContext, ISpeedTestInterpretationListener aISpeedTestInterpretationListener, ILiveboxConnectivityManager aILiveboxConnectivityManager, IIdentity aIIdentity,IDeviceDetection aIDeviceDetection)
    {
        mDownStreamSynchro = 0;
        mContext = aContext;
        mSpeedTestInterpretationListener = aISpeedTestInterpretationListener;
        mConnectivity = aILiveboxConnectivityManager;
        mIdentityInstance = aIIdentity;
        mDeviceDetection=aIDeviceDetection;
    }

    /**
     * The order matters. The latch is created first, the synchronous values are read next, and
     * then the two asynchronous lookups start. Both lookups may release their count immediately,
     * for example when no set-top box or no Livebox is found, so the latch has to exist before
     * they run.
     */
    public final void launchSpeedTestInterpretation(final float aDownStreamMeasured)
    {
        mCountDownLatch = new CountDownLatch(2);

        mDownStreamMeasured = aDownStreamMeasured;
        // getDownStreamOffer returns an int, which is widened to float here. Without an identity
        // instance it returns 102400.
        mDownStreamOffer = getDownStreamOffer();
        mLiveboxType = getLiveboxType();
        mConnectionMode = getLiveboxConnectionMode();
        mRSSI = getRSSI();
        // The raw band string is kept as is. Only the exact value "g5" selects the 5 GHz branches
        // in interpret.
        mWifiBand = mConnectivity.getBand();
        mIs5ghzSupported = mConnectivity.is5ghzSupported();

        // Either releases one latch count at once, with empty STB data, or starts a thread that
        // releases the count after the HTTP call.
        getTvState();

        // Releases the second latch count, either immediately on failure or later from the request
        // listener.
        getLiveboxTechnicalInfo();

        final Thread backgroundTaskThread;

        // Runs the blocking wait off the calling thread, so launch returns straight away. The
        // result reaches the listener from this thread.
        backgroundTaskThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.d(LOG_TAG, "launchSpeedTestInterpretation run()entering");

                // Start lengthy operation in a background thread
                try
                {
                    // The monitor is the anonymous Runnable itself, which wait requires. Nothing
                    // in this class notifies it, so this acts as a pause of up to 2 seconds. An
                    // interruption here is only logged, and the thread carries on to the latch.
                    synchronized (this)
                    {
                        try
                        {
                            wait(2000L);
                        }
                        catch (final InterruptedException e)
                        {
                            Logger.e(LOG_TAG, e.toString());
                        }
                    }
                    Logger.d(LOG_TAG, "launchSpeedTestInterpretation run() : about to block on mCountDownLatch.await");

                    // Blocks with no timeout until both counts are released. The HTTP lookup is
                    // bounded by its 2-second timeouts. The technical-info side depends on the
                    // request reaching a finished state or failing to submit.
                    mCountDownLatch.await();

                    Logger.d(LOG_TAG, "launchSpeedTestInterpretation run() : unblocked  on mCountDownLatch.await");

                    // Only logs the inputs. It passes the captured parameter for the measured
                    // speed, which holds the same value as mDownStreamMeasured.
                    displayToastInterpretParameters(mConnectionMode, mDownStreamSynchro, mDownStreamOffer, aDownStreamMeasured, mLiveboxType, mRSSI, mSTBData, mWifiBand, mIs5ghzSupported);

                    // The fields written by the lookup threads are read after await returns. The
                    // latch orders these reads after the writes made before each countDown.
                    final SpeedTestInterpretationResult speedTestInterpretationResult = interpret(mConnectionMode, mDownStreamSynchro, mDownStreamOffer, mDownStreamMeasured, mLiveboxType, mRSSI, mSTBData, mWifiBand, mIs5ghzSupported);

                    mSpeedTestInterpretationListener.onSpeedTestInterpretationFinished(speedTestInterpretationResult);
                }
                catch (final InterruptedException e)
                {
                    // If await is interrupted, no result is produced and the listener is never
                    // called for this launch.
                    Logger.e(LOG_TAG, "run() InterruptedException while waiting for asynchronous data retrieval");
                }
            }
        });
        backgroundTaskThread.start(); // Launch thread
    }

    /**
     * Returns the IP address of the first device that is both of STB type and connected. It
     * returns null when hasConnectedSetTopBox is false or when no device matches.
     */
    private String findStbIpAddress()
    {

        if(mDeviceDetection.hasConnectedSetTopBox())
        {
            for (final IGrdDevice device : mDeviceDetection.getDevices())
            {
                if (device.getType().isSTB())
                {
                    if (device.isConnected())
                    {
                        return device.getIpAddress();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Either path leaves mSTBData non-null and releases exactly one latch count. An empty
     * STBInfosData is used when no address is found or when the request fails.
     */
    private void getTvState()
    {
        Logger.d(LOG_TAG, "getTvState()entering");

        final String stbIpAddress = findStbIpAddress();
        // TextUtils.isEmpty treats both null and "" as "no set-top box".
        if (TextUtils.isEmpty(stbIpAddress))
        {
            Logger.d(LOG_TAG, "getTvState() : stbIpAddress is null or empty");

            mCountDownLatch.countDown();

            Logger.d(LOG_TAG, "getTvState() Thread, work finished, decreased mCountDownLatch, now : " + mCountDownLatch.getCount());

            // An empty object rather than null, so that isOff() can be called in interpret and in
            // the log dump.
            mSTBData = new STBInfosData();
        }
        else
        {
            Logger.d(LOG_TAG, "STB Ip Address = " + stbIpAddress);

            // The HTTP call runs on its own thread. The latch count is released only after
            // mSTBData has been assigned below.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Logger.d(LOG_TAG, "getTvState() Thread" + "entering");

                    final STBInfosData data = new STBInfosData();
                    HttpURLConnection urlConnection = null;

                    try
                    {
                        // Builds the base URL on port 8080 and path /remoteControl/cmd. The query
                        // parameter operation=10 is appended below through Uri.Builder. This base
                        // URL, not the bare IP, is what is stored in the STB data.
                        final String ipAddressWithSuffix = "http://" + stbIpAddress + ":8080/remoteControl/cmd";
                        final Uri.Builder builder = Uri.parse(ipAddressWithSuffix).buildUpon();
                        builder.appendQueryParameter("operation", "10");
                        final String url = builder.build().toString();
                        Logger.d(LOG_TAG, "url = " + url);

                        urlConnection = (HttpURLConnection) new URL(url).openConnection();
                        // Connect and read timeouts of 2000 ms each bound how long this side can
                        // hold the latch.
                        urlConnection.setConnectTimeout(2000);
                        urlConnection.setReadTimeout(2000);

                        final InputStream in = urlConnection.getInputStream();
                        final String responseString = inputStreamToString(in);
                        Logger.d(LOG_TAG, "result = " + responseString);

                        // The response must contain an object named "result" with "responseCode"
                        // and "message". getJSONObject and getString throw a JSONException when a
                        // key is missing, which ends parsing and leads to the catch below.
                        final JSONObject responseJsonObject = new JSONObject(responseString);
                        final JSONObject result = responseJsonObject.getJSONObject("result");

                        final STBStatusCode statusCode = new STBStatusCode();
                        statusCode.setResponseCode(result.getString("responseCode"));
                        statusCode.setMessage(result.getString("message"));

                        data.setStatusResponse(statusCode);
                        data.setIpAddress(ipAddressWithSuffix);

                        final JSONObject resultData = result.getJSONObject("data");
                        // An empty "data" object leaves the state fields unset. Inside it,
                        // activeStandbyState, friendlyName and macAddress are required, while the
                        // osdContext and playedMedia fields use optString and become "" when
                        // absent.
                        if (resultData != null && resultData.length() > 0)
                        {
                            Logger.d(LOG_TAG, "valeur activeStandbyState" + resultData.getString("activeStandbyState"));

                            data.setActiveStandbyState(resultData.getString("activeStandbyState"));
                            data.setFriendlyName(resultData.getString("friendlyName"));
                            data.setOsdContext(resultData.optString("osdContext"));
                            data.setPlayedMediaId(resultData.optString("playedMediaId"));
                            data.setPlayedMediaState(resultData.optString("playedMediaState"));
                            data.setPlayedMediaType(resultData.optString("playedMediaType"));
                            data.setMacAddress(resultData.getString("macAddress"));
                        }
                    }
                    catch (IOException e)
                    {
                        // After an I/O or parse failure, the partly filled data object, possibly
                        // with only the status set, is still published below.
                        Logger.e(LOG_TAG, "getTvState() Thread : " + "Failed retrieving JSON" + e);
                    }
                    catch (JSONException e)
                    {
                        Logger.e(LOG_TAG, "getTvState() Thread: " + " Failed parsing JSON" + e);
                    }
                    finally
                    {
                        // Disconnects in every case once a connection object exists, including
                        // after a failed read or parse.
                        if (urlConnection != null)
                        {
                            urlConnection.disconnect();
                        }
                    }

                    // Assigned before countDown, so the thread waiting on the latch sees the new
                    // object once await returns.
                    mSTBData = data;

                    mCountDownLatch.countDown();

                    Logger.d(LOG_TAG, "getTvState() Thread, work finished, decreased mCountDownLatch, now : " + mCountDownLatch.getCount());

                    Logger.d(LOG_TAG, "getTvState() Thread" + "entering");

                }
            }).start();

            Logger.d(LOG_TAG, "getTvState()" + "returning");

        }
    }

    /**
     * Concatenates every line without separators, so line breaks are dropped; this does not affect
     * JSON parsing. It decodes with the platform default charset. On an IOException it logs the
     * error and returns what was read up to that point.
     */
    private String inputStreamToString(final InputStream aInputStream)
    {
        final InputStreamReader isr = new InputStreamReader(aInputStream);
        final StringBuilder response = new StringBuilder();
        final BufferedReader br = new BufferedReader(isr);
        try
        {
            String line = br.readLine();
            while (line != null)
            {
                response.append(line);
                line = br.readLine();
            }
        }
        catch (IOException e)
        {
            Logger.e(LOG_TAG, "inputStreamToString() Exception when reading input stream" + e);
        }
        return response.toString();
    }

    /**
     * Returns UNKNOWN when there is no identity instance or no Livebox info. interpret handles
     * UNKNOWN in its final "unknown connection mode" branch, which gives adsl_LB2 with no
     * reference speed.
     */
    private LiveboxConnectionMode getLiveboxConnectionMode()
    {
        final LiveboxInfo liveboxInfo = mIdentityInstance != null ? mIdentityInstance.getLiveboxInfo() : null;

        if (liveboxInfo != null)
        {
            return liveboxInfo.getConnectionMode();
        }
        else
        {
            Logger.w(LOG_TAG, "updateAccessType() failed retrieving livebox info");

            return LiveboxConnectionMode.UNKNOWN;
        }
    }

    /**
     * Returns LIVEBOX_UNKNOWN when no Livebox is available. That type is not listed in any case of
     * interpret, so it falls to the default branches.
     */
    private ILivebox.LiveboxType getLiveboxType()
    {
        final ILivebox livebox = mConnectivity.getLivebox();
        if (livebox != null)
        {
            return livebox.getType();
        }
        else
        {
            Logger.i(LOG_TAG, "fillInterpretationFieldsOnUIThread() :  "
                    + "mConnectivity.getLivebox() returns null");

            return ILivebox.LiveboxType.LIVEBOX_UNKNOWN;
        }
    }

    /**
     * Delegates to the offer-label matching when an identity instance exists, and otherwise uses
     * 102400. A null CustomerInfo is handled by the matcher.
     */
    private int getDownStreamOffer()
    {
        Logger.d(LOG_TAG, "getDownStreamOffer()" + "entering");

        int downStreamOffer;
        if (mIdentityInstance != null)
        {
            downStreamOffer = getDownStreamOfferMatching(mIdentityInstance.getCustomerInfo());
        }
        else
        {
            Logger.w(LOG_TAG, "fillInterpretationFieldsOnUIThread() :  "
                    + "mIdentityInstance is null,"
                    +" returning default value DEFAULT_DOWNSTREAM_SPEED");

            downStreamOffer = DEFAULT_DOWNSTREAM_SPEED;
        }
        Logger.d(LOG_TAG, "getDownStreamOffer() returning = " + downStreamOffer);

        return downStreamOffer;
    }

    /**
     * Une carte avec l'association des expressions régulières sur l'offre avec le débit.
     */
    private final HashMap<String, Integer> mLiveboxOfferMap = new HashMap<String, Integer>()
    {{
            put("(Livebox [Jj]et)", 512000);
            put("(Livebox [Zz]en)", 102400);
            put("(Livebox [Pp]lay)", 204800);
            put("(Sosh)", 204800);
    }};

    /**
     * Starts from 102400 and overwrites it with the value of every pattern found in the label. For
     * example, "Offre Livebox jet" matches "(Livebox [Jj]et)" and returns 512000, while a label
     * that matches no pattern keeps 102400. Only the first letter of Jet, Zen and Play accepts
     * both cases, and "Sosh" is case-sensitive.
     */
    public final int getDownStreamOfferMatching(final CustomerInfo aParCustomerInfo)
    {
        Logger.d(LOG_TAG, "getDownStreamOfferMatching(" + "parCustomerInfo = [" + aParCustomerInfo + "])" + "entering");

        int downStreamOffer = DEFAULT_DOWNSTREAM_SPEED;

        if (aParCustomerInfo != null && aParCustomerInfo.getOfferLabel() != null)
        {
            Logger.d(LOG_TAG, "customer info : Offer Label = " + aParCustomerInfo.getOfferLabel());

            final Iterator it = mLiveboxOfferMap.entrySet().iterator();
            while (it.hasNext())
            {
                final Map.Entry pair = (Map.Entry) it.next();
                final String expressionRegulière = (String) pair.getKey();
                // Each pattern is compiled again on every call. The map holds the patterns as
                // strings.
                final Pattern pattern = Pattern.compile(expressionRegulière);
                final Matcher matcher = pattern.matcher(aParCustomerInfo.getOfferLabel());

                // Repeated occurrences of the same pattern assign the same value, so looping over
                // every find gives the same result as a single match.
                while (matcher.find())
                {
                    Logger.d(LOG_TAG, "getDownStreamOfferMatching() " + pair.getKey() + " matches");

                    downStreamOffer = (Integer) pair.getValue();
                }
            }
        }
        else
        {
            Logger.w(LOG_TAG, "fillInterpretationFieldsOnUIThread() :  "
                    + "getCustomerInfo() or getCustomerInfo()#getOfferLabel()"
                    +"returns null, returning default value DEFAULT_DOWNSTREAM_SPEED");
        }
        Logger.d(LOG_TAG, "getDownStreamOfferMatching() returning = " + downStreamOffer);

        return downStreamOffer;
    }

    /**
     * Reads the current RSSI from the Android Wi-Fi service, which reports signal strength in dBm.
     * It uses -100 when either the manager or the connection info is unavailable. The value is
     * later mapped to a signal level by SignalQuality.convertRSSI.
     */
    private int getRSSI()
    {
        int myRSSI;
        // Asks the application context for the Wi-Fi service, not the stored context itself.
        final WifiManager myWifiManager = (WifiManager) this.mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (myWifiManager != null)
        {
            final WifiInfo myWifiInfo = myWifiManager.getConnectionInfo();
            if (myWifiInfo != null)
            {
                myRSSI = myWifiInfo.getRssi();
            }
            else
            {
                myRSSI = -100;
                Logger.i(LOG_TAG, "getRSSI() :  myWifiInfo is null");
            }
        }
        else
        {
            Logger.i(LOG_TAG, "getRSSI() :  myWifiManager is null");

            myRSSI = -100;
        }
        return myRSSI;
    }

    /**
     * Récupère le débit de synchronisation auprès de la Livebox
     */
    private void getLiveboxTechnicalInfo()
    {
        if (mConnectivity == null)
        {
            Logger.e(LOG_TAG, "mConnectivity is null");

            mCountDownLatch.countDown();
            return;
        }

        final ILivebox livebox = mConnectivity.getLivebox();

        if (livebox == null)
        {
            Logger.i(LOG_TAG, "getLivebox returns null");

            mCountDownLatch.countDown();
            return;
        }

        // Builds the request but does not send it. Sending happens only through submitRequest
        // below.
        final ILiveboxRequest<ILiveboxTechnicalInfo> liveboxTechnicalInfoRequest = livebox.getTechnicalInformation(null);

        // The listener is registered before the request is submitted, so the completion handling
        // is in place when the request starts.
        liveboxTechnicalInfoRequest.setListener(new ILiveboxRequestListener<ILiveboxTechnicalInfo>()
        {
            @Override
            public void onLiveboxRequestProgressUpdate(final ILiveboxRequest<ILiveboxTechnicalInfo> iLiveboxRequest, final int progress)
            {
            }

            @Override
            public void onLiveboxRequestStatusChange(final ILiveboxRequest<ILiveboxTechnicalInfo> aRequest, final ILiveboxRequest.LiveboxRequestStatus aRequestStatus)
            {
                // Intermediate status changes are ignored. Only a finished request releases the
                // latch and leaves the running list.
                if (aRequest.isFinished())
                {
                    if (aRequest.hasSucceeded())
                    {
                        final ILiveboxTechnicalInfo liveboxTechnicalInfo = aRequest.getResult();
                        Logger.d(LOG_TAG, "liveboxTechnicalInfoRequest succeeded; result = " + liveboxTechnicalInfo);

                        // A null result leaves the synchro at its earlier value, which is 0 unless
                        // set before, but the latch count is still released below.
                        if (liveboxTechnicalInfo != null)
                        {
                            // Si cette réponse arrive, on l'utilise, sinon le débit de synchronisation garde sa valeur initiale.
                            mDownStreamSynchro = liveboxTechnicalInfo.getDownStreamUsefulBitRate();

                            Logger.d(LOG_TAG, "getTvState() Thread, work finished, decreased mCountDownLatch, now : " + mCountDownLatch.getCount());
                        }
                        else
                        {
                            Logger.d(LOG_TAG, "liveboxTechnicalInfoRequest : result in null");
                        }

                        // Released on success whether or not a result was present, so the waiting
                        // thread is not held up by an empty answer.
                        mCountDownLatch.countDown();
                    }
                    else
                    {
                        Logger.d(LOG_TAG, "liveboxTechnicalInfoRequest failed");

                        mCountDownLatch.countDown();
                    }
                    // Removes the finished request from the list it was added to after a
                    // successful submit.
                    mRunningRequests.remove(aRequest);
                }
            }
        });
        // The && short-circuits, so submitRequest is not attempted when the request is not ready.
        // Both a not-ready request and a rejected submit release the count in the else branch.
        if (liveboxTechnicalInfoRequest.isReady() && livebox.submitRequest(liveboxTechnicalInfoRequest))
        {
            Logger.i(LOG_TAG, "liveboxTechnicalInfoRequest sent");

            mRunningRequests.add(liveboxTechnicalInfoRequest);
        }
        else
        {
            Logger.i(LOG_TAG, "liveboxTechnicalInfoRequest could not be sent");

            mCountDownLatch.countDown();
        }
    }

    /**
     * Despite its name, it only builds a multi-line summary of the interpretation inputs and
     * writes it to the debug log. It calls isOff() on the STB data, so that argument must not be
     * null.
     */
    private void displayToastInterpretParameters(final LiveboxConnectionMode aParConnectionMode, final float aParDebitSynchro,
                                                 final float aParDebitOffre, final float aParDownload,
                                                 final ILivebox.LiveboxType aParTypeBox, final int aParRSSI,
                                                 final STBInfosData aParTvState, final String aParBand,
                                                 final ILiveboxConnectivityManager.Is5ghzSupported aPar5GhzCapable)
    {
        final StringBuilder toastText = new StringBuilder();
        toastText.append("Method interpret() :").append("\n");
        toastText.append(" parConnectionMode = ").append(aParConnectionMode).append("\n");
        toastText.append(" parDebitSynchro = ").append(aParDebitSynchro).append("\n");
        toastText.append(" parDebitOffre = ").append(aParDebitOffre).append("\n");
        toastText.append(" parDownload = ").append(aParDownload).append("\n");
        toastText.append(" parTypeBox = ").append(aParTypeBox).append("\n");
        toastText.append(" parRSSI = ").append(aParRSSI).append("\n");
        toastText.append(" parTvState = ").append(!aParTvState.isOff()).append("\n");
        toastText.append(" parBand = ").append(aParBand).append("\n");
        toastText.append(" par5GhzCapable = ").append(aPar5GhzCapable).append("\n");
        Logger.d(LOG_TAG, toastText.toString());
    }


    /**
     * Interprète et retourne le resultatInterpret et le signalAlerte
     *
     * @param parConnectionMode    le type de connexion ADSL, VDSL ou FTTH
     * @param parDownStreamSynchro la vitesse de synchronisation
     * @param parDownStreamOffer   l'offre souscrite
     * @param parDownStreamMeasured    le résultat du téléchargement
     * @param parLiveboxType       la box utilisée
     * @param parRSSI              la puissance du signal recue RSSI de la box
     * @param parSTBData         presence d'un STB et son état
     * @param parWifiBand          la bande wi-fi, BAND24GHZ = "g24" ou BAND5GHZ = "g5"
     * @param parIs5ghzSupported   si l'appareil est compatible 5Ghz
     * @return SpeedTestInterpretationResult, contenant le résultat du test, l'alerte à afficher et l'interprétation du débit
     */
    public final SpeedTestInterpretationResult interpret(final LiveboxConnectionMode parConnectionMode,
                                                         final float parDownStreamSynchro,
                                                         final float parDownStreamOffer,
                                                         final float parDownStreamMeasured,
                                                         final ILivebox.LiveboxType parLiveboxType,
                                                         final int parRSSI,
                                                         final STBInfosData parSTBData,
                                                         final String parWifiBand,
                                                         final ILiveboxConnectivityManager.Is5ghzSupported parIs5ghzSupported)
    {

        // Logs every input before the decision tree runs, mirroring the dump made by the
        // background thread.
        Logger.d(LOG_TAG, "interpret(" + "parConnectionMode = [" + parConnectionMode + "]" + ", parDownStreamSynchro = ["
                + parDownStreamSynchro + "]" + ", parDownStreamOffer = [" + parDownStreamOffer + "]" + ", parDownStreamMeasured = ["
                + parDownStreamMeasured + "]" + ", parLiveboxType = [" + parLiveboxType + "]" + ", parRSSI = [" + parRSSI + "]"
                + ", parSTBData = [" + parSTBData + "]" + ", parWifiBand = [" + parWifiBand + "]" + ", parIs5ghzSupported = ["
                + parIs5ghzSupported + "]" + ")" + "entering");

        // Multiplies the reference speed in the ratio: 0.8 normally, and 1.0 when no reference
        // applies, although the reference is then 0 and no ratio is computed.
        Double myDenominateur = 0.8;//permet de calculer le rapport entre le debit reçu et le debit de référence
        // Every branch below assigns a code, so this starting value is always overwritten.
        SpeedTestInterpretationCode resultatInterpretation = SpeedTestInterpretationCode.adsl_LB2;//le code interpretation à envoyer
        boolean doDefaultAction = false;
        boolean debitSatisfaisant = false;
        // The reference speed. For ADSL/VDSL it stays equal to the synchro. In the FTTH LB3, MIB4
        // and LB5 branches it becomes the offer capped by the Wi-Fi limit. On the default paths it
        // is reset to 0.
        float parDebitSynchroKio = parDownStreamSynchro;
        // Converts the RSSI into a signal level once, for both the decision tree and the result.
        final SignalQuality signalAlerte = SignalQuality.convertRSSI(parRSSI);

        // Copper lines, ADSL or VDSL, are judged against the synchro rate. FTTH is judged against
        // the offer speed. Any other mode, including UNKNOWN, takes the last else.
        if ((parConnectionMode == LiveboxConnectionMode.ADSL) || (parConnectionMode == LiveboxConnectionMode.VDSL))
        {
            //Traitement pour la technologie ADSL ou VDSL
            switch (parLiveboxType)
            {
                // Older boxes get the generic adsl_LB2 code and no reference speed, so the ratio
                // is 0.
                case LIVEBOX_2_STEP_2:
                case LIVEBOX_2_STEP_4:
                case LIVEBOX_2_STEP_5:
                case LIVEBOX_1_INVENTEL:
                case LIVEBOX_1_SAGEM:
                case LIVEBOX_1_MINI:
                case LIVEBOX_PRO_V2:
                case LIVEBOX_PRO_V3:
                    Logger.w(LOG_TAG, "interpret() unsupported Livebox, setting resp code default.");
                    resultatInterpretation = SpeedTestInterpretationCode.adsl_LB2;
                    doDefaultAction = true;
                    break;

                // For example, with a synchro of 20000 and a measurement of 15000 below 16000, the
                // result is an infdl code chosen by signal level and by whether the TV is off. In
                // this branch, "weak" means any level other than SIGNAL_BON or SIGNAL_MOYEN_HAUT.
                case LIVEBOX_3_STEP_4:
                case LIVEBOX_3_STEP_5:
                case LIVEBOX_MIB_4:
                case LIVEBOX_LB5:
                    // LB3&MIB4, comparaison à la synchro
                    if (parDownStreamMeasured < (parDownStreamSynchro * SEUIL_DEBIT_SYNCHRO))
                    {
                        if ((signalAlerte != SignalQuality.SIGNAL_BON) && (signalAlerte != SignalQuality.SIGNAL_MOYEN_HAUT))
                        {
                            //RSSI faible et vitesse faible
                            resultatInterpretation = parSTBData.isOff()
                                    ? SpeedTestInterpretationCode.adsl_LB3MIB4_infdl_wlweak_tvof
                                    : SpeedTestInterpretationCode.adsl_LB3MIB4_infdl_wlweak_tvon;
                        }
                        else
                        {
                            //RSSI fort et vitesse faible
                            resultatInterpretation = parSTBData.isOff()
                                    ? SpeedTestInterpretationCode.adsl_LB3MIB4_infdl_wlhigh_tvof
                                    : SpeedTestInterpretationCode.adsl_LB3MIB4_infdl_wlhigh_tvon;
                        }
                    }
                    else
                    {
                        //vitesse downstream satisfaisante
                        resultatInterpretation = SpeedTestInterpretationCode.adsl_LB3MIB4_supdl;
                        // The ratio is forced to 2 later, and the reported reference is the
                        // synchro divided by 1024.
                        debitSatisfaisant = true;
                    }

                    break;
                // Also receives LIVEBOX_UNKNOWN and any other type not listed above.
                default:
                    Logger.w(LOG_TAG, "interpret() unknown livebox type");
                    resultatInterpretation = SpeedTestInterpretationCode.adsl_LB2;
                    doDefaultAction = true;
            }
        }
        else
        {

            // FTTH has its own set of codes. The older boxes and unlisted types get ftth_LB2 with
            // no reference.
            if (parConnectionMode == LiveboxConnectionMode.FTTH)
            {
                switch (parLiveboxType)
                {
                    case LIVEBOX_1_INVENTEL:
                    case LIVEBOX_1_SAGEM:
                    case LIVEBOX_1_MINI:
                    case LIVEBOX_2_STEP_2:
                    case LIVEBOX_2_STEP_4:
                    case LIVEBOX_2_STEP_5:
                    case LIVEBOX_PRO_V3:
                    case LIVEBOX_PRO_V2:
                        resultatInterpretation = SpeedTestInterpretationCode.ftth_LB2;
                        doDefaultAction = true;
                        break;

                    // For LB3 on FTTH, a low speed is first split by band. On 2.4 GHz, it is then
                    // split by the 82944 threshold, then by signal, then by 5 GHz support. On 5
                    // GHz, it is split by signal only.
                    case LIVEBOX_3_STEP_4:
                    case LIVEBOX_3_STEP_5:
                        // LB3
                        if (parDownStreamMeasured < (parDownStreamOffer * SEUIL_DEBIT_OFFRE))
                        {
                            // Any band that is not exactly "g5", including "g24", takes the 2.4
                            // GHz branches.
                            if (!parWifiBand.contentEquals(BAND5GHZ))
                            {
                                if (parDownStreamMeasured < (DEBIT_MAX_WIFI2 * SEUIL_DEBIT_MAX_WIFI2))
                                {
                                    // Here "high" signal means any level other than SIGNAL_FAIBLE
                                    // and SIGNAL_MOYEN_BAS. This grouping differs from the one
                                    // used in the ADSL branch.
                                    if ((signalAlerte != SignalQuality.SIGNAL_FAIBLE) && (signalAlerte != SignalQuality.SIGNAL_MOYEN_BAS))
                                    {
                                        //RSSI haut mais vitesse faible
                                        if (parIs5ghzSupported == ILiveboxConnectivityManager.Is5ghzSupported.YES)
                                        {
                                            resultatInterpretation = SpeedTestInterpretationCode.ftth_LB3_infdl_w2_infw2_wlhigh_comp5;
                                            // For a device with 5 GHz support, the reference is
                                            // capped at 307200. For example, an offer of 512000
                                            // gives 307200, and the ratio for a measurement of
                                            // 200000 is round(200000 / (0.8 * 307200)) =
                                            // round(0.81) = 1.
                                            parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI5);
                                        }
                                        else
                                        {
                                            resultatInterpretation = SpeedTestInterpretationCode.ftth_LB3_infdl_w2_infw2_wlhigh_nocomp5;
                                            // Without 5 GHz support, the cap is 92160. An offer of
                                            // 512000 therefore reports a reference of 92160 / 1024
                                            // = 90.
                                            parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI2);
                                        }
                                    }
                                    else
                                    {
                                        //RSSI faible et vitesse faible
                                        if (parIs5ghzSupported == ILiveboxConnectivityManager.Is5ghzSupported.YES)
                                        {
                                            resultatInterpretation = SpeedTestInterpretationCode.ftth_LB3_infdl_w2_infw2_wlweak_comp5;
                                            parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI5);
                                        }
                                        else
                                        {
                                            resultatInterpretation = SpeedTestInterpretationCode.ftth_LB3_infdl_w2_infw2_wlweak_nocomp5;
                                            parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI2);
                                        }
                                    }
                                }
                                else
                                {
                                    //vitesse au-dessus du seuil wifi 2,4Ghz
                                    if (parIs5ghzSupported == ILiveboxConnectivityManager.Is5ghzSupported.YES)
                                    {
                                        // The measurement is low for the offer but at or above
                                        // 82944, the 2.4 GHz threshold. The code then depends only
                                        // on 5 GHz support.
                                        resultatInterpretation = SpeedTestInterpretationCode.ftth_LB3_infdl_w2_supw2_comp5;
                                        parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI5);
                                    }
                                    else
                                    {
                                        resultatInterpretation = SpeedTestInterpretationCode.ftth_LB3_infdl_w2_supw2_nocomp5;
                                        parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI2);
                                    }
                                }
                            }
                            else
                            {
                                // On 5 GHz, the reference always uses the 307200 cap, and only the
                                // signal level chooses the code.
                                if ((signalAlerte == SignalQuality.SIGNAL_FAIBLE) || (signalAlerte == SignalQuality.SIGNAL_MOYEN_BAS))
                                {
                                    //RSSI faible et vitesse faible
                                    resultatInterpretation = SpeedTestInterpretationCode.ftth_LB3_infdl_w5_wlweak;
                                    parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI5);
                                }
                                else
                                {
                                    //RSSI fort et vitesse faible
                                    resultatInterpretation = SpeedTestInterpretationCode.ftth_LB3_infdl_w5_wlhigh;
                                    parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI5);
                                }
                            }
                        }
                        else
                        {
                            //vitesse downstream satisfaisante
                            doDefaultAction = false;
                            debitSatisfaisant = true;
                            resultatInterpretation = SpeedTestInterpretationCode.ftth_LB3_supdl;
                            // A satisfying measurement still records the capped offer as
                            // reference. The ratio becomes 2, but the reference divided by 1024 is
                            // reported, for example 300 for an offer of 512000.
                            parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI5);
                            break;
                        }

                        break;

                    // MIB4 and LB5 follow the same decisions and caps as LB3 above, but return the
                    // ftth_MIB4 codes.
                    case LIVEBOX_MIB_4:
                    case LIVEBOX_LB5:
                        // MIB4
                        if (parDownStreamMeasured < (parDownStreamOffer * SEUIL_DEBIT_OFFRE))
                        {
                            if (!parWifiBand.contentEquals(BAND5GHZ))
                            {
                                if (parDownStreamMeasured < (DEBIT_MAX_WIFI2 * SEUIL_DEBIT_MAX_WIFI2))
                                {
                                    if ((signalAlerte != SignalQuality.SIGNAL_FAIBLE) && (signalAlerte != SignalQuality.SIGNAL_MOYEN_BAS))
                                    {
                                        //RSSI haut mais vitesse faible
                                        if (parIs5ghzSupported == ILiveboxConnectivityManager.Is5ghzSupported.YES)
                                        {
                                            resultatInterpretation = SpeedTestInterpretationCode.ftth_MIB4_infdl_w2_infw2_wlhigh_comp5;
                                            parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI5);
                                        }
                                        else
                                        {
                                            resultatInterpretation = SpeedTestInterpretationCode.ftth_MIB4_infdl_w2_infw2_wlhigh_nocomp5;
                                            parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI2);
                                        }
                                    }
                                    else
                                    {
                                        //RSSI faible et vitesse faible
                                        if (parIs5ghzSupported == ILiveboxConnectivityManager.Is5ghzSupported.YES)
                                        {
                                            resultatInterpretation = SpeedTestInterpretationCode.ftth_MIB4_infdl_w2_infw2_wlweak_comp5;
                                            parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI5);
                                        }
                                        else
                                        {
                                            resultatInterpretation = SpeedTestInterpretationCode.ftth_MIB4_infdl_w2_infw2_wlweak_nocomp5;
                                            parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI2);
                                        }
                                    }
                                }
                                else
                                {
                                    //vitesse au-dessus du seuil wifi 2,4Ghz
                                    if (parIs5ghzSupported == ILiveboxConnectivityManager.Is5ghzSupported.YES)
                                    {
                                        resultatInterpretation = SpeedTestInterpretationCode.ftth_MIB4_infdl_w2_supw2_comp5;
                                        parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI5);
                                    }
                                    else
                                    {
                                        resultatInterpretation = SpeedTestInterpretationCode.ftth_MIB4_infdl_w2_supw2_nocomp5;
                                        parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI2);
                                    }
                                }
                            }
                            else
                            {
                                if ((signalAlerte == SignalQuality.SIGNAL_FAIBLE) || (signalAlerte == SignalQuality.SIGNAL_MOYEN_BAS))
                                {
                                    //RSSI faible et vitesse faible
                                    resultatInterpretation = SpeedTestInterpretationCode.ftth_MIB4_infdl_w5_wlweak;
                                    parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI5);
                                }
                                else
                                {
                                    //RSSI fort et vitesse faible
                                    resultatInterpretation = SpeedTestInterpretationCode.ftth_MIB4_infdl_w5_wlhigh;
                                    parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI5);
                                }
                            }
                        }
                        else
                        {
                            //vitesse downstream satisfaisante
                            doDefaultAction = false;
                            debitSatisfaisant = true;
                            resultatInterpretation = SpeedTestInterpretationCode.ftth_MIB4_supdl;
                            parDebitSynchroKio = Math.min(parDownStreamOffer, DEBIT_MAX_WIFI5);
                            break;
                        }

                        break;
                    // Unlisted types on FTTH, including LIVEBOX_UNKNOWN, get ftth_LB2 with no
                    // reference speed.
                    default:
                        resultatInterpretation = SpeedTestInterpretationCode.ftth_LB2;
                        doDefaultAction = true;
                }
            }
            else
            {
                // Reached for every mode other than ADSL, VDSL and FTTH, including UNKNOWN, and
                // treated like an unsupported box.
                Logger.w(LOG_TAG, "interpret() : unknown connection mode");
                resultatInterpretation = SpeedTestInterpretationCode.adsl_LB2;
                doDefaultAction = true;
            }
        }
        // Cas par défaut : pas de débit de référence
        if (doDefaultAction)
        {
            // With no reference, the reference speed becomes 0. The ratio then stays 0 and the
            // reported reference is 0.
            myDenominateur = 1.0;
            parDebitSynchroKio = 0;
        }

        // The ratio is a rounded whole number, not a percentage. It is 2 when satisfying, and
        // otherwise round(measured / (0.8 * reference)). For example, 100000 against a reference
        // of 307200 gives round(0.41) = 0.
        int pourcentDebitSynchroReceu = 0; // 0 par défaut, si parDebitSynchroKio est nul

        if (debitSatisfaisant)
        {
            pourcentDebitSynchroReceu = 2;
        }
        else if (parDebitSynchroKio != 0)
        {
            //Calcul du rapport entre le débit reçu et le débit de référence
            pourcentDebitSynchroReceu = (int) Math.round(parDownStreamMeasured / (myDenominateur * parDebitSynchroKio));
        }

        // The reference is divided by 1024 in float arithmetic. For example, 92160 becomes 90.0
        // and 102400 becomes 100.0.
        final SpeedTestInterpretationResult resultat = new SpeedTestInterpretationResult(resultatInterpretation, pourcentDebitSynchroReceu, signalAlerte, parSTBData, (parDebitSynchroKio / 1024));

        Logger.d(LOG_TAG, "interpret() returning = " + resultat);

        return resultat;
    }

}
