package com.orange.mylivebox.fr.gui.common

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.devices.adapters.DeviceRecyclerAdapter
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.mylivebox.fr.utils.sp2px
import kotlin.math.min

// ItemTouchHelper callback that reveals a button behind a swiped item
class SwipeRecyclerItemController(
        var context: Context,
        var button: SwipeRecyclerItemButton,
        private var onButtonClick: SwipeButtonActionInterface
) : ItemTouchHelper.Callback() {

    //region properties

    private var buttonInstance: RectF? = null
    /**
     * Holder whose button onDraw paints. It is null once the button is closed, and then nothing is
     * drawn.
     */
    private var currentItemViewHolder: RecyclerView.ViewHolder? = null
    /**
     * True after a touch up or cancel. While it is set, convertToAbsoluteDirection returns 0, so
     * the release does not complete a swipe and the item is not dismissed.
     */
    private var swipeBack = false
    private var buttonShowedState = ButtonState.GONE
    /**
     * Set only by an ACTION_DOWN inside the button. The click needs both the down and the up
     * inside the button.
     */
    private var buttonDownTouched = false
    /**
     * Read once at construction, so later changes to button.widthInDp do not resize the button.
     */
    private val buttonWidthInDp = button.widthInDp
    private val verticalLinePaddingInDp = 15
    private val iconVerticalMarginInDp = 10
    private val verticalLineSeparatorColor = R.color.new_brand_grey4

    //endregion

    //region constants

    enum class ButtonState {
        GONE,
        VISIBLE
    }

    companion object {
        @JvmField
        var DELETE = 0
    }

    //endregion

    //region callbacks

    interface SwipeButtonActionInterface {
        /**
         * position is the holder's adapterPosition at touch up, and can be
         * RecyclerView.NO_POSITION.
         */
        fun performActionDeviceItem(buttonId: Int, position: Int)
    }

    //endregion

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Drag flags are 0, so no reordering happens here.
        return false
    }

    /**
     * Specifies where user can swipe in the recycler view's item
     *
     * @param recyclerView The recycler view for which the actions will be performed
     * @param viewHolder The view holder to which this callback is attached
     */
    @Override
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Swipe toward START only, and only for a DeviceViewHolder whose connected is false. Every
        // other holder gets 0 flags and cannot be swiped.
        return ItemTouchHelper.Callback.makeMovementFlags(0,
                if (viewHolder is DeviceRecyclerAdapter.DeviceViewHolder &&
                        !viewHolder.connected) ItemTouchHelper.START else 0)
    }

    /**
     * Called by the ItemTouchHelper when the user interaction with an element is over and it
     * also completed its animation. This is a good place to send feedback for the end user or
     * revert back UI to the old state.
     *
     * @param viewHolder The view holder for which the movement has ended, not used right now
     * @param direction The ItemTouchHelper direction
     */
    @Override
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    /**
     * Return 0 if swipe back gesture is over (end of the animation), or the correct direction
     * otherwise, if still in progress
     *
     * @param flags
     * @param layoutDirection LTR or RTL
     * @return 0 if gesture but not yet to show a button, or a direction otherwise
     */
    @Override
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        if (swipeBack) {
            // here, not yet to show button, so return 0
            swipeBack = buttonShowedState != ButtonState.GONE
            // No allowed direction, so ItemTouchHelper animates the item back instead of swiping
            // it away.
            return 0
        } else {
            return super.convertToAbsoluteDirection(flags, layoutDirection)
        }
    }

    /**
     * Callback triggered while a view is swiped
     *
     * We check when user has stopped swiping the view, show the button, by calling a particular
     * method
     *
     * @param c The canvas which RecyclerView is drawing its children
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to
     * @param viewHolder The ViewHolder which is being interacted by the User or it was interacted
     * and simply animating to its original position
     * @param dX The horizontal distance moved in screen pixels. If the RecyclerView is horizontal,
     * this value can be negative.
     * @param dY The vertical distance moved in screen pixels. If the RecyclerView is vertical,
     * this value can be negative.
     * @param actionState The type of interaction on the View. Either ACTION_STATE_DRAG or ACTION_STATE_SWIPE.
     * @param isCurrentlyActive True if this view is currently being controlled by the user or false it is simply animating back to its original state.
     */
    @Override
    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val buttonWidthWithoutPadding = buttonWidthInDp.dp2px

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // While the button is visible, dX is capped at minus the button width, so the item
            // stays open at least that far. At 250dp and density 2, a dX of -100 is drawn as -500.
            if (buttonShowedState != ButtonState.GONE) {
                //call super to display over the swiped view
                super.onChildDraw(c, recyclerView, viewHolder, if (buttonShowedState == ButtonState.VISIBLE)
                    Math.min(dX, -buttonWidthWithoutPadding.toFloat())
                else dX, dY, actionState, isCurrentlyActive)
            } else {
                //default behavior, a first swipe to show a placeholder
                setTouchListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }
        }

        // The GONE path moves the item here, because setTouchListener draws nothing. This also
        // covers non-swipe action states.
        if (buttonShowedState == ButtonState.GONE) {
            //call super to display over the swiped view
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
        // Remembered on every frame so onDraw paints the button under the holder being moved.
        currentItemViewHolder = viewHolder
    }

    /**
     * Define custom RecyclerView item touch listener,
     *
     * @param canvas RecyclerView canvas
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to
     * @param viewHolder The ViewHolder which is being interacted by the User or it was interacted
     * and simply animating to its original position
     * @param dX The horizontal distance moved in screen pixels. If the RecyclerView is horizontal,
     * this value can be negative.
     * @param dY The vertical distance moved in screen pixels. If the RecyclerView is vertical,
     * this value can be negative.
     * @param actionState The type of interaction on the View. Either ACTION_STATE_DRAG or ACTION_STATE_SWIPE.
     * @param isCurrentlyActive True if this view is currently being controlled by the user or false it is simply animating back to its original
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchListener(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // here, this is the implementation of the drawing of the swipe action
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            // dX, dY and the holder are those of the frame that installed this listener.
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                // set swipeBack to true if the swipe is ended
                swipeBack = event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP
                // get the width of the button, in pixels
                val buttonWidthWithoutPadding = buttonWidthInDp.dp2px
                // Here, just below, is the code to display only IF the action is performed
                if (swipeBack) {
                    // Opens only if released past the button width. With a 500px button, dX -600
                    // opens it and dX -400 lets the item return.
                    if (dX < -buttonWidthWithoutPadding) buttonShowedState = ButtonState.VISIBLE
                    if (buttonShowedState != ButtonState.GONE) {
                        // Chains the listeners: this one, then down, then up. Each replaces the
                        // previous one on the RecyclerView.
                        setTouchDownListener(canvas, recyclerView, viewHolder, dY, actionState, isCurrentlyActive)
                        // Items stay unclickable while the button is shown, so a tap on the button
                        // does not also click the row.
                        setItemsClickable(recyclerView, false)
                    }
                }
                // Returning false leaves the event to RecyclerView and ItemTouchHelper.
                return false
            }
        })
    }

    /**
     * Define custom RecyclerView item touch down listener, i.e. when user put its finger down
     *
     * @param canvas RecyclerView canvas
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to
     * @param viewHolder The ViewHolder which is being interacted by the User or it was interacted
     * and simply animating to its original position
     * @param dY The vertical distance moved in screen pixels. If the RecyclerView is vertical,
     * this value can be negative.
     * @param actionState The type of interaction on the View. Either ACTION_STATE_DRAG or ACTION_STATE_SWIPE.
     * @param isCurrentlyActive True if this view is currently being controlled by the user or false it is simply animating back to its original
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchDownListener(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // DOWN state: remember whether the user touched inside the button's rectangle
                    buttonDownTouched = buttonInstance != null && buttonInstance!!.contains(event.x, event.y)
                    // Installed on any down, even outside the button. The next up always closes
                    // the button.
                    setTouchUpListener(canvas, recyclerView, viewHolder, dY, actionState, isCurrentlyActive)
                }
                return false
            }
        })
    }

    /**
     * Define custom RecyclerView item touch up listener, i.e. when user put its finger up
     *
     * @param canvas RecyclerView canvas
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to
     * @param viewHolder The ViewHolder which is being interacted by the User or it was interacted
     * and simply animating to its original position
     * @param dY The vertical distance moved in screen pixels. If the RecyclerView is vertical,
     * this value can be negative.
     * @param actionState The type of interaction on the View. Either ACTION_STATE_DRAG or ACTION_STATE_SWIPE.
     * @param isCurrentlyActive True if this view is currently being controlled by the user or false it is simply animating back to its original
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchUpListener(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    // come back to the resting position
                    superOnChildDraw(canvas, recyclerView, viewHolder, 0f, dY, actionState, isCurrentlyActive);
                    // remove this listener onTouch
                    recyclerView.setOnTouchListener(object : View.OnTouchListener {
                        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                            return false
                        }
                    })
                    // set to clickable all other clickable items in the recycler's list
                    setItemsClickable(recyclerView, true)
                    // Lets the next swipe be handled normally by convertToAbsoluteDirection.
                    swipeBack = false

                    // if the location is within the button, and the button was active,
                    if (buttonInstance != null && buttonInstance!!.contains(event.x, event.y)
                            && buttonDownTouched) {
                        if (buttonShowedState == ButtonState.VISIBLE) {
                            onButtonClick.performActionDeviceItem(buttonId = button.id, position = viewHolder.adapterPosition) // Take here the action
                            buttonDownTouched = false
                        }
                    }
                    // hide the button
                    buttonShowedState = ButtonState.GONE
                    // stop drawing the button
                    currentItemViewHolder = null
                    // The base clearView resets the item view's translation.
                    clearView(recyclerView, viewHolder)
                }
                return false
            }
        })
    }

    /**
     * Block clickable view
     *
     *
     * @param recyclerView The recycler view for which the actions will be performed
     * @param isClickable True if the views should be clickable or false otherwise
     */
    private fun setItemsClickable(recyclerView: RecyclerView, isClickable: Boolean) {
        // Only currently attached child views are changed.
        for (i in 0 until recyclerView.childCount) {
            recyclerView.getChildAt(i).isClickable = isClickable
        }
    }

    /**
     * Draw button
     *
     * @param c Canvas
     * @param viewHolder RecyclerView ViewHolder
     */
    private fun drawButton(c: Canvas, viewHolder: RecyclerView.ViewHolder) {
        val buttonWidthWithoutPaddingInPx = buttonWidthInDp.dp2px

        val itemView = viewHolder.itemView
        val paint = Paint()

        paint.color = ContextCompat.getColor(context, R.color.white)
        // Fills the whole canvas, within its clip, with white, not just the button area.
        c.drawPaint(paint)

        // Right-aligned in the item. With right 1080 and a 500px width, left is 580.
        val buttonRect = RectF(
                (itemView.right - buttonWidthWithoutPaddingInPx).toFloat(),
                itemView.top.toFloat(),
                itemView.right.toFloat(),
                itemView.bottom.toFloat())
        // Draw Rect with varying colors
        paint.color = ContextCompat.getColor(context, button.backgroundColor)
        c.drawRect(buttonRect, paint)
        // Draw the vertical line separator
        paint.color = ContextCompat.getColor(context, verticalLineSeparatorColor)
        // The separator sits on the button's left edge, inset 15dp from the top and the bottom.
        c.drawLine(buttonRect.left, buttonRect.bottom - verticalLinePaddingInDp.dp2px.toFloat(), buttonRect.left, buttonRect.top + verticalLinePaddingInDp.dp2px.toFloat(), paint)
        // Draw Text
        paint.color = ContextCompat.getColor(context, button.textColor)
        drawText(button.defaultTextSizeInSp, button.paddingInDp, button.text, button.subtext, c, buttonRect, paint)

        // Draw the icon, rendered from the button's drawable
        var bitmap = getBitmapFromVectorDrawable(context, button.drawable)
        if (bitmap == null) {
            // fall back to a default icon
            bitmap = BitmapFactory.decodeResource(context.resources, android.R.drawable.gallery_thumb)
        }
        // The icon is drawn square using the bitmap width, centred and lifted by
        // iconVerticalMarginInDp. For a centre (830,100), width 96 and a 20px margin, the rect is
        // (782,32,878,128).
        val left = buttonRect.centerX().toInt() - (bitmap.width) / 2
        val top = buttonRect.centerY().toInt() - (bitmap.width) / 2 - iconVerticalMarginInDp.dp2px
        val right = buttonRect.centerX().toInt() + (bitmap.width) / 2
        val bottom = buttonRect.centerY().toInt() + (bitmap.width) / 2 - iconVerticalMarginInDp.dp2px
        c.drawBitmap(bitmap, null, Rect(left, top, right, bottom), paint)
        // Hit tests use the last rect drawn while visible.
        if (buttonShowedState != ButtonState.GONE) {
            if (buttonShowedState === ButtonState.VISIBLE) buttonInstance = buttonRect
        }
    }

    /**
     * Define custom button' text
     *
     * @param padding Padding for the text
     */
    private fun drawText(size: Int, padding: Int, line1: String, line2: String, c: Canvas, button: RectF, paint: Paint) {
        paint.isAntiAlias = true
        // Use the smaller size of the 2 lines, so that both fit
        var mylen = size.sp2px.toFloat()
        if (line1.isNotEmpty()) {
            // Usable width is the button width minus padding on both sides, for example 500 - 2*10
            // = 480px.
            mylen = textSizeForWidth(paint, (buttonWidthInDp.dp2px - padding.dp2px * 2).toFloat(),
                    line1)
        }
        if (line2.isNotEmpty()) {
            mylen = min(textSizeForWidth(paint, (buttonWidthInDp.dp2px - padding.dp2px * 2).toFloat(),
                    line2), mylen)
        }
        paint.textSize = mylen

        // Draw line 1
        var textWidth = paint.measureText(line1)
        // The baselines sit one and two text sizes below the centre, so both lines fall under the
        // raised icon.
        c.drawText(line1, button.centerX() - (textWidth / 2f), button.centerY() + mylen, paint)
        // Draw line 2
        textWidth = paint.measureText(line2)
        c.drawText(line2, button.centerX() - (textWidth / 2f), button.centerY() + 2f * mylen, paint)
    }

    /**
     * On draw RecyclerView
     *
     * @param c Canvas which RecyclerView is drawing its children
     */
    fun onDraw(c: Canvas) {
        if (currentItemViewHolder != null) {
            drawButton(c, currentItemViewHolder!!)
        }
    }

    /**
     * Lets the touch listeners call the base onChildDraw, which places the item view at the given
     * dX.
     */
    private fun superOnChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    /**
     * Text width scales linearly with size. At 48 with a 240px width and 480px wanted, the result
     * is 96. Empty text gives a 0 width, so callers skip empty lines.
     */
    private fun textSizeForWidth(paint: Paint, desiredWidth: Float, text: String): Float {
        // Pick a reasonably large value for the test.
        val testTextSize = 48f
        paint.textSize = testTextSize
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        // Calculate the desired size as a proportion of our testTextSize.
        return testTextSize * desiredWidth / bounds.width()
    }

    /**
     * Create a bitmap from a vector drawable (svg) identifier
     */
    private fun getBitmapFromVectorDrawable(context: Context, drawableId: Int): Bitmap? {
        return ContextCompat.getDrawable(context, drawableId).let {
            // The drawable is force-unwrapped. The bitmap takes its intrinsic size, and ARGB_8888
            // keeps transparency.
            val bitmap = Bitmap.createBitmap(it!!.intrinsicWidth, it.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Bounds cover the whole bitmap so the drawable fills it.
            it.setBounds(0, 0, canvas.width, canvas.height)
            it.draw(canvas)
            bitmap
        }
    }
}
