/*
 * Assigns the five @Inject fields of PushStatsManager from the given scope. The factory calls it
 * right after construction, and every field is read from the same scope.
 */
package com.orange.pushstats;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PushStatsManager__MemberInjector implements MemberInjector<PushStatsManager> { 
  @Override  
  @SuppressWarnings("unchecked") 
  public void inject(PushStatsManager target, Scope scope) { 
     // This replaces the Application already passed to the constructor with the scope's instance.
     target.mApplication = scope.getInstance(Application.class); 
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class); 
    target.mIdentity = scope.getInstance(IIdentity.class); 
    target.erableCenter = scope.getInstance(IErableCenter.class); 
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class); 
  } 
}
