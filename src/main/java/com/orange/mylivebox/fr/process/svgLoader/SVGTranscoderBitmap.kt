/*
 * Glide transcoder that rasterizes a decoded SVG into an ARGB_8888 bitmap, sized from the
 * document's width and height or, when those are not positive, from its view box.
 */
package com.orange.mylivebox.fr.process.svgLoader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

/**
 * Convert the [SVG]'s internal representation to an Android-compatible one ([Bitmap]).
 */
class SVGTranscoderBitmap : ResourceTranscoder<SVG, Bitmap> {
    override fun transcode(toTranscode: Resource<SVG>, options: Options): Resource<Bitmap> {
        val svg = toTranscode.get()
        val initialWidth = svg.documentWidth.toInt()
        // A width of zero or less falls back to the view box span; e.g. left 0 and right 48 give
        // 48. The same rule applies to height below.
        val width = if (initialWidth > 0) initialWidth else (svg.documentViewBox.right - svg.documentViewBox.left).toInt()
        val initialHeight = svg.documentHeight.toInt()
        val height = if (initialHeight > 0) initialHeight else (svg.documentViewBox.bottom - svg.documentViewBox.top).toInt()
        // Records the SVG into a Picture at the chosen size, then replays it onto a new bitmap of
        // exactly those dimensions.
        val drawable =  PictureDrawable(svg.renderToPicture(width, height))
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawPicture(drawable.picture)
        return SimpleResource(bitmap)
    }
}
