package com.orange.mylivebox.fr.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Custom ImageView that notifies an {@link OnLayoutChangeListener}
 * when its layout changes.
 */
public final class GrdImageView extends ImageView {

    public GrdImageView(Context context) {
        super(context);
    }

    public GrdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Interface definition for a callback
     * that will be invoked when this view changes layout.
     */
    public interface OnLayoutChangeListener {

        /**
         * Called when this view changes layout.
         * @param left The new left of this view.
         * @param top The new top of this view.
         * @param right The new right of this view.
         * @param bottom The new bottom of this view.
         */
        void onLayoutChange(int left, int top, int right, int bottom);
    }

    /**
     * Holds a single listener. Registering replaces any previous one.
     */
    private OnLayoutChangeListener mOnLayoutChangeListener = null;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Notified after the superclass has laid out, and only when the bounds changed.
        if (changed && mOnLayoutChangeListener != null) {
            mOnLayoutChangeListener.onLayoutChange(left, top, right, bottom);
        }
    }

    /**
     * Add a listener that will be called when the bounds of the view change due to layout processing.
     *
     * @param listener The listener that will be called when layout bounds change.
     */
    public void registerOnLayoutChangeListener(OnLayoutChangeListener listener){
        mOnLayoutChangeListener = listener;
    }

    /**
     * Remove a listener for layout changes.
     *
     * @param listener The listener for layout bounds change.
     */
    public void unregisterOnLayoutChangeListener(OnLayoutChangeListener listener) {
        // Clears only when the given listener is the registered one, so an outdated unregister
        // does not drop a newer listener.
        if (mOnLayoutChangeListener == listener) {
            mOnLayoutChangeListener = null;
        }
    }
}
