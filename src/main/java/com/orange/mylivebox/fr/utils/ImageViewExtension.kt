/*
 * Loads bundled drawables and remote device icons into ImageViews with Glide, and scales a
 * background image through the view's matrix. fetchSVG turns an icon name into a URL through the
 * IErableCenter lookup and starts the load. Its placeholder is a bundled drawable picked by
 * getEmbeddedDrawableFromIconURL from the URL's file name, and a tint is set on the view
 * afterwards. The Activity overload skips all of this for a finishing or destroyed activity, then
 * hands over to the Context overload. updateBackgroundImageScale needs a drawable already set on
 * the view.
 */
package com.orange.mylivebox.fr.utils

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Matrix
import android.util.TypedValue
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.Glide
import com.orange.grd.erablecenterlib.DeviceIconType
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.mylivebox.fr.R

import kotlin.math.roundToInt

/**
 * centerInside only shrinks an image that is too big, while fitCenter scales up or down to fit the
 * view.
 */
fun ImageView.loadImageAsync(@DrawableRes resourceId: Int, centerInside: Boolean = false) {
    Glide.with(context).load(resourceId).apply {
        if (centerInside)
            // Inside apply, this is the Glide request, so the labelled this is needed to target
            // the ImageView.
            centerInside().into(this@loadImageAsync)
        else
            fitCenter().into(this@loadImageAsync)
    }
}

fun ImageView.fetchSVG(activity: Activity, erableCenter: IErableCenter, iconString: String, hasTint: TintOption = TintOption.NO_TINT) {
    if (!activity.isFinishing && !activity.isDestroyed)
        // The cast selects the Context overload rather than calling this function again.
        fetchSVG(activity as Context, erableCenter, iconString, hasTint)
}

fun ImageView.fetchSVG(context: Context, erableCenter: IErableCenter, iconString: String, hasTint: TintOption = TintOption.NO_TINT) {
    // If the lookup returns null, url is null and the placeholder falls back to ic_periph.
    val deviceIconTypeConstant: DeviceIconType? = erableCenter.getDeviceIconTypeConstant("DeviceIcon-" + iconString)
    val url = deviceIconTypeConstant?.url
    // The tint list is set on the view itself, so it covers both the placeholder and the loaded
    // image, and the else branch, reached by NO_TINT, sets black.
    when (hasTint) {
        TintOption.WHITE -> {
            Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .placeholder(getEmbeddedDrawableFromIconURL(context, url))
                    .into(this)
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.new_brand_white)))
        }
        TintOption.GREY -> {
            Glide.with(context)
                    .load(url)
                    .centerInside()
                    .placeholder(getEmbeddedDrawableFromIconURL(context, url))
                    .into(this)
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.new_brand_grey2)))
        }
        else -> {
            Glide.with(context)
                    .load(url)
                    .placeholder(getEmbeddedDrawableFromIconURL(context, url))
                    .into(this)
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.new_brand_black)))
        }
    }
}

// Looks up a bundled drawable named after the icon file in the URL, falling back to the generic device icon.
@DrawableRes
fun getEmbeddedDrawableFromIconURL(context: Context, iconURL: String?): Int {
    iconURL ?: return R.drawable.ic_periph
    // The URL needs a '.' after its last '/', or substring throws; for example ".../router.png"
    // yields "router".
    val iconType = iconURL.substring(iconURL.lastIndexOf('/') + 1, iconURL.lastIndexOf('.'))
    // getIdentifier returns 0 when the app has no drawable with that name.
    val resourceId: Int = context.resources.getIdentifier(iconType, "drawable", context.packageName)
    return when (resourceId) {
        0 -> R.drawable.ic_periph
        else -> resourceId
    }
}

// Scales the image uniformly so that it covers the target area.
fun ImageView.updateBackgroundImageScale(context: Context, isRunningOnTablet: Boolean, heightOnPhone: Int?) {
    // The matrix only takes effect when the view's scaleType is MATRIX.
    val matrix = this.imageMatrix
    val viewWidth: Int
    val viewHeight: Int
    if (isRunningOnTablet) {
        // On a tablet the target width is a fraction of the screen width, read from a float
        // dimension resource.
        val leftPaneWidthRatio = TypedValue().apply { context.resources.getValue(R.dimen.common_left_panel_width_constraint, this, true) }.float
        viewWidth = (context.resources.displayMetrics.widthPixels * leftPaneWidthRatio).roundToInt()
        viewHeight = context.resources.displayMetrics.heightPixels
    } else {
        viewWidth = context.resources.displayMetrics.widthPixels
        // A null heightOnPhone gives a height of 0, so the width ratio wins below.
        viewHeight = heightOnPhone ?: 0
    }
    val drawableWidth = this.getDrawable().intrinsicWidth
    val drawableHeight = this.getDrawable().intrinsicHeight
    // Comparing cross products picks the larger ratio without dividing: a 100x100 drawable in a
    // 200x400 area gives 40000 > 20000, so the scale is 400/100 = 4.
    val scale = if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
        viewHeight.toFloat().div(drawableHeight.toFloat())
    } else {
        viewWidth.toFloat().div(drawableWidth.toFloat())
    }
    // With no pivot the scaling is about the top-left corner, so any overflow is clipped on the
    // right or bottom.
    matrix.setScale(scale, scale)
    this.imageMatrix = matrix
}
