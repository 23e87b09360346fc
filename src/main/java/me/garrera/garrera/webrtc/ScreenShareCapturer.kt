package me.garrera.garrera.webrtc

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES20
import android.opengl.GLUtils
import android.os.Handler
import android.util.Log

import com.jraska.falcon.Falcon

import me.garrera.garrera.MediaService.SessionManager
import me.garrera.garrera.utils.SessionMode

import org.webrtc_clone.CapturerObserver
import org.webrtc_clone.SurfaceTextureHelper
import org.webrtc_clone.TextureBufferImpl
import org.webrtc_clone.ThreadUtils
import org.webrtc_clone.VideoCapturer
import org.webrtc_clone.VideoFrame
import org.webrtc_clone.YuvConverter

class ScreenShareCapturer : VideoCapturer {

    private var started = false
    private var capturerObs : CapturerObserver? = null
    private var appContext : Context? = null
    private var surTexture : SurfaceTextureHelper? = null
    var activity: Activity? = null
    private var fps = 3
    private val frameProducer = FrameProducer()
    /**
     * Bound to the looper of the thread that constructs the capturer, so every FrameProducer run
     * happens on that thread.
     */
    private val frameProducerHandler: Handler = Handler()
    /**
     * Computed once at construction from the initial fps of 3, so 1000 / 3 = 333 ms. The fps
     * passed to startCapture does not change it.
     */
    private val mFrameProducerIntervalMillis: Long = (1000 / fps).toLong()

    companion object {
        private val TAG = ScreenShareCapturer::class.java.name
        var mediaProjectionBmp: Bitmap? = null
    }

    override fun initialize(
        surfaceTextureHelper: SurfaceTextureHelper,
        applicationContext: Context,
        capturerObserver : CapturerObserver
    ) {
        surTexture = surfaceTextureHelper
        appContext = applicationContext
        capturerObs = capturerObserver
    }

    override fun startCapture(width: Int, height: Int, fps: Int) {
        Log.d(TAG, "startCapture width:" + width + " height:" + height + " fps:" + fps)
        startCapture(fps)
        capturerObs?.onCapturerStarted(true)
    }

    override fun stopCapture() {
        Log.d(TAG, "stopCapture")
        if (!started) return
        started = false
        frameProducerHandler.removeCallbacks(frameProducer)

        capturerObs?.onCapturerStopped()
    }

    override fun changeCaptureFormat(width: Int, height: Int, framerate: Int) {
        Log.d(TAG, "changeCaptureFormat width:" + width + " height:" + height + " fps:" + framerate)
    }

    override fun dispose() {
        Log.d(TAG, "dispose")
    }

    private fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        matrix.postScale(-1f, 1f, source.width.toFloat(), source.height.toFloat());
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    private fun scaleBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false)
    }

    private fun startCapture(fps : Int) {
        this.fps = fps
        started = true
        frameProducerHandler.post(frameProducer)
    }

    inner class FrameProducer : Runnable {
        private val textures = IntArray(1)
        private var width = 0
        private var height = 0
        internal var buffer: TextureBufferImpl? = null
        internal val yuvConverter = YuvConverter()
        private var lastBmp : Bitmap? = null

        override fun run() {
            // The mode is read on every run, so a mode switch applies from the next frame.
            if (SessionManager.instance.currentMode == SessionMode.application_sharing) {
                appScreenShare()
            } else {
                fullScreenShare()
            }
            loop()
        }

        private fun appScreenShare() {
            if (activity != null)
            {
                try {
                    val bitmap = Falcon.takeScreenshotBitmap(activity)
                    if (bitmap != null) {
                        // A 180° rotation followed by a horizontal mirror nets a vertical flip.
                        val rotated = rotateBitmap(bitmap, 180f)
                        bitmap.recycle()

                        // The texture and buffer are recreated only on the first frame or when the
                        // screenshot size changes.
                        if (buffer == null || width != rotated.width || height != rotated.height) {
                            width = rotated.width
                            height = rotated.height
                            // Generate texture
                            ThreadUtils.invokeAtFrontUninterruptibly(surTexture!!.handler, Runnable {
                                GLES20.glGenTextures(1, textures, 0)
                            })
                            buffer = TextureBufferImpl(
                                width,
                                height,
                                VideoFrame.TextureBuffer.Type.RGB,
                                textures[0],
                                Matrix(),
                                surTexture!!.handler,
                                yuvConverter, null
                            )
                        }
                        publishFrame(rotated, 0)
                    }
                } catch (e: Exception) {
                    Log.d(TAG,"Could not take snapshots")
                }
            }
        }

        private fun fullScreenShare()
        {
            // Sends a frame when the shared bitmap reference has changed, or on every run while
            // the session is started, even if it is unchanged.
            if (mediaProjectionBmp != lastBmp || SessionManager.instance.isSessionStarted) {
                lastBmp = mediaProjectionBmp
                lastBmp?.let { bitmap ->
                    val width = bitmap.width
                    val height = bitmap.height

                    val captureTimeNs = System.nanoTime()
                    capturerObs!!.onCapturerStarted(true)

                    if (buffer == null || this.width != width || this.height != height) {
                        this.width = width
                        this.height = height

                        ThreadUtils.invokeAtFrontUninterruptibly(surTexture!!.handler, Runnable {
                            GLES20.glGenTextures(1, textures, 0)
                        })
                        buffer = TextureBufferImpl(
                            width,
                            height,
                            VideoFrame.TextureBuffer.Type.RGB,
                            textures[0],
                            Matrix(),
                            surTexture!!.handler,
                            yuvConverter, null
                        )
                    }

                    publishFrame(bitmap.copy(bitmap.config, false), captureTimeNs)
                }
            }
        }

        private fun publishFrame(bitmap: Bitmap, captureTimeNs : Long) : Boolean {
            // The GL upload and YUV conversion run on the SurfaceTextureHelper handler thread, so
            // the texture calls there use its GL context.
            return surTexture!!.handler.post {
                // create VideoFrame
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, buffer!!.textureId)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                val i420Buf = yuvConverter.convert(buffer as VideoFrame.TextureBuffer)
                // With a captureTimeNs of 0, the timestamp is simply System.nanoTime().
                val frame = VideoFrame(i420Buf, 0, if (captureTimeNs == 0L) System.nanoTime() else captureTimeNs)
                capturerObs!!.onFrameCaptured(frame)
                // The bitmap is recycled once uploaded, so the caller must not reuse it after
                // publishFrame.
                bitmap.recycle()
                i420Buf.release()
            }
        }

        internal fun loop() {
            // stopCapture clears started, so a run already in progress does not post another run.
            if(started)
             frameProducerHandler.postDelayed(this, mFrameProducerIntervalMillis)
        }
    }

    override fun isScreencast(): Boolean {
        return true
    }
}
