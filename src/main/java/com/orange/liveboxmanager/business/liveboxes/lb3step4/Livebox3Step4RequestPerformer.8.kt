package com.orange.liveboxmanager.business.liveboxes.lb3step4

import android.util.Pair
import com.orange.liveboxmanager.business.datamodel.AutoDiagState
import com.orange.liveboxmanager.business.datamodel.ILiveboxInterface
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpSmcDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.InternetBreakRequestStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxDataConsumptionOnInterface
import com.orange.liveboxmanager.business.datamodel.LiveboxInterfaceType
import com.orange.liveboxmanager.business.datamodel.LiveboxInterfaces
import com.orange.liveboxmanager.business.datamodel.LiveboxManagerDeviceType
import com.orange.liveboxmanager.business.datamodel.LiveboxManagerState
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestData
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.RemoteAccessStatus
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger

/**
 * Stub performer for this Livebox generation: every override here does no device work, flags the
 * request with NOT_SUPPORTED and returns a result without reading its arguments. Callers must
 * check the request's error, since a null result alone cannot tell "unsupported" apart from an
 * empty answer.
 */
open class Livebox3Step4RequestPerformer : AbstractLiveboxRequestPerformer() {

    companion object {
        
        private val LOG_TAG = Livebox3Step4RequestPerformer::class.java.simpleName

        /**
         * Built once when the companion is first loaded and shared by every reader. It holds a
         * single GPON_ETH interface; the remaining constructor values are passed as they stand.
         */
        val defaultLiveboxInterfacesValue =
            LiveboxInterfaces(ILiveboxInterface(LiveboxInterfaceType.GPON_ETH), null, null, true)
    }

    override fun doGetLBMIsIPv6Supported(request: LiveboxRequestInternal<Boolean?>): Boolean? {
        // No LBM on Livebox 3
        Logger.d(LOG_TAG, "entering")

        // The error must be set before returning. The null result carries no reason, so the
        // request error is what reports the failure.
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetLBMInterfaces(request: LiveboxRequestInternal<LiveboxInterfaces?>): LiveboxInterfaces? {
        // No LBM on Livebox 3
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * This returns null, not the companion's defaultLiveboxInterfacesValue. Code that wants that
     * fallback has to read the companion value itself.
     */
    override fun doGetDefaultLBMInterfaces(request: LiveboxRequestInternal<LiveboxInterfaces?>): LiveboxInterfaces? {
        // SMC on Livebox 3 not supported
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doSetPreviousLBMInterfaces(request: LiveboxRequestInternal<*>): Boolean? {
        // No LBM on Livebox 3
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doForgetDevice(request: LiveboxRequestInternal<Boolean>, currentLiveboxIpSmcDevice: ILiveboxIpSmcDevice): Boolean? {
        // SMC on Livebox 3 not supported
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doStartResetLiveboxPassword(request: LiveboxRequestInternal<*>): Boolean? {
        // Reset password not supported on Livebox 3
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doStopResetLiveboxPassword(request: LiveboxRequestInternal<*>): Boolean? {
        // Reset password not supported on Livebox 3
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetPasswordRemainingLockedTime(request: LiveboxRequestInternal<*>): Int? {
        // Reset password not supported on Livebox 3
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetLBMState(request: LiveboxRequestInternal<LiveboxManagerState?>): LiveboxManagerState? {
        // No LBM on Livebox 3
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * Only the entry is logged. The PIN code is never written to the log, and later edits should
     * keep it that way.
     */
    override fun doCheckLiveboxPinCode(parRequest: LiveboxRequestInternal<*>, parPinCode: String): Boolean? {
        Logger.d(LOG_TAG, "entering")
        
        parRequest.setError(LiveboxRequestError.NOT_SUPPORTED)
        
        return null
    }

    /**
     * Neither the PIN code nor the new password is logged or sent anywhere; the call fails before
     * using them.
     */
    override fun doCheckLiveboxPinCodeAndSetPassword(
        parRequest: LiveboxRequestInternal<*>,
        parPinCode: String,
        parNewPassword: String
    ): Boolean? {
        Logger.d(LOG_TAG, "entering")

        parRequest.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * The new password is not read or logged, so no length or format rule is enforced here.
     */
    override fun doSetPassword(parRequest: LiveboxRequestInternal<*>, parNewPassword: String): Boolean? {
        Logger.d(LOG_TAG, "entering")

        parRequest.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doIsCustomAdminPassword(parRequest: LiveboxRequestInternal<*>): Boolean? {
        Logger.d(LOG_TAG, "entering")

        parRequest.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetHomeLanStatus(request: LiveboxRequestInternal<*>, forDevices: Boolean)
        : Boolean? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetHomeLanReadingInterval(request: LiveboxRequestInternal<*>, forDevices: Boolean)
        : Int? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetHomeLanMaxNumberOfRecords(request: LiveboxRequestInternal<*>): Int? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetHomeLanInterfaceNames(request: LiveboxRequestInternal<*>, forDevices: Boolean)
        : List<String>? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * No parameter is checked. Zero seconds, zero readings, an empty interface list or null
     * timestamps all give the same NOT_SUPPORTED result.
     */
    override fun doGetDataConsumption(
        request: LiveboxRequestInternal<*>,
        seconds: Long,
        numberOfReadings: Int,
        parInterfaces: List<String>,
        timestamps: Pair<Int, Int>?,
        forDevices: Boolean
    ): ArrayList<LiveboxDataConsumptionOnInterface>? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * The duration and interval are not range-checked. Zero or negative values produce the same
     * error as valid ones.
     */
    override fun doStartHomeLanMonitoringTest(
        request: LiveboxRequestInternal<*>,
        duration: Int,
        interval: Int,
        forDevices: Boolean
    ): Boolean? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doStopHomeLanMonitoringTest(request: LiveboxRequestInternal<*>, forDevices: Boolean): Boolean? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetWifiGuestStatus(request: LiveboxRequestInternal<*>)
        : LiveboxWifiGuestStatus? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * The timer value is ignored, so zero or negative timers are not rejected separately.
     */
    override fun doEnableWifiGuest(request: LiveboxRequestInternal<*>, timer: Int): Boolean? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doDisableWifiGuest(request: LiveboxRequestInternal<*>): Boolean? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetWifiGuestTimer(request: LiveboxRequestInternal<*>): Int? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetWifiGuestInfo(request: LiveboxRequestInternal<*>): LiveboxWifiInfosList? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetWifiGuestState(request: LiveboxRequestInternal<*>): LiveboxWifiGuestData? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetAllWifiGuestData(request: LiveboxRequestInternal<*>): LiveboxWifiGuestData? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetDeviceInternetScheduling(
        request: LiveboxRequestInternal<ILiveboxSchedule?>,
        deviceType: LiveboxManagerDeviceType,
        deviceMac: String
    ): ILiveboxSchedule? {
        // Not Supported on Livebox 3
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetAllDevicesInternetScheduling(request: LiveboxRequestInternal<Map<String, ILiveboxSchedule>>)
        : Map<String, ILiveboxSchedule>? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * A null schedule is accepted and gives the same NOT_SUPPORTED result as a non-null one.
     * Nothing is cleared on the box.
     */
    override fun doSetDeviceInternetScheduling(
        request: LiveboxRequestInternal<Boolean?>,
        deviceType: LiveboxManagerDeviceType,
        deviceMac: String,
        deviceSchedule: ILiveboxSchedule?
    ): Boolean? {
        // Not supported on Livebox 3
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * Neither device list is read or modified. Empty or duplicate entries make no difference to
     * the result.
     */
    override fun doSetInternetBreakDevices(
        parRequest: LiveboxRequestInternal<InternetBreakRequestStatus>,
        ipDevices: List<ILiveboxIpDevice>,
        internetBreakList: List<ILiveboxIpDevice>
    ): InternetBreakRequestStatus? {
        Logger.d(LOG_TAG, "entering")

        parRequest.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doActivateInternetBreak(
        parRequest: LiveboxRequestInternal<InternetBreakRequestStatus?>
    ): InternetBreakRequestStatus? {
        Logger.d(LOG_TAG, "entering")

        parRequest.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doDeactivateInternetBreak(
        parRequest: LiveboxRequestInternal<InternetBreakRequestStatus?>
    ): InternetBreakRequestStatus? {
        Logger.d(LOG_TAG, "entering")

        parRequest.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetUsers(request: LiveboxRequestInternal<List<String>>): List<String>? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * The user id is not validated, so empty or duplicate ids give the same error.
     */
    override fun doAddUser(request: LiveboxRequestInternal<Boolean>, userId: String): Boolean? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doRemoveUser(request: LiveboxRequestInternal<Boolean>, userId: String): Boolean? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * This method logs nothing, so the user name and cookie never reach the log.
     */
    override fun doAddRemoteAccessUser(request: LiveboxRequestInternal<*>, userName: String, wassupCookie: String)
        : Boolean? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doRemoveRemoteAccessUser(request: LiveboxRequestInternal<*>, userName: String): Boolean? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doGetRemoteAccessUserList(request: LiveboxRequestInternal<*>): List<String>? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetRemoteAccessState(request: LiveboxRequestInternal<*>): RemoteAccessStatus? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        
        return null
    }

    override fun doEnableRemoteAccess(request: LiveboxRequestInternal<*>, enable: Boolean): Boolean? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * The diagnostic id is not looked up. Unknown or empty ids fail the same way as known ones.
     */
    override fun doExecuteAutoDiag(request: LiveboxRequestInternal<*>, diagId: String): Boolean? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doCancelAutoDiag(request: LiveboxRequestInternal<*>): Boolean? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetAutoDiagState(request: LiveboxRequestInternal<*>): AutoDiagState? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * Unlike the other stubs, this one returns an empty list rather than null. A caller that only
     * tests for null sees a valid but empty script list, so the NOT_SUPPORTED error on the request
     * is the only sign the call did nothing.
     */
    override fun doGetAutoDiagScriptList(request: LiveboxRequestInternal<*>): List<String?>? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return ArrayList()
    }

    /**
     * A null user input is allowed and treated the same as any other value.
     */
    override fun doSetUserInput(request: LiveboxRequestInternal<*>, userInput: String?): Boolean? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doIsSpeedTestEnabled(request: LiveboxRequestInternal<*>): Boolean? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }
}
