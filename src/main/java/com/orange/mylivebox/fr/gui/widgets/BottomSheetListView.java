package com.orange.mylivebox.fr.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView for a bottom sheet
 * to prioritize listview interceptions
 */
public final class BottomSheetListView extends ListView {

    private static final String LOG_TAG = BottomSheetListView.class.getName();

    /**
     * Constructor to inflate a BottomSheetListView
     * @param context application context
     * @param attrs custom attributes
     */
    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once this list handles the touch, its parent is asked not to intercept the rest of the
        // gesture.
        if (canScrollVerticallyDown(this, ev)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Checks if an {@link ListView} can be scrolled vertically, only if the listview can be scrolled, it works like UP and DOWN
     * @param listView ListView
     * @param ev motionEvent
     * @return Whether the {@link ListView} can be scrolled or not
     */
    public boolean canScrollVerticallyDown(ListView listView, MotionEvent ev) {
        // Needs the list attached two levels below a View. While that grandparent's top is 0, this
        // is true for ACTION_UP, and for ACTION_DOWN when the first item is not the first visible
        // one.
        return listView != null && listView.getChildCount() > 0
                && ((((View)listView.getParent().getParent()).getTop() == 0 && ev.getAction() == MotionEvent.ACTION_UP) || (((View)listView.getParent().getParent()).getTop() == 0 && listView.getFirstVisiblePosition() != 0 && ev.getAction() == MotionEvent.ACTION_DOWN));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch goes to this list's own onTouchEvent instead of to its rows.
        return true;
    }
}
