/*
 * Provides view helpers that fade views in and out, tint chevron icons and text, and rotate
 * chevrons. Fades run for 300 ms on alpha. Showing sets VISIBLE as the fade starts, while hiding
 * sets GONE only when the fade to 0 ends. Accent tints come from accentColorRes, which follows the
 * configured design, and open/close pair a rotation with a tint.
 */
package com.orange.authentication.manager.ui.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.ThemeStyler

// Accent color resource of the configured design
private val View.accentColorRes
    get() = if (ClientAuthenticationApiImplTwoScreen.getConfiguration().hasOrangeDesign()) R.color.was_sdk_colorAccent else R.color.was_sdk_sosh_main1

/**
 * The animated path fades from the current alpha to 1. Visibility flips when the animation starts
 * so the fade can be seen, and this listener replaces any earlier one on the view's animator.
 */
fun View.visible(animated: Boolean = true) {
    if (animated) {
        animate().setDuration(300)
            .alpha(1f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    visibility = View.VISIBLE
                }
            })
    } else {
        // Without animation alpha is restored at once and visibility changes.
        alpha = 1f
        visibility = View.VISIBLE
    }
}

fun View.gone(animated: Boolean = true) {
    setVisibilityAnimated(this, View.GONE, animated)
}

fun AppCompatButton.applyChevron() {
    ContextCompat.getDrawable(context, ThemeStyler.getChevronIcon())?.let {
        DrawableCompat.setTint(it, ContextCompat.getColor(context, accentColorRes))
        setCompoundDrawablesWithIntrinsicBounds(null, null, it, null)
    }
}

fun AppCompatImageView.applyChevronIcon() = ThemeStyler.applyChevronStyle(this)

/**
 * The rotation is absolute, not additive, so close always ends at 90 degrees and open at -90,
 * however often each is called.
 */
fun AppCompatImageView.animateRotation(angle: Float) {
    animate()
        .rotation(angle)
        .setDuration(170)
        .setInterpolator(LinearInterpolator())
        .start()
}

fun AppCompatImageView.tint(colorRes: Int) {
    setColorFilter(ContextCompat.getColor(context, colorRes))
}

fun AppCompatImageView.close(colorRes: Int) {
    animateRotation(90f)
    setColorFilter(ContextCompat.getColor(context, colorRes))
}

fun AppCompatImageView.open() {
    animateRotation(-90f)
    setColorFilter(ContextCompat.getColor(context, accentColorRes))
}

fun AppCompatImageView.updateTint(useAccent: Boolean, colorRes: Int) =
    run { ContextCompat.getColor(context, if (useAccent) accentColorRes else colorRes).run { setColorFilter(this) } }

fun AppCompatImageView.updateTintWithCallback(
    useAccent: Boolean,
    colorRes: Int = R.color.was_sdk_black,
    completion: () -> Unit = {}
) {
    when (useAccent) {
        true -> open()
        else -> close(colorRes)
    }.run {
        // completion runs right after the 170 ms rotation is started, not when it finishes.
        completion()
    }
}

fun AppCompatTextView.setTextTint(useAccent: Boolean, colorRes: Int = R.color.was_sdk_black) =
    run { ContextCompat.getColor(context, if (useAccent) accentColorRes else colorRes).run { setTextColor(this) } }

/**
 * Only GONE counts as hidden, so INVISIBLE views and views still fading out report false.
 */
val View.isHidden get() = visibility == View.GONE

/**
 * Both branches use the animated defaults.
 */
fun View.setHidden(hidden: Boolean) = if (hidden) gone() else visible()

fun View.toggle() {
    // The toggle skips animation and leaves alpha as it is, so a view hidden by an animated gone()
    // becomes VISIBLE but still has alpha 0.
    visibility = if (visibility == View.VISIBLE){
        View.GONE
    } else{
        View.VISIBLE
    }
}

private fun setVisibilityAnimated(view: View, visibility: Int, animated: Boolean) {
    if (animated) {
        view.animate().setDuration(300)
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    view.setVisibility(visibility)
                }
            })
    } else {
        // Hiding without animation keeps the current alpha, unlike visible(false), which resets it
        // to 1.
        view.setVisibility(visibility)
    }
}
