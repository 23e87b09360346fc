/*
 * Glide decoder that parses an input stream into an AndroidSVG document and resizes it to the
 * width and height Glide requests. Because handles accepts every stream, a document that cannot be
 * parsed surfaces from decode as an IOException.
 */
package com.orange.mylivebox.fr.process.svgLoader

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

/**
 * This Glide ResourceDecoder will decode an [SVG] from an input stream.
 *
 */
class SVGDecoder : ResourceDecoder<InputStream, SVG> {
    override fun handles(source: InputStream, options: Options) = true

    @Throws(IOException::class)
    override fun decode(source: InputStream, width: Int, height: Int, options: Options): Resource<SVG> {
        var svg: SVG?
        try {
            svg = SVG.getFromInputStream(source)
            // Sets the view box to the document's own size before that size is overwritten, so the
            // drawing keeps its coordinate space; e.g. a 24x24 document requested at 96x96 gets
            // view box 0,0,24,24.
            if (null == svg.documentViewBox) {
                svg.setDocumentViewBox(0f, 0f, svg.documentWidth, svg.documentHeight)
            }
            svg.setDocumentWidth(width.toFloat())
            svg.setDocumentHeight(height.toFloat())
        } catch (ex: SVGParseException) {
            throw IOException("Cannot get SVG from stream", ex)
        }

        return SimpleResource(svg)
    }
}
