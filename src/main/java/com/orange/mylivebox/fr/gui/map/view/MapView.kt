/*
 * Mirrors a MapAdapter as a map: for each adapter position it creates and binds a MapHolder, adds
 * the holder's view as a child and keeps the holder in holderCachingArray in adapter order. onDraw
 * strokes each cached holder's path before the children are drawn, choosing a paint by quality
 * level, dashing wifi links and taking alpha either from the shared alphaAnimator or from the
 * holder's own pathAlpha. Adapter notifications arrive through MapDataSetObserver, which rebuilds
 * everything on onChanged and patches cached holders and child views for range events. The stored
 * zoom level is handed to every holder created later, so new holders match existing ones.
 */
package com.orange.mylivebox.fr.gui.map.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.map.IMapClickListener
import com.orange.mylivebox.fr.gui.map.adapter.MapAdapter
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout.ZoomLevel
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.tools.logger.Logger

class MapView: RelativeLayout{

    private val LOG_TAG = MapView::class.java.name

    private lateinit var defaultPaint : Paint
    private lateinit var greyPaint : Paint
    private lateinit var unknownLevelPaint : Paint
    private lateinit var highLevelPaint : Paint
    private lateinit var mediumLevelPaint : Paint

    private var displayDebugRectangle : Boolean = false

    /**
     * Dash pattern of 5dp drawn, 5dp gap, phase 0, shared by every wifi path.
     */
    private val dashEffect: DashPathEffect = DashPathEffect(floatArrayOf(5.dp2px.toFloat(), 5.dp2px.toFloat()), 0f)

    /**
     * Runs 0 to 255 over 900 ms once init configures it; each update lands in animatedAlpha. That
     * value starts at 255, so animated paths are fully opaque before any fade has run.
     */
    private val alphaAnimator = ValueAnimator.ofInt(0, 255)
    private var animatedAlpha = 255
    /**
     * Set to true when a LiveboxHolder is inserted and reset to false when alphaAnimator ends;
     * public so code outside this class can read or set it.
     */
    var animateStaticElements : Boolean = false

    /**
     * Applied to every holder built by resetMap or onItemRangeInserted, so holders created after
     * setZoomLevel still get the current level.
     */
    private var currentZoomLevel : ZoomLevel = ZoomLevel.LEVEL_0

    private var adapter : MapAdapter? = null

    private val dataObserver = MapDataSetObserver()

    /**
     * Index i holds the holder bound to adapter position i; the range callbacks index into it with
     * adapter positions, so it must stay in step with the adapter.
     */
    private var holderCachingArray = ArrayList<MapAdapter.MapHolder>()

    private val mapListenerArray = ArrayList<IMapClickListener>()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Local copy of the mutable property so the null check below smart-casts.
        val adapter = adapter

        if (displayDebugRectangle && adapter != null) {
            canvas.drawRect(
                0f,
                0f,
                adapter.realWidth.dp2px.toFloat(),
                adapter.realHeight.dp2px.toFloat(),
                defaultPaint
            )
        }

        holderCachingArray.forEach {
            val mapHolderPath = it.path
            if (mapHolderPath != null) {
                // LOW and MEDIUM quality both use the yellow paint. The paints are shared between
                // holders, so alpha, path effect and width are set again for every holder below.
                val paint : Paint = when (it.qualityLevel) {
                    LiveboxIpDeviceInternal.QualityLevel.LOW_QUALITY -> mediumLevelPaint
                    LiveboxIpDeviceInternal.QualityLevel.MEDIUM_QUALITY -> mediumLevelPaint
                    LiveboxIpDeviceInternal.QualityLevel.HIGH_QUALITY -> highLevelPaint
                    LiveboxIpDeviceInternal.QualityLevel.UNKNOWN_QUALITY -> unknownLevelPaint
                    else -> defaultPaint
                }

                // Both branches assign alpha so a value left by the previous holder never leaks. A
                // pathAlpha of 0.5 gives 127, because 127.5 is truncated by toInt.
                if (it.isPathAnimated){
                    paint.alpha = animatedAlpha
                } else {
                    paint.alpha = (it.pathAlpha * 255).toInt()
                }

                // Cleared for wired links so dashes set for an earlier wifi holder do not carry
                // over.
                if (it.isWifi) {
                    paint.pathEffect = dashEffect
                } else {
                    paint.pathEffect = null
                }

                // Replaces the stroke width set in init for every drawn path.
                paint.strokeWidth = it.pathWidth.dp2px.toFloat()
                canvas.drawPath(mapHolderPath, paint)
            }
        }
    }

    private fun init(){

        // Only the appearing transition is animated
        val layoutTransition = LayoutTransition()

        // Only APPEARING stays enabled: added children fade in, while removals and layout changes
        // take effect immediately.
        layoutTransition.disableTransitionType(LayoutTransition.CHANGE_APPEARING)
        layoutTransition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)
        layoutTransition.disableTransitionType(LayoutTransition.CHANGING)
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING)
        layoutTransition.enableTransitionType(LayoutTransition.APPEARING)

        layoutTransition.setDuration(1000)

        // Created without a target; LayoutTransition sets each appearing child as the target, and
        // the update listener writes that child's alpha directly.
        val animator = ObjectAnimator.ofFloat(null, "alpha", 0f, 1f)
        animator.addUpdateListener {
            val value = it.animatedValue as Float

            val view = (it as ObjectAnimator).target as View
            view.alpha = value
        }

        layoutTransition.setAnimator(LayoutTransition.APPEARING, animator)

        setLayoutTransition(layoutTransition)

        // Slightly shorter than the 1000 ms child fade-in, so link fades finish first.
        alphaAnimator.duration = 900
        alphaAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animator: ValueAnimator) {
                animatedAlpha = animator.animatedValue as Int
                postInvalidateOnAnimation()
            }
        })
        alphaAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animateStaticElements = false
            }
        })

        // Default paint
        defaultPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply{
            color = ContextCompat.getColor(context, R.color.new_brand_black)
            strokeWidth = 5.dp2px.toFloat()
            style = Paint.Style.STROKE
        }

        // Grey paint
        greyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply{
            color = ContextCompat.getColor(context, R.color.new_brand_grey6)
        }

        // Unknown paint
        unknownLevelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply{
            color = ContextCompat.getColor(context, R.color.new_brand_black)
            strokeWidth = 3.dp2px.toFloat()
            style = Paint.Style.STROKE
        }

        // High paint
        highLevelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply{
            color = ContextCompat.getColor(context, R.color.map_green)
            strokeWidth = 3.dp2px.toFloat()
            style = Paint.Style.STROKE
        }

        // Medium paint
        mediumLevelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply{
            color = ContextCompat.getColor(context, R.color.map_yellow)
            strokeWidth = 3.dp2px.toFloat()
            style = Paint.Style.STROKE
        }

        setClipChildren(false)
        setClipToPadding(false)

        // With no adapter yet, this only clears the empty cache and invalidates.
        resetMap()

        // A ViewGroup skips onDraw by default; without this the paths would never be drawn.
        setWillNotDraw(false)
    }

    fun setDisplayDebugRectangle(display : Boolean) {
        displayDebugRectangle = display
    }

    fun setAdapter(newAdapter: MapAdapter?){

        // The old adapter is unregistered before the swap so its notifications stop reaching this
        // view.
        adapter?.unregisterAdapterDataObserver(dataObserver)
        adapter = newAdapter
        newAdapter?.registerAdapterDataObserver(dataObserver)

        // Rebuilds only when there is something to clear or create; setting a null adapter while
        // the cache is empty does nothing more.
        if (holderCachingArray.isNotEmpty() || (adapter != null && adapter!!.itemCount > 0)) {
            resetMap()
        }
    }

    /**
     * Existing holders are updated here; holders created later read currentZoomLevel.
     */
    fun setZoomLevel(level : ZoomLevel) {
        currentZoomLevel = level

        holderCachingArray.forEach {
            it.setZoomLevel(level)
        }
    }

    fun registerMapListener(mapListener: IMapClickListener) {
        mapListenerArray.add(mapListener)
    }

    inner class MapDataSetObserver : RecyclerView.AdapterDataObserver(){
        override fun onChanged() {
            Logger.d(LOG_TAG, "onChanged : reset the map")
            resetMap()
        }

        /**
         * Rebinds holders in place without creating views, with the end clamped to the cache size.
         * For positionStart 3, itemCount 5 and a cache of 6, indices 3 to 5 are rebound. Path
         * animation is switched off so updated links do not fade again.
         */
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            Logger.d(LOG_TAG, "onItemRangeChanged at $positionStart with count $itemCount")

            val currentArrayFinalSize = itemCount + positionStart

            val adapter = adapter

            if (adapter != null && positionStart >= 0) {
                if (positionStart < adapter.itemCount) {
                    val lastItemIndex = if (currentArrayFinalSize < holderCachingArray.size) currentArrayFinalSize else holderCachingArray.size

                    for (index in positionStart until lastItemIndex) {
                        adapter.bindViewHolder(holderCachingArray[index], index)
                        holderCachingArray[index].setPathAnimated(false)
                    }
                }

                invalidate()
            }
        }

        /**
         * The end is clamped to the adapter's count. For positionStart 2, itemCount 3 and an
         * adapter now holding 4 items, holders for 2 and 3 are created and inserted at those
         * indices, shifting later cache entries up.
         */
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            Logger.d(LOG_TAG, "onItemRangeInserted at $positionStart with count $itemCount")

            val adapter = adapter

            if (adapter != null && positionStart >= 0) {
                val currentArrayFinalSize = itemCount + positionStart
                val lastItemIndex = if (currentArrayFinalSize < adapter.itemCount) currentArrayFinalSize else adapter.itemCount

                for (index in positionStart until lastItemIndex) {
                    val holder = adapter.createViewHolder(this@MapView, adapter.getItemViewType(index)) as MapAdapter.MapHolder
                    adapter.bindViewHolder(holder, index)
                    holder.setZoomLevel(currentZoomLevel)
                    holderCachingArray.add(index, holder)
                    addView(holder.view)
                    // New paths draw with animatedAlpha; animateLink starts the fade only if it is
                    // idle, otherwise new paths join the running fade at its current value.
                    holderCachingArray[index].setPathAnimated(true)
                    if (holder is MapAdapter.LiveboxHolder) {
                        animateStaticElements = true
                    }
                }

                animateLink()

                invalidate()
            }
        }

        /**
         * Holders are collected first and then removed by identity, because removing by index
         * while looping would shift later entries and skip some. The end is clamped to the cache
         * size, and the adapter is not consulted.
         */
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            Logger.d(LOG_TAG, "onItemRangeRemoved at $positionStart with count $itemCount")

            if (positionStart >= 0) {
                val currentArrayFinalSize = itemCount + positionStart
                val lastItemIndex = if (currentArrayFinalSize < holderCachingArray.size) currentArrayFinalSize else holderCachingArray.size

                val listToBeDeleted = ArrayList<MapAdapter.MapHolder>()

                for (index in positionStart until lastItemIndex) {
                    listToBeDeleted.add(holderCachingArray[index])
                }

                listToBeDeleted.forEach {
                    removeView(it.view)
                    holderCachingArray.remove(it)
                }

                invalidate()
            }
        }
    }

    /**
     * Recreates a holder for every adapter position in order and marks each as animated. The fade
     * is not started here, so these paths draw at the current animatedAlpha, which is 255 before
     * any fade and after one ends.
     */
    private fun resetMap(){
        holderCachingArray.clear()
        removeAllViews()

        val adapter = adapter

        if (adapter != null && adapter.itemCount  > 0) {
            for (index in 0 until adapter.itemCount) {
                val holder = adapter.createViewHolder(this, adapter.getItemViewType(index)) as MapAdapter.MapHolder
                adapter.bindViewHolder(holder, index)
                holder.setZoomLevel(currentZoomLevel)
                holderCachingArray.add(holder)

                addView(holder.view)
                holderCachingArray[index].setPathAnimated(true)
            }
        }

        invalidate()
    }

    /**
     * Not restarted while running, so several insertions in a row share a single fade.
     */
    private fun animateLink(){
        if (!alphaAnimator.isRunning) {
            alphaAnimator.start()
        }
    }
}
