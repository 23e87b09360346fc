package com.orange.mylivebox.fr.utils

import android.content.res.Resources
import android.util.DisplayMetrics

/** from dp to px */
val Int.dp2px: Int get() = run {
    // Scales by densityDpi/160 and rounds. Example: 10 dp at 480 dpi gives 30 px. Uses system
    // metrics, not a per-context configuration.
    Math.round(this * (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat()))
}

/** from px to dp */
val Int.px2dp: Int get() = run {
    Math.round(this * (DisplayMetrics.DENSITY_DEFAULT.toFloat() / Resources.getSystem().displayMetrics.densityDpi))
}

/** from sp to px */
val Int.sp2px: Int get() = run {
    (this * (Resources.getSystem().displayMetrics.scaledDensity) + 0.5).toInt()
}
