package me.garrera.garrera

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Parcelable
import android.os.Process
import android.util.DisplayMetrics
import android.view.WindowManager

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

/**
 * Foreground service that gets a MediaProjection when bound and mirrors the default display into
 * an ImageReader.
 */
class MediaProjectionService: Service() {

    private var mMediaProjection: MediaProjection? = null
    private var mVirtualDisplay: VirtualDisplay? = null
    private lateinit var mImageReader: ImageReader
    private val binder = LocalBinder()
    private var mDensity = 0
    private var mWidth = 0
    private var mHeight = 0
    private var handlerThread: HandlerThread? = null

    override fun onCreate() {
        super.onCreate()
        // This runs before onBind, so the service is already in the foreground when onBind asks
        // for the projection.
        startForeground()
    }

    override fun onBind(intent: Intent): IBinder {
        // resultCode and resultData are read from the bind intent; a missing resultCode reads as
        // 0.
        val resultCode: Int = intent.getIntExtra("resultCode", 0)
        val data: Intent? = intent.getParcelableExtra<Parcelable>("resultData") as? Intent
        val mgr: MediaProjectionManager = this@MediaProjectionService.getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        mMediaProjection = mgr.getMediaProjection(resultCode, data)
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        // The capture thread is stopped first, then the projection.
        handlerThread?.quitSafely()
        handlerThread = null
        mMediaProjection?.stop()
        mMediaProjection = null
    }

    private fun startForeground() {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var channelId = ""
        // Notification channels exist only from API 26, so the channel is created only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel()
        }
        startForeground(
            101, NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_cursor)
                .setContentTitle("MediaProjectionService")
                .setContentText("Screen sharing session.")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build()
        )
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): String {
        val channelId = "MediaProjectionService"
        val channelName = "Screen sharing session."
        val chan = NotificationChannel(
            channelId,
            channelName, NotificationManager.IMPORTANCE_HIGH
        )
        chan.lightColor = Color.BLUE
        // This replaces the HIGH importance passed to the constructor, so the channel is
        // registered with IMPORTANCE_NONE.
        chan.importance = NotificationManager.IMPORTANCE_NONE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)
        return channelId
    }

    /**
     * Posts a second foreground notification under id 1337 whose tap opens GarreRa.
     */
    fun runAsForeground(){
        val pendingIntent = PendingIntent.getActivity(this, 0,
            Intent(this, GarreRa::class.java), 0)
        startForeground(1337, NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.ic_end_meeting)
            .setContentTitle("MediaProjectionService")
            .setContentText("Screen sharing session.")
                .setContentIntent(pendingIntent).build())
    }

    /**
     * Needs mMediaProjection from onBind. If it is null, no virtual display is created, but the
     * reader and thread are still set up.
     */
    fun setupVirtualDisplay() {
        val wm = getSystemService(Service.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        mDensity = metrics.densityDpi
        val size = Point()
        // Real size includes system decorations, so capture covers the full panel.
        display.getRealSize(size)
        mWidth = size.x
        mHeight = size.y
        // RGBA_8888 takes 4 bytes per pixel, so on a 1080x2340 screen each of the two buffers is
        // 1080*2340*4 = 10,108,800 bytes.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2)

        // start capture reader
        handlerThread = HandlerThread(
            javaClass.simpleName,
            Process.THREAD_PRIORITY_BACKGROUND
        )
        handlerThread?.start()
        // Virtual display callbacks run on this background looper, not the main thread.
        val handler = Handler(handlerThread?.looper)
        mVirtualDisplay = mMediaProjection?.createVirtualDisplay(
            "ScreenCapture",
            mWidth, mHeight, mDensity,
            // mirrored screen sharing
            16,
            mImageReader.surface, null, handler
        )
        size.set(mWidth, mHeight)
        // With a null handler, image callbacks come on the calling thread's looper, not on
        // handlerThread.
        mImageReader.setOnImageAvailableListener(
            ImageAvailableListener(), null)
    }

    /**
     * Gives in-process clients the service instance directly.
     */
    inner class LocalBinder : Binder() {
        val service: MediaProjectionService
            get() = this@MediaProjectionService
    }
}
