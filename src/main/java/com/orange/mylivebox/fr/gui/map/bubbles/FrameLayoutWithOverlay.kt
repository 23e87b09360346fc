/*
 * Fills its area with a tint and cuts a circular hole in it whose edge fades back into the tint.
 * init prepares two paints: one that erases pixels, and one whose radial gradient stays
 * transparent over the inner three quarters of the radius, then blends to the tint at the rim.
 * displayHole stores the centre and radius, rebuilds the gradient and requests a redraw. Until it
 * is called, onDraw paints only the flat tint.
 */
package com.orange.mylivebox.fr.gui.map.bubbles

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.orange.mylivebox.fr.R

class FrameLayoutWithOverlay : FrameLayout {

    private val mTutorialColor = ContextCompat.getColor(context, R.color.grd_first_use_tutorials_background)
    private lateinit var mBackgroundPaint: Paint
    private lateinit var mBorderPaint: Paint
    private var mCx = -1f
    private var mCy = -1f
    private var mRadius = -1f

    private var stopsGradient: FloatArray? = null
    private lateinit var colorsGradient: IntArray
    private var radialGradient: RadialGradient? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        init()
    }

    private fun init() {
        // ViewGroups skip onDraw by default, so drawing has to be enabled explicitly.
        setWillNotDraw(false)
        // The hardware layer gives the CLEAR mode an offscreen buffer, so the hole erases pixels
        // within this view's own layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        mBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBackgroundPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // Stops at 0, 0.75 and 1 of the radius: with radius 100 the circle is fully transparent
        // out to 75, then fades to the tint at 100.
        stopsGradient = floatArrayOf(0f, .75f, 1f)
        colorsGradient = intArrayOf(0x00000000, 0x00000000, mTutorialColor)

        mBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBorderPaint.isDither = true
    }

    fun displayHole(x: Float, y: Float, radius: Float) {
        mCx = x
        mCy = y
        this.mRadius = radius

        radialGradient = RadialGradient(
            mCx,
            mCy,
            this.mRadius,
            colorsGradient,
            stopsGradient,
            Shader.TileMode.CLAMP
        )
        mBorderPaint.shader = radialGradient

        invalidate()

    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(mTutorialColor)
        // The initial -1 coordinates keep the hole hidden until displayHole supplies a centre.
        if (mCx >= 0 && mCy >= 0) {
            // The CLEAR circle removes the tint, then the gradient circle paints a soft rim back
            // over its edge.
            canvas.drawCircle(mCx, mCy, mRadius, mBackgroundPaint)
            canvas.drawCircle(mCx, mCy, mRadius, mBorderPaint)
        }
    }
}
