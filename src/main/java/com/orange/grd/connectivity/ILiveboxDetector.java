package com.orange.grd.connectivity;

import com.orange.liveboxmanager.business.liveboxes.ILivebox;

import java.util.Map;
import java.util.Properties;

/**
 * Detection results reach the ILiveboxDetectorListener passed to setListener. Periodic detection
 * is switched on and off with startLiveboxPeriodicDetection and stopLiveboxPeriodicDetection.
 */
public interface ILiveboxDetector {

  /**
   * Set the app supported Livebox
   * @param liveboxTypeMap Map of Livebox types with a flag
   */
  void setAppSupportedLiveboxTypeList(Map<ILivebox.LiveboxType, Boolean> liveboxTypeMap);

  /**
   * Set common headers
   * @param commonHeaders the default common headers that will be used by Liveboxes
   */
  void setCommonHeaders(Properties commonHeaders);

  /**
   * Set the gateway IP address
   * @param ipAddress the Livebox gateway IP address
   */
  void setGatewayIpAddress(String ipAddress, AccessType type);

  /**
   * Returns the address given to setGatewayIpAddress. The AccessType passed with it is not
   * returned.
   */
  String getGatewayIpAddress();

  /**
   * Set a wassup cookie
   * @param wassup Livebox collected wassup cookie
   */
  void setWassupCookie(String wassup);

  /**
   * Used to set up any listeners that will be notified of any important events
   * @param listener the listener
   */
  void setListener(ILiveboxDetectorListener listener);

  /**
   * Start the periodic Livebox detection
   * @param sameDetection same detection activation Boolean flag
   */
  void startLiveboxPeriodicDetection(boolean sameDetection);

  /**
   * Stop the Livebox detection scheduler
   */
  void stopLiveboxPeriodicDetection();

  /**
   * Livebox detection running mode
   * @return Boolean activation flag
   */
  boolean isDetectionInProgress();

}
