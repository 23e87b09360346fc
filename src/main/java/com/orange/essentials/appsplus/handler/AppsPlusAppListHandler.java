package com.orange.essentials.appsplus.handler;

import com.orange.essentials.appsplus.model.AppsPlusApplication;

public interface AppsPlusAppListHandler {
  void appListDidSelectApplication(AppsPlusApplication app);  // application selected
  void appListWillShareApplication(AppsPlusApplication app);  // application about to be shared
  /**
   * Receives one AppsPlusApplication, passed as carousel, not a list of the applications shown.
   */
  void appListDidShowApplications(AppsPlusApplication carousel);  // applications shown
}
