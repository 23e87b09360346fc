/*
 * Feeds screen frames to the OpenTok video capturer by polling on a Handler loop at a fixed rate.
 * startCapture posts a runnable that picks its source on each tick from the session manager's
 * current mode. In application sharing it takes a screenshot of the given activity's window;
 * otherwise it reads the bitmap last passed to setImage. Either way the pixels are copied into a
 * shared int buffer, which is resized when the dimensions change, and passed to
 * provideIntArrayFrame. The runnable re-posts itself only while capture is started and not paused;
 * stopCapture cancels it and onResume restarts it.
 */
package me.garrera.garrera.MediaService.OpenTok

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.util.Log
import com.jraska.falcon.Falcon
import com.opentok.android.BaseVideoCapturer
import me.garrera.garrera.MediaService.SessionManager
import me.garrera.garrera.GarreRa
import me.garrera.garrera.utils.SessionMode

class OpenTokScreenShareCapturer: BaseVideoCapturer() {

    companion object {
        private val TAG = OpenTokScreenShareCapturer::class.java.name
        var mediaProjectionBmp: Bitmap? = null
        /**
         * The running loop reads the new bitmap on its next tick. The field lives in the
         * companion, so every capturer instance shares it.
         */
        fun setImage(bmp: Bitmap?) {
            mediaProjectionBmp = bmp
        }
        private var FPS = 30
    }

    var activity: Activity? = null

    override fun init() {
        mCapturerHasStarted = false
        mCapturerIsPaused = false
        mCapturerSettings = BaseVideoCapturer.CaptureSettings()
        mCapturerSettings!!.fps = FPS
        mCapturerSettings!!.width = mWidth
        mCapturerSettings!!.height = mHeight
        // pixel format id, same as the one passed with each frame
        mCapturerSettings!!.format = 2
    }

    override fun startCapture(): Int {
        mCapturerHasStarted = true
        mFrameProducerHandler.postDelayed(mFrameProducer, mFrameProducerIntervalMillis)
        return 0
    }

    override fun stopCapture(): Int {
        mCapturerHasStarted = false
        mFrameProducerHandler.removeCallbacks(mFrameProducer)
        return 0
    }

    override fun isCaptureStarted(): Boolean {
        return mCapturerHasStarted
    }

    override fun getCaptureSettings(): BaseVideoCapturer.CaptureSettings? {
        return mCapturerSettings
    }

    override fun onPause() {
        mCapturerIsPaused = true
    }

    override fun onResume() {
        mCapturerIsPaused = false
        // Removing the callback first keeps a second copy of the loop from running if one is still
        // queued.
        mFrameProducerHandler.removeCallbacks(mFrameProducer)
        mFrameProducerHandler.postDelayed(mFrameProducer, mFrameProducerIntervalMillis)
    }

    override fun destroy() {}





    private var mCapturerSettings: BaseVideoCapturer.CaptureSettings? = null
    private var mCapturerHasStarted = false
    private var mCapturerIsPaused = false

    private var frameBuffer: IntArray? = null
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    private var mFrameProducerHandler: Handler = Handler()
    /**
     * Integer division gives 1000 / 30 = 33 ms, which is about 30 frames a second.
     */
    private val mFrameProducerIntervalMillis: Long = 1000 / FPS.toLong()
    private val TAG = OpenTokScreenShareCapturer::class.java.name

    private val mFrameProducer = object : Runnable {
        var lastBmp: Bitmap? = null

        override fun run() {
            if (SessionManager.instance.currentMode == SessionMode.application_sharing) {
                appScreenShare()
            } else {
                fullScreenShare()
            }
        }

        private fun appScreenShare() {
            var bmp: Bitmap?
            var width: Int
            var height: Int

            val decorView = activity?.window?.decorView ?: return
            width = decorView.width
            height = decorView.height

            // The buffer is reallocated only when the size changes; for example, 1080x1920 needs
            // 2,073,600 ints. Otherwise the same buffer is reused for each frame.
            if (frameBuffer == null || mWidth != width || mHeight != height) {
                mWidth = width
                mHeight = height
                frameBuffer = IntArray(mWidth * mHeight)
            }


            // While the app is in the background, nothing is captured and this method does not
            // re-post itself, so the loop stays stopped until onResume posts it again.
            if (!GarreRa.isInBackground) {
                try {
                    bmp = Falcon.takeScreenshotBitmap(activity)
                    if (bmp != null) {
                        bmp.getPixels(frameBuffer, 0, width, 0, 0, width, height)
                        provideIntArrayFrame(frameBuffer, 2, width, height, 0, false)
                    }

                    if (mCapturerHasStarted && !mCapturerIsPaused) {
                        mFrameProducerHandler.postDelayed(this, mFrameProducerIntervalMillis)
                    }
                } catch (ex: Exception) {
                    Log.d(TAG, "Could not take snapshots")
                    if (mCapturerHasStarted && !mCapturerIsPaused) {
                        mFrameProducerHandler.postDelayed(this, mFrameProducerIntervalMillis)
                    }
                }
            }
        }

        private fun fullScreenShare() {
            var width = 0
            var height = 0
            // A frame is sent when the bitmap reference has changed, or on every tick while the
            // session is started, even if the same bitmap repeats.
            if (mediaProjectionBmp != lastBmp || SessionManager.instance.isSessionStarted) {
                lastBmp = mediaProjectionBmp
                if (lastBmp != null) {
                    width = lastBmp!!.width
                    height = lastBmp!!.height
                    if (frameBuffer == null || mWidth != width || mHeight != height) {
                        mWidth = width
                        mHeight = height
                        frameBuffer = IntArray(mWidth * mHeight)
                    }
                    lastBmp?.getPixels(frameBuffer, 0, width, 0, 0, width, height)
                    provideIntArrayFrame(frameBuffer, 2, width, height, 0, false)
                }
            }
            if (mCapturerHasStarted && !mCapturerIsPaused) {
                mFrameProducerHandler.postDelayed(this, mFrameProducerIntervalMillis)
            }
        }
    }

}
