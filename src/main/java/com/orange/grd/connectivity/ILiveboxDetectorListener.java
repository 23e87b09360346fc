package com.orange.grd.connectivity;

import com.orange.liveboxmanager.business.liveboxes.ILivebox;

/**
 * A supported box arrives with its identifier. An unsupported access point arrives with only an
 * Integer code, which is boxed rather than a plain int.
 */
public interface ILiveboxDetectorListener {

  /**
   * Triggered when a fully supported Livebox has been detected
   */
  void onLiveboxDetected(ILivebox livebox, String detectedLiveboxId);

  /**
   * Triggered when an Access Point supported by the Livebox Manager has been detected, but cannot be used by the application
   */
  void onUnsupportedAccessPointDetected(Integer errorCode);

  /**
   * Triggered each time the detection has been stopped
   */
  void onDetectionStopped();

}
