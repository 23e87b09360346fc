package com.orange.liveboxmanager.business.liveboxes.common

import com.orange.foundations.HttpClient
import com.orange.liveboxmanager.business.datamodel.AirboxInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxInterfaces
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import com.orange.liveboxmanager.business.liveboxes.ILiveboxRequestPerformer
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestExecutor
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import java.util.concurrent.Future

/**
 * Common part of the request performers: the HTTP client, the session context, the queue that runs
 * the requests, and the sign-in that a request triggers when the box is not yet authenticated.
 */
abstract class AbstractLiveboxRequestPerformer(override val liveboxBaseUrl: String) : ILiveboxRequestPerformer {

    override val httpClient = HttpClient()

    private val mExecutor = LiveboxRequestExecutor(MAX_SIMULTANEOUS_CALLS)

    private var mContextId: String? = null
    private var mLivebox: ILivebox? = null
    private var mLiveboxInterfaces: LiveboxInterfaces? = null
    private var mRemoteAuthenticationCookie: String? = null

    protected val livebox: ILivebox?
        get() = mLivebox

    override val contextId: String
        get() = mContextId ?: ""

    fun setContextId(contextId: String?) {
        mContextId = contextId
    }

    override val liveboxInterfaces: LiveboxInterfaces
        get() = mLiveboxInterfaces ?: getDefaultLiveboxInterfaces()

    fun setLiveboxInterfaces(interfaces: LiveboxInterfaces?) {
        mLiveboxInterfaces = interfaces
    }

    abstract fun getDefaultLiveboxInterfaces(): LiveboxInterfaces

    override fun setLivebox(livebox: ILivebox?) {
        mLivebox = livebox
    }

    override val notCompletedCount: Long
        get() = mExecutor.taskCount - mExecutor.completedTaskCount

    override fun resetAuthentication() {
        mContextId = null
        ILiveboxRequestPerformer.AUTHENTICATION_HEADERS.clear()
    }

    override fun setRemoteAuthenticationCookie(wassupCookie: String?) {
        mRemoteAuthenticationCookie = wassupCookie
    }

    override fun cancellAllTasks() {
        mExecutor.queue.forEach { (it as? Future<*>)?.cancel(true) }
        mExecutor.queue.clear()
        httpClient.cancelAllRequests()
    }

    override fun submit(request: LiveboxRequestInternal<*>): Boolean {
        val future = request.future
        if (future == null || !request.isReady) {
            Logger.w(LOG_TAG, "Request not ready, not submitted: ${request.status}")
            return false
        }
        request.updateStatus(ILiveboxRequest.LiveboxRequestStatus.PENDING)
        mExecutor.execute(future)
        return true
    }

    override fun submitAndWait(request: LiveboxRequestInternal<*>): Boolean {
        if (!submit(request)) {
            return false
        }
        request.future.get()
        return true
    }

    /**
     * True when the box session is open; otherwise signs in once with the stored admin credentials,
     * or with the remote access cookie, and sets the request's error when that fails.
     */
    @Synchronized
    override fun checkAuthentication(request: LiveboxRequestInternal<*>): Boolean {
        val currentLivebox = mLivebox
        if (currentLivebox == null) {
            request.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
            return false
        }
        if (currentLivebox.isAuthenticated && contextId.isNotEmpty()) {
            return true
        }
        val credentials = currentLivebox.sessionCredentials
        val cookie = mRemoteAuthenticationCookie
        val authenticated = when {
            credentials != null && credentials.isValid -> doInternalAuthentication(request, credentials)
            !cookie.isNullOrEmpty() -> doCheckWassupCookie(request, cookie) == true
            else -> false
        }
        currentLivebox.setAuthenticationStatus(authenticated)
        if (!authenticated && request.error.liveboxRequestError == ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            request.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
        }
        return authenticated
    }

    /** Boxes without a 4G backup key: NOT_SUPPORTED, the box is not called. */
    override fun doGetAirboxStatus(request: LiveboxRequestInternal<AirboxInfo>): AirboxInfo? {
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doActivateAirboxBackup(request: LiveboxRequestInternal<Boolean>, maclink: String): Boolean? {
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doAllowAirboxBackup(request: LiveboxRequestInternal<Boolean>, allowed: Boolean): Boolean? {
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    companion object {
        private val LOG_TAG = AbstractLiveboxRequestPerformer::class.java.simpleName
        private const val MAX_SIMULTANEOUS_CALLS = 4
    }
}
