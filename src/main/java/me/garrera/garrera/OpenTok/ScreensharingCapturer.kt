/*
 * Feeds screen frames to OpenTok as a custom video capturer, either by screenshotting an app
 * activity or by forwarding a bitmap set from outside through setImage. A self-rescheduling
 * Runnable on a Handler picks the source from the session mode, copies pixels into a shared int
 * buffer and hands them to provideIntArrayFrame. startCapture, stopCapture, onPause and onResume
 * only flip two flags and add or remove the pending Runnable; each run reposts itself only while
 * capture is started and not paused. The buffer and the width and height fields are shared by both
 * sources and are reallocated whenever the frame size changes.
 */
package me.garrera.garrera.OpenTok

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.util.Log

import com.jraska.falcon.Falcon
import com.opentok.android.BaseVideoCapturer

import me.garrera.garrera.MediaService.SessionManager
import me.garrera.garrera.GarreRa
import me.garrera.garrera.utils.SessionMode

class ScreensharingCapturer : BaseVideoCapturer() {

    companion object {
        /**
         * Latest externally captured screen bitmap, shared by every capturer instance and read on
         * each full-screen run.
         */
        var mediaProjectionBmp: Bitmap? = null
        private val TAG = ScreensharingCapturer::class.java.name
        /**
         * Drives both the reported settings fps and the repost interval.
         */
        private var FPS = 30

        /**
         * Sets screenshot bitmap to be transferred to opentok [fullScreenShare method]
         */
        fun setImage(lastBmp: Bitmap?) {
            // Only the reference is stored; fullScreenShare sends it on its next run when the
            // reference has changed or the session has started.
            mediaProjectionBmp = lastBmp
        }
    }

    private val instanceTag = ScreensharingCapturer::class.java.name

    /**
     * Source for application-mode screenshots; while null, appScreenShare sends nothing and does
     * not repost.
     */
    var activity: Activity? = null
    /**
     * Reused pixel buffer of mWidth * mHeight ints, for example 1080 x 1920 gives 2,073,600
     * entries, allocated again only when the size changes.
     */
    private var frameBuffer: IntArray? = null
    private var mCapturerSettings: CaptureSettings? = null
    private var mWidth = 0
    private var mHeight = 0
    private var mCapturerHasStarted = false
    private var mCapturerIsPaused = false

    // Capturer params
    private var mFrameProducerHandler: Handler = Handler()
    /**
     * Integer division: 1000 / 30 gives a 33 ms delay between runs, a little over 30 frames per
     * second.
     */
    private val mFrameProducerIntervalMillis = (1000 / FPS).toLong()

    private val mFrameProducer = object : Runnable {

        var lastBmp: Bitmap? = null

        override fun run() {
            // The mode is checked on every run, so switching modes mid-capture changes the source
            // on the next frame.
            when (SessionManager.instance.currentMode) {
                SessionMode.application_sharing -> appScreenShare()
                else -> fullScreenShare()
            }
        }

        /**
         * Transfers application screenshot to opentok instance
         */
        private fun appScreenShare() {
            activity?.window?.decorView?.let { view ->
                val width = view.width
                val height = view.height
                // The buffer is resized to the decor view's size, not to the screenshot's size.
                if (frameBuffer == null || mWidth != width || mHeight != height) {
                    mWidth = width
                    mHeight = height
                    frameBuffer = IntArray(mWidth * mHeight)
                }
                // The next frame is not posted in the background or when there is no activity.
                // The loop then restarts only via startCapture or onResume.
                if (!GarreRa.isInBackground) {
                    activity?.let {
                        try {
                            val bitmapScreenShot = Falcon.takeScreenshotBitmap(it)
                            if (bitmapScreenShot != null) {
                                // Copies rows with a stride of the view width into the shared
                                // buffer before handing it to OpenTok.
                                bitmapScreenShot.getPixels(frameBuffer, 0, width, 0, 0, width, height)
                                // Sends with the same format code 2 that init puts in the
                                // settings, no rotation and no mirroring.
                                provideIntArrayFrame(frameBuffer, 2, width, height, 0, false)
                            }

                            // Reposting only under these flags is what ends the loop after
                            // stopCapture or onPause.
                            if (mCapturerHasStarted && !mCapturerIsPaused) {
                                mFrameProducerHandler.postDelayed(this, mFrameProducerIntervalMillis)
                            }
                        } catch (e: Exception) {
                            Log.d(instanceTag, "Could not take snapshots")
                            if (mCapturerHasStarted && !mCapturerIsPaused) {
                                mFrameProducerHandler.postDelayed(this, mFrameProducerIntervalMillis)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Transfers screenshot bitmap to opentok instance
         */
        private fun fullScreenShare() {
            // Without a new bitmap, a frame is still re-sent while the session is started; when
            // the bitmap is null, nothing is sent.
            if (mediaProjectionBmp != lastBmp || SessionManager.instance.isSessionStarted) {
                lastBmp = mediaProjectionBmp
                lastBmp?.let { bmp ->
                    val width = bmp.width
                    val height = bmp.height
                    if (frameBuffer == null || mWidth != width || mHeight != height) {
                        mWidth = width
                        mHeight = height
                        frameBuffer = IntArray(mWidth * mHeight)
                    }
                    lastBmp?.getPixels(frameBuffer, 0, width, 0, 0, width, height)
                    provideIntArrayFrame(frameBuffer, 2, width, height, 0, false)
                }
            }
            // Reposts even when nothing was sent this run, so a later setImage is picked up within
            // one interval.
            if (mCapturerHasStarted && !mCapturerIsPaused) {
                mFrameProducerHandler.postDelayed(this, mFrameProducerIntervalMillis)
            }
        }
    }

    init {
        // Handler() binds to the Looper of the thread creating the capturer, so every frame run
        // executes on that thread, which must have a Looper.
        mFrameProducerHandler = Handler()
    }

    override fun init() {
        mCapturerHasStarted = false
        mCapturerIsPaused = false
        mCapturerSettings = CaptureSettings()
        mCapturerSettings?.fps = FPS
        // mWidth and mHeight are still 0 here unless a frame has already been produced, so the
        // settings start as 0 x 0.
        mCapturerSettings?.width = mWidth
        mCapturerSettings?.height = mHeight
        mCapturerSettings?.format = 2
    }


    override fun startCapture(): Int {
        mCapturerHasStarted = true
        // The first frame runs one interval after start; the return value 0 is reported to
        // OpenTok.
        mFrameProducerHandler.postDelayed(mFrameProducer, mFrameProducerIntervalMillis)
        return 0
    }

    override fun stopCapture(): Int {
        mCapturerHasStarted = false
        // Removing the pending run plus clearing the flag stops the loop; a run already executing
        // will not repost.
        mFrameProducerHandler.removeCallbacks(mFrameProducer)
        return 0
    }

    override fun isCaptureStarted(): Boolean {
        return mCapturerHasStarted
    }

    override fun getCaptureSettings(): CaptureSettings? {
        return mCapturerSettings
    }

    override fun onPause() {
        // Only a flag: any pending run still executes once, then does not repost.
        mCapturerIsPaused = true
    }

    override fun onResume() {
        mCapturerIsPaused = false
        // Removing first leaves exactly one pending run, even if a paused run is still queued.
        mFrameProducerHandler.removeCallbacks(mFrameProducer)
        mFrameProducerHandler.postDelayed(mFrameProducer, mFrameProducerIntervalMillis)
    }

    override fun destroy() {
        // Nothing
    }
}
