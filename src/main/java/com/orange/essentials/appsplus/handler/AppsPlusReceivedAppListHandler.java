/*
 * Callback contract for three outcomes: a list of application sections arriving, a failure
 * reported by an integer error code, or a request to update the list.
 */
package com.orange.essentials.appsplus.handler;

import com.orange.essentials.appsplus.model.AppsPlusSection;

import java.util.ArrayList;

public interface AppsPlusReceivedAppListHandler {
  public void onReceivedAppList(ArrayList<AppsPlusSection> result, boolean isSameAsBefore);
  public void onReceivedAppListErrorHandler(int errorCode);
  public void onRequestAppListUpdate();
}
