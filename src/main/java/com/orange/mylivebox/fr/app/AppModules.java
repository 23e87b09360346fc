/*
 * Declares the dependency-injection bindings for the application as a Toothpick module. The
 * constructor registers every binding at once. It binds the Application itself, which also serves
 * as the Context, and two system services fetched from it. For each other interface it names the
 * class to build when that interface is requested. Most bindings use to(), so the injector
 * constructs the implementation when asked. The toInstance() bindings hand out the single object
 * given here. None of these bindings marks a type as a singleton, so whether an implementation is
 * shared depends on that class's own annotations.
 */
package com.orange.mylivebox.fr.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.orange.grd.backendcarto.ICartoService;
import com.orange.grd.backendcarto.backend.IBackendCartoService;
import com.orange.grd.backendcarto.backend.impl.ErableBackendCartoService;
import com.orange.grd.backendcarto.impl.CartoService;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.connectivity.ILiveboxCredentialsProvider;
import com.orange.grd.connectivity.impl.LiveboxConnectivityManager;
import com.orange.grd.crccontentmanager.ICrcContentDisplay;
import com.orange.grd.crccontentmanager.IFaqContentIndex;
import com.orange.grd.crccontentmanager.impl.CrcContentDisplay;
import com.orange.grd.crccontentmanager.impl.FaqContentIndex;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.devicedetection.impl.DeviceDetection;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.grd.diagnosis.common.IDiagFaqRealId;
import com.orange.grd.diagnosis.impl.DiagnosisSequencer;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.erablecenterlib.impl.ErableUrlCenter;
import com.orange.grd.eventmanager.IEventManagerWrapper;
import com.orange.grd.eventmanager.impl.EventManagerWrapperImpl;
import com.orange.grd.familyref.IFamilyService;
import com.orange.grd.familyref.backend.IBackendFamilyService;
import com.orange.grd.familyref.backend.impl.ErableBackendFamilyService;
import com.orange.grd.familyref.impl.FamilyService;
import com.orange.grd.grdconfiguration.GrdConfiguration;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.impl.Identity;
import com.orange.grd.monitor.IMonitor;
import com.orange.grd.monitor.impl.Monitor;
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregator;
import com.orange.grd.servicestatusaggregator.impl.ServiceStatusAggregator;
import com.orange.grd.storage.IStorage;
import com.orange.grd.storage.impl.Storage;
import com.orange.mylivebox.fr.gui.diagnosis.common.DiagFaqRealId;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.apprater.AppRaterStorage;
import com.orange.mylivebox.fr.process.apprater.IAppRaterStorage;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.StartupController;
import com.orange.mylivebox.fr.process.notificationcenter.INotificationCenter;
import com.orange.mylivebox.fr.process.notificationcenter.NotificationCenter;
import com.orange.mylivebox.fr.process.tracking.FirebaseManager;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.wifiorange.lib.IGrdWifiNetworksManager;
import com.orange.wifiorange.lib.impl.GrdWifiNetworksManager;

import toothpick.config.Module;

/**
 * Components provider for {@link Application} and its services
 */
public final class AppModules extends Module {

    /**
     * The constructor is package-private, so only code in this package can build the module. The
     * application passed in must already be able to answer getSystemService, since two services
     * are fetched from it here.
     */
    AppModules(Application application) {
        bind(Application.class).toInstance(application);
        // Binds the same application object under Context, so any request for a Context receives
        // the Application.
        bind(Context.class).toInstance(application);
        bind(IEventManagerWrapper.class).to(EventManagerWrapperImpl.class);
        bind(IStorage.class).to(Storage.class);
        // The casts are needed because getSystemService returns Object. Both services are fetched
        // once, when the module is built, and that same object is given to every injection point.
        bind(WifiManager.class).toInstance((WifiManager) application.getSystemService(Context.WIFI_SERVICE));
        bind(ConnectivityManager.class).toInstance((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE));
        bind(IServiceStatusAggregator.class).to(ServiceStatusAggregator.class);
        bind(IMonitor.class).to(Monitor.class);
        // Requests for Livebox credentials are served by LiveboxAuthenticationController.
        bind(ILiveboxCredentialsProvider.class).to(LiveboxAuthenticationController.class);
        bind(ILiveboxConnectivityManager.class).to(LiveboxConnectivityManager.class);
        bind(IDiagnosisSequencer.class).to(DiagnosisSequencer.class);
        bind(IDeviceDetection.class).to(DeviceDetection.class);
        bind(IIdentity.class).to(Identity.class);
        bind(IGrdConfiguration.class).to(GrdConfiguration.class);
        bind(IAppRaterStorage.class).to(AppRaterStorage.class);
        bind(IGrdWifiNetworksManager.class).to(GrdWifiNetworksManager.class);
        bind(IErableCenter.class).to(ErableUrlCenter.class);

        bind(IStartupController.class).to(StartupController.class);
        bind(IFaqContentIndex.class).to(FaqContentIndex.class);
        bind(ICrcContentDisplay.class).to(CrcContentDisplay.class);
        // Builds one DiagFaqRealId here and hands that same object to every injection point,
        // unlike the to() bindings around it.
        bind(IDiagFaqRealId.class).toInstance(new DiagFaqRealId());

        // Tracking calls made through ITrackingManager go to FirebaseManager. This is the object
        // that GrdApplicationExtra receives as mTrackingManager.
        bind(ITrackingManager.class).to(FirebaseManager.class);

        bind(IFamilyService.class).to(FamilyService.class);
        // The family service is bound together with its backend interface, and the backend is
        // served by an Erable implementation; the cartography pair below follows the same pattern.
        bind(IBackendFamilyService.class).to(ErableBackendFamilyService.class);

        bind(ICartoService.class).to(CartoService.class);
        bind(IBackendCartoService.class).to(ErableBackendCartoService.class);

        bind(INotificationCenter.class).to(NotificationCenter.class);

        // the smart Wi-Fi screens read their help and shop links from it
        bind(com.orange.grd.ampurlcenterlib.IAmpUrlCenter.class).to(com.orange.grd.ampurlcenterlib.impl.AmpUrlCenter.class);
    }
}
