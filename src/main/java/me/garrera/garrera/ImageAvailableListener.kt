package me.garrera.garrera

import android.graphics.Bitmap
import android.media.Image
import android.media.ImageReader

internal class ImageAvailableListener : ImageReader.OnImageAvailableListener
{
    var lastBmp: Bitmap? = null
    private lateinit var bmp: Bitmap

    override fun onImageAvailable(reader: ImageReader)
    {
        var image: Image? = null
        try
        {
            image = reader.acquireLatestImage()
            if (image != null)
            {
                val width = image.width
                val height = image.height
                val planes = image.planes
                val buffer = planes[0].buffer
                val pixelStride = planes[0].pixelStride
                val rowStride = planes[0].rowStride
                // Rows may be padded past the pixel data. For example, width 1080, pixelStride 4
                // and rowStride 4352 give 32 bytes, so the bitmap is 1088 pixels wide.
                val rowPadding = rowStride - pixelStride * width
                // Rewind the plane's buffer before its pixels are copied into the bitmap.
                buffer.rewind()

                bmp = Bitmap.createBitmap(
                    width + rowPadding / pixelStride,
                    height,
                    Bitmap.Config.ARGB_8888
                )
                bmp.copyPixelsFromBuffer(buffer)

                // A copy is published, so recycling bmp in finally leaves lastBmp usable.
                lastBmp = bmp.copy(bmp.config, true)
                GarreRa.setImage(lastBmp)
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
        finally
        {
            if (::bmp.isInitialized)
                bmp.recycle()
            // Closing returns the image to the reader so further frames can be acquired.
            image?.close()
        }
    }
}
