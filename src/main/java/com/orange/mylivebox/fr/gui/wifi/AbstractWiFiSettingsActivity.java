/*
 * Base screen for viewing and editing the Livebox Wi-Fi settings or sharing them by QR code.
 * onCreate takes any cached Wi-Fi infos list from the monitor. onResume then either fetches
 * everything or redraws and refreshes only the split and OLED statuses. Three asynchronous Livebox
 * reads (Wi-Fi infos, split status, OLED key display status) are tracked in mRunningRequests while
 * in flight and cancelled in onPause. Each completion calls updateDisplayOnUiThread, which picks a
 * fragment by mSelectedScreen and shows progress until isDataInitialized holds. Edits are written
 * into the shared list and published back to the monitor.
 */
package com.orange.mylivebox.fr.gui.wifi;

import android.os.Bundle;
import android.widget.Toast;

import com.orange.grd.monitor.IMonitor;
import com.orange.grd.monitor.IMonitoredValue;
import com.orange.grd.monitor.MonitoredValueId;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList;
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.wifi.fragments.WiFiModifySettingsFragment;
import com.orange.mylivebox.fr.gui.wifi.fragments.WiFiSettingsContainerFragment;
import com.orange.mylivebox.fr.gui.wifi.fragments.WiFiSharingWithQRCodeFragment;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * All lifecycle overrides here are final, so subclasses cannot change the fetch, redraw and cancel
 * sequence.
 */
public abstract class AbstractWiFiSettingsActivity extends AbstractGrdToothpickFragmentActivity implements IWiFiSettingsActivity, IWiFiSharingWithQRCode {

  private static final String LOG_TAG = AbstractWiFiSettingsActivity.class.getName();
  /**
   * Any other value of mSelectedScreen, including -1 and 0, also shows the settings fragment in
   * updateDisplay but is not tracked in onPostResume.
   */
  public final static int WIFI_SETTINGS_SCREEN_ID = 1;
  /**
   * Passed to showScreenRef only while no modify fragment is open.
   */
  private final static String WIFI_SETTINGS_SCREEN_REF = "W_05";
  public final static int WIFI_SHARING_SCREEN_ID = 2;
  private final static String WIFI_SHARING_SCREEN_REF = "W_07";
  public static final String PARAM_LIVEBOX_SSID = "livebox_ssid";
  public static final String PARAM_SELECTED_SCREEN = "selected_screen";
  /**
   * Stays -1 when neither the intent nor saved state carries a bundle.
   */
  private int mSelectedScreen = -1;
  /**
   * Set by fragments through setConfigurationInProgress; while true,
   * isDefaultLiveboxLeftBehaviourAllowed returns false.
   */
  private boolean mConfigurationInProgress = false;
  /**
   * Box id last drawn; when it changes, updateDisplay replaces the fragment instead of refreshing
   * it.
   */
  private String mCurrentLiveboxId = null;
  /**
   * Same object as the monitor's Wi-Fi infos value; setWifiInfos edits its entries in place and
   * republishes it.
   */
  private LiveboxWifiInfosList mWifiInfosList = null;
  /**
   * Set in onPause so the next onResume fetches everything again.
   */
  private boolean mIsReturnedFromBackground = false;
  /**
   * Holds only the three read requests while in flight; the OLED set request is never added, so
   * onPause does not cancel it.
   */
  private final List<ILiveboxRequest<?>> mRunningRequests = new ArrayList<>();
  /**
   * Null means not yet known and keeps isDataInitialized false; set to false when splitting is
   * unsupported, unsent or failed.
   */
  private Boolean mWifiSplitStatus = null;
  /**
   * Null both before the reply and after a failure; mOledDisplayStatusReadFailed tells the two
   * apart.
   */
  private Boolean mOledDisplayStatus = null;
  /**
   * True when the last OLED status read failed or could not be sent.
   */
  private boolean mOledDisplayStatusReadFailed = false;
  /**
   * Filled by AbstractWiFiSettingsActivity__MemberInjector; onCreate dereferences it without a
   * check.
   */
  @Inject IMonitor mMonitorInstance;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initLayoutAndActionbar(R.layout.wifi_settings_activity);
    setTitle(R.string.wifi_activity__message__title);
    // Progress stays on until updateDisplay finds the data complete.
    displayProgression(true);

    // When the monitor holds no list, mWifiInfosList stays null and onResume fetches it.
    IMonitoredValue monitoredValue = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST);
    if (monitoredValue != null) {
      mWifiInfosList = (LiveboxWifiInfosList)monitoredValue.getValue();
    }

    Bundle extras = getIntent().getExtras();
    // Intent extras win; saved state is read only when the intent carries no extras.
    if(extras == null){
      extras = savedInstanceState;
    }

    if (extras != null) {
      // getInt yields 0 for a missing key, which matches neither screen id, so the settings screen
      // shows untracked.
      mSelectedScreen = extras.getInt(PARAM_SELECTED_SCREEN);
    }
  }

  @Override
  protected final void onResume() {
    // Example: first resume with a cached list and no prior pause takes the else branch, drawing
    // at once and rereading only the split and OLED statuses.
    if(mIsReturnedFromBackground || mWifiInfosList == null) {
      Logger.d(LOG_TAG, "entering mIsReturnedFromBackground = " + String.valueOf(mIsReturnedFromBackground) + " mWifiInfosList = " + mWifiInfosList);
      fetchValues();
      // Cleared only here, so a resume that found a cached list leaves it false anyway.
      mIsReturnedFromBackground = false;
    }
    else {
      updateDisplayOnUiThread();
      sendGetSplitWifiStatusRequest();
      sendGetOledDisplayStatusRequest();
    }

    super.onResume();
  }

  @Override
  protected final void onPostResume() {
    super.onPostResume();

    switch (mSelectedScreen) {
      case WIFI_SETTINGS_SCREEN_ID:
        mTrackingManager.track(TrackingPage.MONWIFI);
        break;
      case WIFI_SHARING_SCREEN_ID:
        mTrackingManager.track(TrackingPage.MONWIFICLE);
        break;
    }
  }

  @Override
  protected final void onPause() {
    mIsReturnedFromBackground = true;

    // Cancels every unstopped request and forgets all of them; because mIsReturnedFromBackground
    // is now true, the next onResume reissues them.
    if(!mRunningRequests.isEmpty()){
      for(ILiveboxRequest<?> request: mRunningRequests){
        if(request != null && !request.isStopped()){
          Logger.d(LOG_TAG, "cancel request");
          request.cancel();
        }
      }
      mRunningRequests.clear();
    }

    super.onPause();
  }

  @Override
  protected final void onSaveInstanceState(Bundle outState) {
    // Lets the screen choice survive recreation when onCreate falls back to saved state.
    outState.putInt(PARAM_SELECTED_SCREEN, mSelectedScreen);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected final boolean isDefaultLiveboxLeftBehaviourAllowed() {
    return !mConfigurationInProgress;
  }

  @Override
  public final void onGlobalAuthenticationSuccess() {
    super.onGlobalAuthenticationSuccess();

    Logger.d(LOG_TAG, "entering");
    // A fresh authentication rereads all three values.
    fetchValues();
  }

  @Override
  public void setConfigurationInProgress(boolean value) {
    mConfigurationInProgress = value;
  }

  /**
   * The three requests run independently; completion order is not fixed and each completion
   * redraws.
   */
  public void fetchValues() {
    sendGetWifiInfosRequest();
    sendGetSplitWifiStatusRequest();
    sendGetOledDisplayStatusRequest();
  }

  public LiveboxWifiInfosList getWifiInfosList() {
    return mWifiInfosList;
  }

  public Boolean getWifiSplitStatus() {
    return mWifiSplitStatus;
  }

  public void setWifiSplitStatus(Boolean wifiSplitStatus) {
    mWifiSplitStatus = wifiSplitStatus;
  }

  public Boolean getOledDisplayStatus() {
    return mOledDisplayStatus;
  }

  public void setOledDisplayStatus(Boolean oledDisplayStatus) {
    mOledDisplayStatus = oledDisplayStatus;
  }

  /**
   * False when no 5 GHz entry exists; otherwise compares the device's current BSSID with the 5 GHz
   * BSSID, ignoring case.
   */
  public boolean isConnectedTo5Ghz() {
    LiveboxWifiInfos wiFiInfos5Ghz = this.getWiFiInfosByLinkType(ILiveboxDevice.LinkType.WIFI_5GHZ);

    return wiFiInfos5Ghz != null && this.mConnectivityInstance.getBssid().compareToIgnoreCase(wiFiInfos5Ghz.getBSSID()) == 0;
  }

  /**
   * True only when the list has both a 2.4 GHz and a 5 GHz entry.
   */
  public boolean hasDoubleWiFi() {
    LiveboxWifiInfos wiFiInfos2Ghz = this.getWiFiInfosByLinkType(ILiveboxDevice.LinkType.WIFI_2_4GHZ);
    LiveboxWifiInfos wiFiInfos5Ghz = this.getWiFiInfosByLinkType(ILiveboxDevice.LinkType.WIFI_5GHZ);

    return wiFiInfos2Ghz != null && wiFiInfos5Ghz != null;
  }

  @Override
  public final LiveboxWifiInfos getWiFiInfosByLinkType(ILiveboxDevice.LinkType linkType) {
    LiveboxWifiInfos retVal = null;

    if (mWifiInfosList != null && mWifiInfosList.getAllWifiInfos() != null) {
      for (LiveboxWifiInfos wifiInfos : mWifiInfosList.getAllWifiInfos()) {
        if (wifiInfos.getBandFrequency() == linkType) {
          retVal = wifiInfos;
          break;
        }
      }
    }

    return retVal;
  }

  public void updateLiveboxWifiInfos(String SSID, String securityKey, LiveboxWiFiSecurityMode securityMode, ILiveboxDevice.LinkType linkType) {

    // Only when both bands exist and the split status is known to be false is one set of values
    // written to both bands; with null status only linkType's band is written.
    if ((hasDoubleWiFi() && mWifiSplitStatus != null && !mWifiSplitStatus)) {
      setWifiInfos(SSID, securityKey, securityMode, ILiveboxDevice.LinkType.WIFI_2_4GHZ);
      setWifiInfos(SSID, securityKey, securityMode, ILiveboxDevice.LinkType.WIFI_5GHZ);
    }
    else {
      setWifiInfos(SSID, securityKey, securityMode, linkType);
    }
  }

  public void setWifiInfos(String SSID, String securityKey, LiveboxWiFiSecurityMode securityMode, ILiveboxDevice.LinkType linkType) {
    // Expects mWifiInfosList to be loaded, since it is dereferenced directly.
    LiveboxWifiInfos wifiInfo = mWifiInfosList.findWifiInfoByFrequency(linkType);

    // With no entry for the band nothing is edited, yet the list is still republished.
    if(wifiInfo != null) {
      wifiInfo.setSSID(SSID);
      wifiInfo.setSecurityMode(securityMode);
      wifiInfo.setAppliedSecurityKey(securityKey);
    }

    // Publishing makes the edit visible to other monitor readers and to the next onCreate.
    mMonitorInstance.setData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST, mWifiInfosList);
  }

  private void sendGetWifiInfosRequest() {
    Logger.d(LOG_TAG, "entering");
    ILivebox livebox = mConnectivityInstance.getLivebox();

    // Without a box nothing is sent and the display is not redrawn.
    if (livebox != null) {
      final ILiveboxRequest<LiveboxWifiInfosList> getLiveboxWifiInfosRequest = livebox.getWiFiInfos();
      getLiveboxWifiInfosRequest.setListener(new ILiveboxRequestListener<LiveboxWifiInfosList>() {
        @Override
        public void onLiveboxRequestStatusChange(ILiveboxRequest<LiveboxWifiInfosList> request,
                                                 ILiveboxRequest.LiveboxRequestStatus status) {
          if (request.isFinished()) {
            if (request.hasSucceeded()) {
              // A successful non-null result replaces the cached list but is not written to the
              // monitor here.
              if (request.getResult() != null) {
                mWifiInfosList = request.getResult();
                Logger.d(LOG_TAG, "liveboxWifiKeyRequest succeeded; result = " + request.getResult().toString());
                mRunningRequests.remove(getLiveboxWifiInfosRequest);
              }
            }
            else {
              Logger.d(LOG_TAG, "liveboxWifiKeyRequest failed");
              mRunningRequests.remove(getLiveboxWifiInfosRequest);
            }
            // Redraws on every finished status, success or failure.
            updateDisplayOnUiThread();
          }
        }

        @Override
        public void onLiveboxRequestProgressUpdate(ILiveboxRequest<LiveboxWifiInfosList> request, int progressPercentage) {
        }
      });
      // Tracked only once the box accepts it; an unsent request is just logged.
      if (getLiveboxWifiInfosRequest.isReady() && livebox.submitRequest(getLiveboxWifiInfosRequest)) {
        Logger.i(LOG_TAG, "liveboxWifiKeyRequest sent");
        mRunningRequests.add(getLiveboxWifiInfosRequest);
      }
      else {
        Logger.i(LOG_TAG, "liveboxWifiKeyRequest could not be sent");
      }
    }
  }

  public void sendGetSplitWifiStatusRequest() {
    Logger.d(LOG_TAG, "entering");

    if (mConnectivityInstance.getLivebox() != null) {
      // Boxes without splitting support get false at once, so isDataInitialized does not wait on
      // this value.
      if (mConnectivityInstance.getLivebox().getCapabilities().hasWifiSettingsSplitting()) {
        final ILiveboxRequest<SplitWifiStatus> getSplitWifiStatusRequest = mConnectivityInstance.getLivebox().getSplitWifiStatus();
        getSplitWifiStatusRequest.setListener(new ILiveboxRequestListener<SplitWifiStatus>() {

          @Override
          public void onLiveboxRequestStatusChange(ILiveboxRequest<SplitWifiStatus> request, ILiveboxRequest.LiveboxRequestStatus status) {
            if (request.hasSucceeded()) {
              // SPLITED maps to true; any other result, including null, to false.
              setWifiSplitStatus(request.getResult() == SplitWifiStatus.SPLITED);

              updateDisplayOnUiThread();

              mRunningRequests.remove(getSplitWifiStatusRequest);
            }
            else if (request.isFinished()) {
              // A failed read is treated as not split so the screen can leave the progress state.
              setWifiSplitStatus(false);

              updateDisplayOnUiThread();

              mRunningRequests.remove(getSplitWifiStatusRequest);
            }
          }

          @Override
          public void onLiveboxRequestProgressUpdate(ILiveboxRequest<SplitWifiStatus> request, int progressPercentage) {
            // No need to implement this method
          }
        });

        if (getSplitWifiStatusRequest.isReady() && mConnectivityInstance.getLivebox().submitRequest(getSplitWifiStatusRequest)) {
          Logger.v(LOG_TAG, "splitRequest sent");
          mRunningRequests.add(getSplitWifiStatusRequest);
        }
        else {
          // Unsent requests also fall back to not split and redraw.
          setWifiSplitStatus(false);
          updateDisplayOnUiThread();
        }
      }
      else {
        setWifiSplitStatus(false);
        updateDisplayOnUiThread();
      }
    }
  }

  private void sendGetOledDisplayStatusRequest() {

    if (mConnectivityInstance.getLivebox() != null) {
      // Without OLED support nothing is sent and isDataInitialized does not require the OLED
      // value.
      if (mConnectivityInstance.getLivebox().getCapabilities().hasWifiKeyOledDisplaySupport()) {
        final ILiveboxRequest<Boolean> getWiFiKeyOledDisplayStatusRequest = mConnectivityInstance.getLivebox().getWiFiKeyOledDisplayStatus();
        getWiFiKeyOledDisplayStatusRequest.setListener(new ILiveboxRequestListener<Boolean>() {

          @Override
          public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> request, ILiveboxRequest.LiveboxRequestStatus status) {
            if (request.hasSucceeded()) {
              Logger.v(LOG_TAG, "RESULT: " + request.getResult());
              setOledDisplayStatus(request.getResult());
              // Clears a failure left by an earlier read.
              mOledDisplayStatusReadFailed = false;

              mRunningRequests.remove(getWiFiKeyOledDisplayStatusRequest);
              updateDisplayOnUiThread();
            }
            else if (request.isFinished()) {
              setOledDisplayStatus(null);
              // The failure flag lets isDataInitialized stop waiting for an OLED value that will
              // not come.
              mOledDisplayStatusReadFailed = true;

              mRunningRequests.remove(getWiFiKeyOledDisplayStatusRequest);
              updateDisplayOnUiThread();
            }
          }

          @Override
          public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int progressPercentage) {
            // No need to implement this method
          }
        });

        if (getWiFiKeyOledDisplayStatusRequest.isReady() && mConnectivityInstance.getLivebox().submitRequest(getWiFiKeyOledDisplayStatusRequest)) {
          Logger.v(LOG_TAG, "getWiFiKeyOledDisplayStatusRequest sent");
          mRunningRequests.add(getWiFiKeyOledDisplayStatusRequest);
        }
        else {
          setOledDisplayStatus(null);
          mOledDisplayStatusReadFailed = true;
          updateDisplayOnUiThread();
        }
      }
    }
  }

  /**
   * Writes the OLED display state; the request is not tracked, so it survives onPause.
   */
  public void sendSetOledDisplayStatusRequest(boolean isActivated) {

    if (mConnectivityInstance.getLivebox() != null) {
      ILiveboxRequest<Boolean> setWiFiKeyOledDisplayStatusRequest;

      setWiFiKeyOledDisplayStatusRequest = mConnectivityInstance.getLivebox().setWiFiKeyOledDisplayStatus(isActivated);

      setWiFiKeyOledDisplayStatusRequest.setPriority(2);
      // Captured because this inside the listener refers to the listener, while Toast needs the
      // activity.
      final AbstractWiFiSettingsActivity context = this;
      setWiFiKeyOledDisplayStatusRequest.setListener(new ILiveboxRequestListener<Boolean>() {

        @Override
        public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> request, ILiveboxRequest.LiveboxRequestStatus status) {
          if (request.hasSucceeded()) {
            // A true result caches the requested state; false or null rereads the actual state
            // from the box.
            if ((request.getResult() != null) && request.getResult()) { // Requested state applied
              setOledDisplayStatus(isActivated);
            }
            else { // Wrong state returned
              sendGetOledDisplayStatusRequest();
            }
            updateDisplayOnUiThread();
          }
          else if (request.isFinished()) { // Request failed
            if (!isFinishing()) {
              // The Toast is posted through runOnUiThread and skipped while the activity is
              // finishing.
              runOnUiThread(() -> Toast.makeText(context, R.string.wifi_settings__oled_key_display_activation__error, Toast.LENGTH_SHORT).show());
            }
            updateDisplayOnUiThread();
          }
        }

        @Override
        public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int progressPercentage) {
          // No need to implement this method
        }
      });

      if (setWiFiKeyOledDisplayStatusRequest.isReady() && mConnectivityInstance.getLivebox().submitRequest(setWiFiKeyOledDisplayStatusRequest)) {
        Logger.v(LOG_TAG, "setWiFiKeyOledDisplayStatusRequest sent");
      }
      else {
        // An unsent request still redraws so the UI shows the unchanged cached state.
        updateDisplayOnUiThread();
      }
    }
  }

  protected void updateDisplayOnUiThread() {
    // Every request listener redraws through here, so fragment transactions happen on the UI
    // thread.
    runOnUiThread(() -> updateDisplay());
  }

  private void updateDisplay() {
    final int UPDATE_VALUE = 0;
    final int REPLACE_VALUE = 1;

    int refreshOrReplace;

    // Update refresh or replace before updating mCurrentLiveboxId
    if (mCurrentLiveboxId == null || mCurrentLiveboxId.compareTo(this.mConnectivityInstance.getLiveboxId()) != 0) {
      mCurrentLiveboxId = mConnectivityInstance.getLiveboxId();
      refreshOrReplace = REPLACE_VALUE;
    }
    else {
      refreshOrReplace = UPDATE_VALUE;
    }

    // Progress shows until isDataInitialized finds the values needed for this box.
    displayProgression(!isDataInitialized());

    switch (mSelectedScreen) {
      // Covers WIFI_SETTINGS_SCREEN_ID and every unmatched value.
      default:
        setTitle(R.string.wifi_activity__message__title);

        WiFiSettingsContainerFragment wiFiSettingsContainerFragment = (WiFiSettingsContainerFragment) getSupportFragmentManager().findFragmentByTag(WiFiSettingsContainerFragment.class.getName());
        WiFiModifySettingsFragment modifyWifiSettingsContainerFragment = (WiFiModifySettingsFragment) getSupportFragmentManager().findFragmentByTag(WiFiModifySettingsFragment.class.getName());

        // Check if we are not already in modification
        if (modifyWifiSettingsContainerFragment != null) {
          popBackStackToFragmentWithClass(WiFiSettingsContainerFragment.class);

          // Update data
          if (wiFiSettingsContainerFragment != null) {
            wiFiSettingsContainerFragment.refreshValues();
          }
        }
        else if ((wiFiSettingsContainerFragment != null) && (refreshOrReplace == UPDATE_VALUE)) {
          wiFiSettingsContainerFragment.refreshValues();
        }
        else {
          wiFiSettingsContainerFragment = new WiFiSettingsContainerFragment();
          replaceCurrentFragment(wiFiSettingsContainerFragment, R.id.settingsContainer, WiFiSettingsContainerFragment.class.getName());
        }

        // No screen ref is shown while the modify fragment was open at entry.
        if (modifyWifiSettingsContainerFragment == null) {
          showScreenRef(WIFI_SETTINGS_SCREEN_REF);
        }
        break;

      case WIFI_SHARING_SCREEN_ID:
        setTitle(R.string.wifi_settings__sharing_tab__title);

        WiFiSharingWithQRCodeFragment wiFiSharingWithQRCodeFragment = (WiFiSharingWithQRCodeFragment) getSupportFragmentManager().findFragmentByTag(WiFiSharingWithQRCodeFragment.class.getName());

        if ((wiFiSharingWithQRCodeFragment != null) && (refreshOrReplace == UPDATE_VALUE)) {
          wiFiSharingWithQRCodeFragment.refreshValues();
        }
        else {
          wiFiSharingWithQRCodeFragment = new WiFiSharingWithQRCodeFragment();
          // The QR code uses the band whose BSSID the device is currently on, else 2.4 GHz.
          if (isConnectedTo5Ghz()) {
            wiFiSharingWithQRCodeFragment.setLinkType(ILiveboxDevice.LinkType.WIFI_5GHZ);
          }
          else {
            wiFiSharingWithQRCodeFragment.setLinkType(ILiveboxDevice.LinkType.WIFI_2_4GHZ);
          }

          replaceCurrentFragment(wiFiSharingWithQRCodeFragment, R.id.settingsContainer, WiFiSharingWithQRCodeFragment.class.getName());
        }

        showScreenRef(WIFI_SHARING_SCREEN_REF);
        break;
    }
  }

  /**
   * With OLED support all three values are required, unless the OLED read failed; otherwise only
   * split status and the Wi-Fi infos list are.
   */
  private boolean isDataInitialized() {
    // Example: OLED supported, OLED read failed, split false, list loaded gives true.
    boolean result = true;

    ILivebox livebox = mConnectivityInstance.getLivebox();

    // Check if we need to have Oled Display Status Value
    if (livebox != null && mConnectivityInstance.getLivebox().getCapabilities().hasWifiKeyOledDisplaySupport()) {
      if ((mOledDisplayStatus == null && !mOledDisplayStatusReadFailed) || mWifiSplitStatus == null || mWifiInfosList == null) {
        result = false;
      }
    }
    else if (mWifiSplitStatus == null || mWifiInfosList == null) {
      result = false;
    }

    return result;
  }
}
