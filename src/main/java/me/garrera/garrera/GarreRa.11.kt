package me.garrera.garrera

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.lang.ref.WeakReference
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.OpenTok.ScreensharingCapturer
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.network.socketManager.SocketNotificationManager
import me.garrera.garrera.utils.LogLevel
import me.garrera.garrera.utils.SessionMode

/**
 * The Context is held only through a WeakReference, so this singleton does not keep an Activity
 * alive; every use goes through get() and does nothing once it is gone.
 */
@SuppressLint("StaticFieldLeak")
object GarreRa {
    internal var context: WeakReference<Context>? = null
    private var websiteId: String? = null
    private var websiteCode: String? = null

    //auth listener
    var authListener: AuthListener? = null
    var translationListener: TranslationListener? = null
    var joinSessionListener: JoinSessionListener? = null
    var startSessionListener: StartSessionListener? = null

    private var token: String? = null

    private var uniqeId: String? = null
    private var didTOSFullScreenShare:Boolean = false

    internal var requestScreenShareResultCode = 0

    private var isBound = false

    /**
     * The NetworkManager is built once, on first access, and reused afterwards.
     */
    private val networkManagerLazy by lazy { networkManagerInit() }
    internal val networkManager: NetworkManager
        get() { return networkManagerLazy }

    private var mediaProjectionService: MediaProjectionService? = null

    private var mResultCode: Int = 0
    private var mResultData: Intent? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as MediaProjectionService.LocalBinder
            mediaProjectionService = binder.service

            context?.get()?.let {
                // Uses the result code and data stored by onActivityResult, which must run before
                // this callback fires.
                mediaProjectionService!!.startService(mResultCode, mResultData!!)
                startScreenCapture()
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            mediaProjectionService = null

            context?.get()?.unbindService(this)
            isBound = false
        }
    }

    //Service
    fun broadcastForeground() {
        val intent = Intent(me.garrera.garrera.utils.LocalNotification.Unsubscribe.event)
        context?.get()?.let { it1 ->
            LocalBroadcastManager.getInstance(it1).sendBroadcast(intent)
        }
    }

    //send logs to service
    fun sendLog(logBodyMap: Map<String, String>){
        context?.get()?.let {
            networkManager.sendSdkLog(LogLevel.DEBUG.value, logBodyMap,it)
        }
    }

    //answer screen share Tos
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes belong to other callers and are ignored.
        if (requestScreenShareResultCode != requestCode) {
            return
        }

        didTOSFullScreenShare = false
        // A null data Intent means no screen-capture permission was granted, so the share is
        // denied instead of binding the projection service.
        if(data != null) {
            context?.get()?.let {
                val intent = Intent(it, MediaProjectionService::class.java)
                intent.putExtra("resultCode", resultCode)
                intent.putExtra("resultData", data)
                it.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                // These are kept for onServiceConnected, which arrives only after the bind
                // completes.
                mResultCode = resultCode
                mResultData = data
            }
        }else{
            denyScreenShareTOS()
        }
    }

    private fun startScreenCapture() {
        setupVirtualDisplay()
    }

    private fun setupVirtualDisplay() {
        mediaProjectionService?.setupVirtualDisplay()
    }

    // passes the latest bitmap to the screen-sharing capturer
    fun setImage(lastBmp: Bitmap?){
        ScreensharingCapturer.setImage(lastBmp)
    }

    //unbind media projection service
    fun unBindeMediaProjectionService(){
        // Unbinding happens only when the active media path, TURN or OpenTok, is in screen mode.
        if(SocketNotificationManager.getInstance().getMediaServiceType() ==
            me.garrera.garrera.utils.MediaService.TURN_SERVER) {
            if(TurnManager.getInstance().currentMode == SessionMode.screen.value){
                context?.get()?.let {
                    // unbindService throws IllegalArgumentException on a connection that is not
                    // bound, so the isBound flag guards the call.
                    if (isBound) {
                        it.unbindService(serviceConnection);
                        isBound = false;
                    }
                }
            }
        }else if(OpenTokManager.getInstance().getCurrentMode() == SessionMode.screen.value) {
            context?.get()?.let {
                if (isBound) {
                    it.unbindService(serviceConnection);
                    isBound = false;
                }
            }
        }
    }

    interface AuthListener {
        fun onAuthenticated()
        fun onAuthenticationFailed(error: Throwable)
    }

    interface StartSessionListener {
        fun onSessionStarted()
    }

    interface JoinSessionListener {
        fun onJoinedFailed(sdkVersionStatus:String? = null, newSDKVersion:String? = null, error: Throwable? = null)

        fun onJoinedSession(sdkVersionStatus:String? = null, newSDKVersion:String? = null)
    }

    interface TranslationListener {
        fun onTranslationReceived()
        fun onTranslationFailed(error: Throwable)
    }
}
