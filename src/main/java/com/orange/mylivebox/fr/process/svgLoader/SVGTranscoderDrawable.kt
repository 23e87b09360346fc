/*
 * Glide transcoder that turns a decoded SVG into a Drawable by rasterizing it with the bitmap
 * transcoder and wrapping the result.
 */
package com.orange.mylivebox.fr.process.svgLoader

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

/**
 * Convert the [SVG]'s internal representation to an Android-compatible one ([Drawable]).
 */
class SVGTranscoderDrawable(private val context: Context) : ResourceTranscoder<SVG, Drawable> {

    private val bitmapTranscoder = SVGTranscoderBitmap()

    override fun transcode(toTranscode: Resource<SVG>, options: Options): Resource<Drawable> {
        // Passing the context's resources lets the BitmapDrawable take the display density.
        val bitmap = bitmapTranscoder.transcode(toTranscode, options).get()
        return SimpleResource(BitmapDrawable(context.resources, bitmap))
    }
}
