/*
 * Adapts an IErableCenter and an Android Context into the SpeedTestCoreContext that the speed-test
 * library reads. The constructor starts from the library's default Wi-Fi configuration. It then
 * overwrites the endpoints and tuning values with those fetched from the erable center, keeping
 * the default for any constant that comes back null. The same configuration object is handed out
 * on every getSpeedTestConfig call. The other overrides read erable values or package and device
 * data on each call instead of caching them.
 */
package com.orange.mylivebox.fr.process.speedtest

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.Html

import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.labs.speedtestcore.itf.SpeedTestConfig
import com.orange.labs.speedtestcore.itf.SpeedTestCoreContext
import com.orange.tools.logger.Logger

/**
 * MLBSpeedTestCore implements SpeedTestCoreContext and provides params for the
 * speedTestCore library.
 *
 * This class uses IErableCenter to retrieve the latest URLs and constants.
 */
class MLBSpeedTestCore(private val erableCenter: IErableCenter, private val ctx: Context) :
    SpeedTestCoreContext {

    /**
     * Callers of getSpeedTestConfig all receive this one mutable instance, so a change made
     * through it is seen by every later call.
     */
    private val speedTestConfig: SpeedTestConfig =
        SpeedTestConfig.getDefaultConfigForNetwork(SpeedTestConfig.TYPE_WIFI, false)

    init {
        // URLs are assigned whether or not they are present, unlike the numeric constants below,
        // so whatever getUrl returns replaces the default.
        speedTestConfig.basePrincipalUrl = erableCenter.getUrl("BasePrincipalUrl")
        speedTestConfig.baseSecondaireUrl = erableCenter.getUrl("BaseSecondaireUrl")
        speedTestConfig.setPingUrlEndPt(erableCenter.getUrl("PingUrlEndPt"))
        speedTestConfig.setDownloadUrlEndPt(erableCenter.getUrl("DownloadUrlEndPt"))
        speedTestConfig.setUploadUrlEndPt(erableCenter.getUrl("UploadUrlEndPt"))

        // Each numeric constant replaces the default only when present; a null leaves the
        // library's Wi-Fi value in place. The two max speeds are read as Long and the rest as Int.
        val pingTimeout: Int? = erableCenter.getIntConstant("PingTimeout")
        if (pingTimeout != null) speedTestConfig.pingTimeout = pingTimeout
        val pingUnitTimeout: Int? = erableCenter.getIntConstant("PingUnitTimeout")
        if (pingUnitTimeout != null) speedTestConfig.pingUnitTimeout = pingUnitTimeout
        val downloadBufferSize: Int? = erableCenter.getIntConstant("DownloadBufferSize")
        if (downloadBufferSize != null) speedTestConfig.downloadBufferSize = downloadBufferSize
        val downloadRatioHighFilter: Int? = erableCenter.getIntConstant("DownloadRatioHighFilter")
        if (downloadRatioHighFilter != null) speedTestConfig.downloadRatioHighFilter = downloadRatioHighFilter
        val downloadMaxSpeed: Long? = erableCenter.getLongConstant("DownloadMaxSpeed")
        if (downloadMaxSpeed != null) speedTestConfig.downloadMaxSpeed = downloadMaxSpeed
        val downloadRatioLowFilter: Int? = erableCenter.getIntConstant("DownloadRatioLowFilter")
        if (downloadRatioLowFilter != null) speedTestConfig.downloadRatioLowFilter = downloadRatioLowFilter
        val downloadThreads: Int? = erableCenter.getIntConstant("DownloadThreads")
        if (downloadThreads != null) speedTestConfig.downloadThreads = downloadThreads
        val downloadTimeout: Int? = erableCenter.getIntConstant("DownloadTimeout")
        if (downloadTimeout != null) speedTestConfig.downloadTimeout = downloadTimeout
        val uploadFileSize: Int? = erableCenter.getIntConstant("UploadFileSize")
        if (uploadFileSize != null) speedTestConfig.uploadFileSize = uploadFileSize
        val uploadMaxSpeed: Long? = erableCenter.getLongConstant("UploadMaxSpeed")
        if (uploadMaxSpeed != null) speedTestConfig.uploadMaxSpeed = uploadMaxSpeed
        val uploadRatioHighFilter: Int? = erableCenter.getIntConstant("UploadRatioHighFilter")
        if (uploadRatioHighFilter != null) speedTestConfig.uploadRatioHighFilter = uploadRatioHighFilter
        val uploadRatioLowFilter: Int? = erableCenter.getIntConstant("UploadRatioLowFilter")
        if (uploadRatioLowFilter != null) speedTestConfig.uploadRatioLowFilter = uploadRatioLowFilter
        val uploadThreads: Int? = erableCenter.getIntConstant("UploadThreads")
        if (uploadThreads != null) speedTestConfig.uploadThreads = uploadThreads
        val uploadTimeout: Int? = erableCenter.getIntConstant("UploadTimeout")
        if (uploadTimeout != null) speedTestConfig.uploadTimeout = uploadTimeout

        // A missing flag counts as true: null short-circuits the OR to true, true gives true, and
        // only an explicit false gives false. The same rule applies to IsLocated.
        val usePrincipalUrl: Boolean? = erableCenter.getBooleanConstant("UsePrincipalUrl")
        speedTestConfig.usePrincipalUrl = usePrincipalUrl == null || usePrincipalUrl
        val isLocated: Boolean? = erableCenter.getBooleanConstant("IsLocated")
        speedTestConfig.isTestLocated = isLocated == null || isLocated
    }

    override fun getSpeedTestConfig(): SpeedTestConfig {
        return speedTestConfig
    }

    /**
     * If the package is not found, the stack trace is printed and an empty string is returned;
     * getUserAgent handles the same failure with "unknown" instead.
     */
    override fun getStoredAppVersionName(): String {
        return try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * A slash is appended to the stored URL on every call; getPublicErableBaseURL does the same.
     */
    override fun getPrivateErableBaseURL(): String {
        return erableCenter.getUrl("PrivateErableBaseURL") + "/"
    }

    override fun getPublicErableBaseURL(): String {
        return erableCenter.getUrl("PublicErableBaseURL") + "/"
    }

    /**
     * A missing flag means false here, the opposite of the two flags defaulted in init.
     */
    override fun usePrivateErableURL(): Boolean {
        val usePrivateErableUrl: Boolean? = erableCenter.getBooleanConstant("usePrivateErableURL")
        return usePrivateErableUrl ?: false
    }

    override fun getAppNameForErable(): String {
        return erableCenter.getStringConstant("AppNameForErable") ?: ""
    }

    override fun getContext(): Context {
        return ctx
    }

    /**
     * Joins the app name, version, manufacturer, model and OS release with underscores, then
     * removes every space. Underscores inside the three device parts become hyphens first, but the
     * name and version are left as they are. Example: name "App", version "1.2", brand "Big Co",
     * model "X_1" and release "11" give "App_Android_1.2_BigCo_X-1_11".
     */
    override fun getUserAgent(): String {
        // Calls getAppNameForErable through its property form, so a missing constant leaves the
        // first segment empty.
        val appName = appNameForErable
        val appVersion: String = try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.w("MLBSpeedTestCore", "Failed to load application's version value.")
            "unknown"
        }
        // Escape brand and model as HTML.
        val brand: String = Html.escapeHtml(
            Build.MANUFACTURER
        ).replace("_", "-")
        val model: String = Html.escapeHtml(Build.MODEL).replace("_", "-")
        val firmware: String = Build.VERSION.RELEASE.replace("_", "-")
        return "${appName}_Android_${appVersion}_${brand}_${model}_${firmware}".replace(" ", "")
    }
}
