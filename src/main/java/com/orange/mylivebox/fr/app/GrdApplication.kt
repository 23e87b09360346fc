/*
 * Sets up the Android application process. On creation it opens a Toothpick scope for the
 * application, installs the app, command and condition binding modules, injects the fields below
 * and then pushes configuration values into the injected components. startModules and stopModules
 * start and stop connectivity, monitoring, service status, identity and related components,
 * guarded by a shared started flag, so a repeated call only logs. restartApplication stops the
 * modules, resets Toothpick, re-injects and re-applies configuration (optionally read from an
 * Intent), but leaves starting the modules to a later startModules call. Debug reports are sent on
 * AsyncTask background threads through a report sender held in the companion object, which is
 * replaced on every create or restart.
 */
package com.orange.mylivebox.fr.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.widget.Toast
import androidx.multidex.MultiDex
import com.orange.essentials.appsplus.manager.AppsPlusConfig
import com.orange.essentials.appsplus.manager.AppsPlusManager
import com.orange.essentials.otb.manager.TrustBadgeManager
import com.orange.essentials.otb.model.type.GroupType
import com.orange.essentials.otb.model.type.UserPermissionStatus
import com.orange.grd.backendcarto.ICartoService
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.diagnosis.IDiagnosisSequencer
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.grd.eventmanager.IEventManagerWrapper
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.grd.identity.IIdentity
import com.orange.grd.identity.impl.InitJsonParser
import com.orange.grd.monitor.IMonitor
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregator
import com.orange.liveboxmanager.business.liveboxes.ILivebox.LiveboxType
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.authentication.command.bindings.CommandBindingModule
import com.orange.mylivebox.fr.process.authentication.command.bindings.ConditionBindingModule
import com.orange.mylivebox.fr.process.notificationcenter.INotificationCenter
import com.orange.mylivebox.fr.process.notificationcenter.NotificationStubs
import com.orange.mylivebox.fr.process.trustbadge.GrdTrustBadgeFactory
import com.orange.mylivebox.fr.tools.reporting.GrdReportSender
import com.orange.pushstats.PushStatsManager
import com.orange.tools.logger.Logger
import com.orange.wifiorange.lib.WifiNetworkListManager
import java.util.HashMap
import javax.inject.Inject
import toothpick.Toothpick

class GrdApplication : GrdApplicationExtra() {
    /**
     * Each injected field is filled by Toothpick.inject in onCreate and again in
     * restartApplication; reading one before the first injection throws
     * UninitializedPropertyAccessException because it is lateinit.
     */
    @Inject
    lateinit var mAppConfiguration: IGrdConfiguration
    @Inject
    lateinit var mConnectivity: ILiveboxConnectivityManager
    @Inject
    lateinit var mMonitor: IMonitor
    @Inject
    lateinit var mDeviceDetection: IDeviceDetection
    @Inject
    lateinit var mEventManager: IEventManagerWrapper
    @Inject
    lateinit var mCartoServiceInstance: ICartoService
    @Inject
    lateinit var mIdentity: IIdentity
    @Inject
    lateinit var mServiceStatusAggregator: IServiceStatusAggregator
    @Inject
    lateinit var mDiagnosisSequencer: IDiagnosisSequencer
    @Inject
    lateinit var notificationsCenter: INotificationCenter
    @Inject
    lateinit var erableCenter: IErableCenter
    @Inject
    lateinit var mPushStatsManager: PushStatsManager

    /**
     * Stays empty if the package lookup in initInjectableComponents fails on the first run; on a
     * restart a failed lookup keeps the previous value.
     */
    var appVersion = ""

    /**
     * Set true only at the end of startModules and false only in stopModules; restartApplication
     * clears it through its stopModules call.
     */
    private var mModulesStarted: Boolean = false

    /**
     * Builds the map of livebox types with their support flag read from resources.
     */
    private val supportedLiveboxTypeMap: Map<LiveboxType, Boolean>
        get() {
            // A new map is built on every read, so each startModules call passes current resource
            // values to the connectivity manager.
            val liveboxSupportedListObject = HashMap<LiveboxType, Boolean>()
            liveboxSupportedListObject[LiveboxType.LIVEBOX_2_STEP_4] = resources.getBoolean(R.bool.isSupported_LIVEBOX_2_STEP_4)
            liveboxSupportedListObject[LiveboxType.LIVEBOX_2_STEP_5] = resources.getBoolean(R.bool.isSupported_LIVEBOX_2_STEP_5)
            liveboxSupportedListObject[LiveboxType.LIVEBOX_3_STEP_4] = resources.getBoolean(R.bool.isSupported_LIVEBOX_3_STEP_4)
            liveboxSupportedListObject[LiveboxType.LIVEBOX_3_STEP_5] = resources.getBoolean(R.bool.isSupported_LIVEBOX_3_STEP_5)
            liveboxSupportedListObject[LiveboxType.LIVEBOX_MIB_4] = resources.getBoolean(R.bool.isSupported_LIVEBOX_MIB_4)
            liveboxSupportedListObject[LiveboxType.LIVEBOX_LB5] = resources.getBoolean(R.bool.isSupported_LIVEBOX_LB5)
            liveboxSupportedListObject[LiveboxType.FUNBOX_1] = resources.getBoolean(R.bool.isSupported_FUNBOX_1)
            liveboxSupportedListObject[LiveboxType.FUNBOX_2_STEP_5] = resources.getBoolean(R.bool.isSupported_FUNBOX_2_STEP_5)
            liveboxSupportedListObject[LiveboxType.FUNBOX_2_STEP_6] = resources.getBoolean(R.bool.isSupported_FUNBOX_2_STEP_6)
            liveboxSupportedListObject[LiveboxType.FUNBOX_3] = resources.getBoolean(R.bool.isSupported_FUNBOX_3)
            liveboxSupportedListObject[LiveboxType.FUNBOX_3_STEP_3] = resources.getBoolean(R.bool.isSupported_FUNBOX_3)
            return liveboxSupportedListObject
        }

    /**
     * MultiDex.install runs after super.attachBaseContext so the base context exists, and before
     * onCreate so classes from secondary dex files can be loaded there.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // configure DI
        val appScope = Toothpick.openScopes(this)
        appScope.installModules(AppModules(this), CommandBindingModule(), ConditionBindingModule())
        Toothpick.inject(this, appScope)

        initInjectableComponents()

        WifiNetworkListManager.setContext(this)
        // The static sender is created only after injection, so reports sent before onCreate find
        // it null and are skipped.
        mReportSender = GrdReportSender(this)
        initTrustBadgeElements()

        // AppsPlus tracking mirrors the same analytics consent that initTrustBadgeElements applies
        // to the trust badge.
        AppsPlusManager.with(AppsPlusConfig(applicationContext, "APPS_PLUS_APP_ID"))
        AppsPlusManager.getInstance().setTrackingEnabled(this.mTrackingManager.isAnalyticsAllowed())
    }

    /**
     * Shared by onCreate and restartApplication, so configuration overrides are re-applied to the
     * newly injected instances after each injection; the tracker is initialised before the
     * superclass components.
     */
    private fun initInjectableComponents() {
        this.mTrackingManager.initTracker(this)
        this.initSuperInjectableComponents()

        // The user agent is replaced only when the configuration supplies one; otherwise the
        // identity component keeps its own value.
        if (mAppConfiguration.getCustomUserAgent() != null) {
            mIdentity.setUserAgent(mAppConfiguration.getCustomUserAgent())
        }
        mDiagnosisSequencer.setCheatTimersValue(mAppConfiguration.getCheatDiagTimeoutValue())
        mDiagnosisSequencer.setAutoDiagScriptOverride(mAppConfiguration.getAutoDiagScript())

        // Only logs which init platform is in effect; no value is passed to any component here.
        if (mAppConfiguration.initPlatformValue != null) {
            Logger.i(LOG_TAG, "Erable Init Platform (overridden) : " + mAppConfiguration.initPlatformValue)
        } else {
            Logger.i(LOG_TAG, "Erable Init Platform : prod")
        }

        mPushStatsManager.initManager()

        try {
            // Flag 0 requests no extra package info; only versionName is read.
            val pInfo = this.packageManager.getPackageInfo(this.packageName, 0)
            this.appVersion = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.w(LOG_TAG, "Failed to load application's version value.")
        }

        this.mCartoServiceInstance.setBackendUrlOverride(mAppConfiguration.getCartoBackendUrl())
        this.mCartoServiceInstance.setDataForDevicesOutOfReachSimulation(mAppConfiguration.getDevicesOutOfReach())
        this.mCartoServiceInstance.setDataForDeviceTypeAndIconSimulation(
                mAppConfiguration.getDeviceTypeAndIconSimulated())

        // Static notification stubs selected by configuration
        when (mAppConfiguration.getNotificationsStaticStub()) {
            // Values 0 to 5 each select one stub; any other value, for example 6 or -1, matches no
            // branch and leaves the notification center's contents unchanged.
            0 -> this.notificationsCenter.setNotifications(NotificationStubs.getEmptyStub())
            1 -> this.notificationsCenter.setNotifications(NotificationStubs.getOneItemStub())
            2 -> this.notificationsCenter.setNotifications(NotificationStubs.getTwoItemStub())
            3 -> this.notificationsCenter.setNotifications(NotificationStubs.getThreeItemStub())
            4 -> this.notificationsCenter.setNotifications(NotificationStubs.getFourItemStub())
            5 -> this.notificationsCenter.setNotifications(NotificationStubs.getErrorStub())
        }
    }

    /**
     * Toothpick.reset drops the existing scopes, so the re-injection that follows creates fresh
     * bindings instead of reusing the old instances. The intent's configuration is loaded after
     * injection but before initInjectableComponents, so its values reach the new components;
     * modules are not started again here.
     */
    fun restartApplication(intent: Intent?) {
        // Stop the modules
        this.stopModules()

        // Clean up the app scope
        Toothpick.reset()

        // re-install modules
        val appScope = Toothpick.openScopes(this@GrdApplication)
        appScope.installModules(AppModules(this@GrdApplication),
                CommandBindingModule(),
                ConditionBindingModule())
        Toothpick.inject(this@GrdApplication, appScope)

        if (intent != null) {
            mAppConfiguration.loadConfigurationFromIntent(intent, false)
        }

        initInjectableComponents()

        // The sender is rebuilt so it belongs to the new injection cycle.
        mReportSender = GrdReportSender(this@GrdApplication)
    }

    /**
     * Idempotent through mModulesStarted: a second call only logs. Erable defaults are loaded
     * first, then connectivity, monitoring, service status and finally identity.
     */
    fun startModules() {
        if (!mModulesStarted) {
            Logger.i(LOG_TAG, "Start application modules")
            // Initialise amp defaults and fixed urls
            initAmpDefaultAndFixedUrls()

            // Connectivity receives the supported-type map read from resources at this moment.
            this.mConnectivity.start(this.supportedLiveboxTypeMap)
            this.mMonitor.start()

            // Setup configuration before start identity
            this.mServiceStatusAggregator.setInternetServiceRestrictedAccount(this
                    .getString(R.string.restricted_account))
            // The restricted-account string is set before start so the aggregator has it when it
            // begins.
            this.mServiceStatusAggregator.start()

            val INIT_SERVER_URL = "https://init.service.example/public/v2/init"

            // Identity starts last, with the init server URL defined just above.
            this.mIdentity.start(INIT_SERVER_URL)

            // Set only after every start call returns; if one throws, the flag stays false and a
            // later call retries the whole sequence.
            mModulesStarted = true
        } else {
            Logger.i(LOG_TAG, "Application modules already started")
        }
    }

    private fun initAmpDefaultAndFixedUrls() {
        // The raw resource is read into one string and the reader is closed by use, even if
        // reading fails.
        val jsonString = this.resources.openRawResource(R.raw.erable_init).bufferedReader().use {it.readText()}
        InitJsonParser.initErableCenterWithJSON(jsonString, this.erableCenter)
        // Set after the JSON parse, so this constant is applied once the parsed values are in
        // place.
        this.erableCenter.setConstant("pushStatEnabled", true)
    }

    /**
     * Registers the trust badge elements, then aligns the improvement-program elements with
     * current analytics consent, and installs a listener that keeps consent and element status in
     * step when the user toggles one.
     */
    private fun initTrustBadgeElements() {
        val trustBadgeFactory = GrdTrustBadgeFactory(applicationContext)
        TrustBadgeManager.initialize(applicationContext,
                trustBadgeFactory.trustBadgeElements, trustBadgeFactory.terms)
        TrustBadgeManager.setUsingImprovementProgram(this.mTrackingManager.isAnalyticsAllowed())
        for (trustBadgeElement in TrustBadgeManager.getTrustBadgeElements()) {
            if (trustBadgeElement.groupType == GroupType.IMPROVEMENT_PROGRAM) {
                if (this.mTrackingManager.isAnalyticsAllowed()) {
                    trustBadgeElement.userPermissionStatus = UserPermissionStatus.GRANTED

                } else {
                    trustBadgeElement.userPermissionStatus = UserPermissionStatus.NOT_GRANTED
                }
            }
        }
        // Only improvement-program toggles are handled; the third listener argument is ignored.
        TrustBadgeManager.addBadgeListener { trustBadgeElement, value, _ ->
            if (trustBadgeElement.groupType == GroupType.IMPROVEMENT_PROGRAM) {
                mTrackingManager.allowAnalytics(value)
                if (value) {
                    trustBadgeElement.userPermissionStatus = UserPermissionStatus.GRANTED
                } else {
                    trustBadgeElement.userPermissionStatus = UserPermissionStatus.NOT_GRANTED
                }
            }
        }
    }

    fun stopModules() {
        // Wi-Fi monitoring is stopped whenever the manager exists, even if the modules were never
        // started.
        if (WifiNetworkListManager.getInstance() != null) {
            WifiNetworkListManager.getInstance().stopMonitoring()
        }

        if (mModulesStarted) {
            Logger.i(LOG_TAG, "Stop the application modules")
            // Stop the modules
            this.mEventManager.stop()
            this.mConnectivity.stop()
            this.mMonitor.stop()
            this.mServiceStatusAggregator.stop()
            this.mIdentity.stop()
            this.mDeviceDetection.stop()

            mModulesStarted = false
        } else {
            Logger.w(LOG_TAG, "Cannot stop the application modules, they are already stopped")
        }
    }

    fun sendUserDebugReport() {
        // Toast.makeText needs a thread with a Looper, so this method is expected to be called
        // from the main thread.
        Toast.makeText(this@GrdApplication, this@GrdApplication.getString(R.string.debug_warning_long_operation), Toast.LENGTH_LONG).show()

        // checkConfiguration runs on the calling thread, before the background send.
        if (mReportSender != null) {
            mReportSender!!.checkConfiguration()
        }
        @SuppressLint("StaticFieldLeak")
        val task = object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void): Void? {
                // mReportSender is read when the task runs; if it is null then, nothing is sent.
                mReportSender?.send("User", this@GrdApplication.getString(R.string.debug_send_email_reason_user_report), false)
                return null
            }
        }
        task.execute()
    }

    /**
     * Sends the same user report as sendUserDebugReport but with true as the last argument,
     * without the toast or the configuration check.
     */
    fun sendLBMRawReport() {
        @SuppressLint("StaticFieldLeak")
        val task = object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void): Void? {
                mReportSender?.send("User", this@GrdApplication.getString(R.string.debug_send_email_reason_user_report), true)
                return null
            }
        }
        task.execute()
    }

    companion object {
        private val LOG_TAG = GrdApplication::class.java.name
        /**
         * Held in the companion so sendSupportDebugReport works without an application instance;
         * null until onCreate runs.
         */
        internal var mReportSender: GrdReportSender? = null

        /**
         * Sends errorMessage under the "Debug" label on a background thread; if no sender has been
         * created yet the call does nothing.
         */
        fun sendSupportDebugReport(errorMessage: String) {
                @SuppressLint("StaticFieldLeak")
                val task = object : AsyncTask<Void, Void, Void>() {
                    override fun doInBackground(vararg params: Void): Void? {
                        mReportSender?.send("Debug", errorMessage, false)
                        return null
                    }
                }
                task.execute()
        }
    }
}
