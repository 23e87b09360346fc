/*
 * Forwards events from the client authentication API to Firebase Analytics. The constructor sets
 * the parent_application user property to the app's package name. Analytics events are logged
 * under their own name, and TF-features traces are logged as events named after the enum constant.
 */
package com.orange.mylivebox.fr.process.authentication;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeaturesListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeaturesType;

public class FirebaseAnalyticsForAuthenticationComponent implements ClientAuthenticationApiAnalyticsListener,
                                                                    ClientAuthenticationApiTFFeaturesListener {

  private static String TAG = FirebaseAnalyticsForAuthenticationComponent.class.getSimpleName();

  private static String UserPropertyParentApplication = "parent_application";

  private FirebaseAnalytics _firebaseAnalytics;

  public FirebaseAnalyticsForAuthenticationComponent(Context context) {
    _firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    _firebaseAnalytics.setUserProperty(UserPropertyParentApplication, context.getPackageName());
  }

  @Override
  public void authenticationEventDidOccur(String eventName, Bundle data) {
    // Events without a name are dropped rather than passed to logEvent.
    if(eventName!=null) {
      _firebaseAnalytics.logEvent(eventName, data);
    }
  }

  @Override
  public void traceTFFeatures(Bundle statisticsExtra, ClientAuthenticationApiTFFeaturesType tfFeatures) {
    // The event name comes from the enum constant's name().
    _firebaseAnalytics.logEvent(tfFeatures.name(), statisticsExtra);
  }
}
