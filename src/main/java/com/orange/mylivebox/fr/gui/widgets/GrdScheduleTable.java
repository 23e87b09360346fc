package com.orange.mylivebox.fr.gui.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule;
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek;
import com.orange.liveboxmanager.business.datamodel.LiveboxTimeRange;
import com.orange.mylivebox.fr.R;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Specific view used to display a weekly activation schedule for a Livebox (Firewall, Parental control or Wi-Fi
 * schedules) allowing a display mode (to render the content of a {@link com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule})
 * or an edition mode (to allow the edition of the content of a {@link com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule}).
 */
public final class GrdScheduleTable extends RelativeLayout implements GestureDetector.OnGestureListener {

    /** TAG */
    private final static String LOG_TAG = GrdScheduleTable.class.getName();

    /** Overlay view displayed in the "disabled" state to grey the table */
    private View mScheduleDisableView = null;

    /** List of the {@link com.orange.mylivebox.fr.gui.widgets.GrdScheduleTableRow} composing the displayed table */
    private List<GrdScheduleTableRow> mDayRows = new ArrayList<GrdScheduleTableRow>();

    /** Touch gesture detector (used in edition mode only) */
    private GestureDetector mGestureDetector;

    /** Table row where the edition of selection started */
    private int mStartRowId;

    /** Table column where the edition of selection started */
    private int mStartColumnId;

    /** Current reference schedule states (redraw the element on screen and create the element when user is editing) */
    private LiveboxDailySchedule mDispSchedule;

    /** Current rectangle in which table is displayed */
    private Rect mLayoutRect = new Rect(0, 0, 0, 0);

    /** Unique square (cell) height - might change depending on the layout of the table on the screen - no need to recompute for each cell (FOR SPEED) */
    private int mCellHeight = 1;

    /** Unique square (cell) width - might change depending on the layout of the table on the screen - no need to recompute for each cell (FOR SPEED) */
    private int mCellWidth = 1;

    /** Indicate if the {@link android.widget.TableLayout} received gestures (edition work to be done) or if drawing already done should be used */
    private boolean mIsInEditionMode = false;

    /** Used to force no re-evaluation of drawing when component is disabled */
    private boolean mFreezed = false;

    /** Click listener associated to the {@link android.widget.TableLayout} (used to notify a tap on a day row) */
    private OnDayRowClickListener mDayOnRowClickedListener;

    /**
     * Click listener associated to the {@link android.widget.TableLayout}. It is fired when the user taps on a day row
     * of the week schedule.
     */
    public interface OnDayRowClickListener {
        /**
         * Return on click called on the row corresponding to the LiveboxDayOfWeek day provided as a parameter.
         * 
         * @param day
         *            LiveboxDayOfWeek of the clicked row.
         */
        void onDayRowClicked(LiveboxDayOfWeek day);
    }

    /**
     * Default constructor - layout inflated from XML files
     * 
     * @param context
     *            application context
     * @param attributs
     *            XML layout attributes
     */
    public GrdScheduleTable(Context context, AttributeSet attributs) {
        // Both constructors end up here, so the day rows and the overlay view are collected before
        // any other method can run.
        super(context, attributs);

        // Inflate the layout from XML file
        inflateLayout(context, attributs);
    }

    /**
     * Simple constructor - doesn't take XML file into account (programmatically created).
     *
     * @param context
     *            application context
     */
    public GrdScheduleTable(Context context) {
        this(context, null);
    }

    /**
     * Put the view in the graphical edition mode.
     */
    public void startEditionMode(OnDayRowClickListener listener) {

        // Cleanup the previous listener
        stopEditionMode();

        // Set edition mode
        mIsInEditionMode = true;

        // Store the listener
        this.mDayOnRowClickedListener = listener;

        // Create gesture detector
        mGestureDetector = new GestureDetector(this.getContext(), this);
        // A long press would stop the detector from reporting the later finger moves as scrolls,
        // which would break drag painting in edition mode.
        mGestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Stop edition mode: no further update from touch event.
     */
    public void stopEditionMode() {

        // Set edition mode
        mIsInEditionMode = false;

        // Tidy up gesture detector
        mGestureDetector = null;

        // Listener can be released
        mDayOnRowClickedListener = null;
    }

    /**
     * Set a reference LiveboxDailySchedule to be used to display or to work on.
     * 
     * @param schedule
     *            schedule to set ({@code null} is ignored)
     */
    public void setSchedule(LiveboxDailySchedule schedule) {
        // A null schedule leaves the previous schedule and the current display untouched.
        if (null != schedule) {
            mDispSchedule = schedule;

            // Reset the table
            resetDisplay();

            // Walk through day rows and input the time ranges
            int index = 0;
            GrdScheduleTableRow row;
            LiveboxDayOfWeek day;
            for (Iterator<GrdScheduleTableRow> iter = mDayRows.iterator(); iter.hasNext();) {
                row = iter.next();
                // Rows get their day from the same position counter that inflateLayout uses, so
                // the nth day row always reads the nth day's ranges. The logic has to be set
                // before updateWithTimeRanges, because that call resets and paints according to
                // the row's logic.
                day = LiveboxDayOfWeek.getDayOfPosition(index++);

                // Get the associated logic from the schedule
                row.setScheduleLogic(mDispSchedule.getLogic());

                // Get the time ranges which were set and draw them
                row.updateWithTimeRanges(schedule.getTimeRanges(day));
            }

            // Set the information about current day
            addCurrentTimeIndicator();
        } else {
            Logger.w(LOG_TAG, "Null LiveboxDailySchedule reference passed to setSchedule method.");
        }
    }

    /**
     * Return the current graphical state of the schedule.
     * 
     * @return the element currently built from user selection or display (create a new instance of
     *         {@link com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule}); if the object passed to
     *         {@link com.orange.mylivebox.fr.gui.widgets.GrdScheduleTable#setSchedule} never existed, return {@code null}
     */
    public LiveboxDailySchedule getSchedule() {
        // Stays null until setSchedule has accepted a schedule. Each call builds a new instance
        // from the cells currently shown, including unfinished edits made through onDown.
        LiveboxDailySchedule schedule = null;
        if (mDispSchedule != null) {
            schedule = new LiveboxDailySchedule(mDispSchedule.getLogic());
            schedule.setSupportMultipleRange(mDispSchedule.isSupportMultipleRange());

            // Walk through the rows
            for (GrdScheduleTableRow row : mDayRows) {
                // Walk through all the "cells"
                for (LiveboxTimeRange timeRange : row.getTimesRanges()) {
                    // Authorized or restricted area are exclusive
                    if (LiveboxDailySchedule.LiveboxScheduleLogic.ACTIVATION.equals(mDispSchedule.getLogic())) {
                        // Each row returns one range per matching hour, so a block from 8am to
                        // 11am arrives here as three one-hour ranges.
                        schedule.addAuthorizedTimeRange(timeRange);
                    } else {
                        schedule.addRestrictedTimeRange(timeRange);
                    }
                }
            }
        }

        return schedule;
    }

    /**
     * Freeze the schedule '<i>display</i>' - set the "disabled" border + make the gesture detector not work.
     */
    public void freeze() {
        // Edition mode and the listener are kept, so unFreeze alone brings touch editing back.
        mFreezed = true;

        // Make the overlay layout visible
        if (mScheduleDisableView != null) {
            mScheduleDisableView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Freeze the schedule display with no additional indicator - make the gesture detector not work.
     */
    public void freezeWithNoIndicator() {
        // Edition mode is dropped here, so touches stay ignored after unFreeze until
        // startEditionMode is called again.
        mFreezed = true;

        // Stop edition mode so that touch gestures are ignored
        stopEditionMode();
    }

    /**
     * Unfreeze the component.
     */
    public void unFreeze() {
        mFreezed = false;

        // Make the overlay layout invisible
        if (mScheduleDisableView != null) {
            mScheduleDisableView.setVisibility(View.GONE);
        }
    }

    /**
     * Return a boolean indicating if the current time in the schedule has to restricted, i.e. has an entry for the
     * current week, for the current day, for the current time.
     *
     * @return {@code true} if current time has to be restricted, {@code false} if it does not have restriction
     */
    public boolean isCurrentlyRestricted() {

        // Check current day
        int dayIndex = getCurrentDayId();
        // Rows are looked up by the day's ordinal, so row i must hold the day whose ordinal is i.
        GrdScheduleTableRow row = mDayRows.get(dayIndex);

        return row.isCurrentlyRestricted();
    }

    /**
     * Inflate the programmatically built schedule table from the layout XML files.
     *
     * @param context
     *            application context
     * @param attributs
     *            XML layout attributes
     */
    private void inflateLayout(Context context, AttributeSet attributs) {

        // Inflate the layout
        View.inflate(context, R.layout.widget_schedule_table_layout, this);
        // Null when the inflated layout has no schedule_table_layout. Then no rows are collected,
        // and later row lookups fail.
        TableLayout tablelayout = (TableLayout) this.findViewById(R.id.schedule_table_layout);

        // Save the GrdScheduleDisableView
        mScheduleDisableView = this.findViewById(R.id.schedule_table_disable_layout);

        // Association between table rows and day
        if (tablelayout != null) {
            View childView;
            for (int i = 0; i < tablelayout.getChildCount(); i++) {
                childView = tablelayout.getChildAt(i);

                // Is this a day row? - not the header
                if (childView instanceof GrdScheduleTableRow
                        && childView.getId() != R.id.schedule_layout_header) {

                    // Associate the day with the current row
                    GrdScheduleTableRow currentRow = (GrdScheduleTableRow) childView;
                    // The day is taken from the number of rows already kept, so the header and any
                    // non-row children do not shift the day order.
                    currentRow.setDayOfWeek(LiveboxDayOfWeek.getDayOfPosition(mDayRows.size()));

                    // Add the row to the list of rows
                    mDayRows.add(currentRow);
                }
            }
        } else {
            Logger.e(LOG_TAG, "Layout inflate failed");
        }
        // The table starts unfrozen with the overlay hidden.
        unFreeze();
    }

    /**
     * Add a visual indicator corresponding to current time.
     */
    private void addCurrentTimeIndicator() {
        int currentDayId = getCurrentDayId();

        // Needs at least weekSize() rows in the layout, otherwise get(i) throws. Only today's row
        // shows the indicator; every other row is cleared.
        for (int i = 0; i < LiveboxDayOfWeek.weekSize(); i++) {
            GrdScheduleTableRow row = mDayRows.get(i);
            if (currentDayId == i) {
                row.addCurrentTimeIndicator();
            } else {
                row.resetCurrentTimeIndicator();
            }
        }
    }

    /**
     * Return the day number corresponding to current date.
     * 
     * @return ordinal of the current {@link LiveboxDayOfWeek}
     */
    private int getCurrentDayId() {
        // Uses the device's default time zone and locale, so "today" is the local day.
        GregorianCalendar gcal = new GregorianCalendar();
        LiveboxDayOfWeek today = LiveboxDayOfWeek.getDayForTime(gcal);

        return today.ordinal();
    }

    /**
     * Drawing - Reset display.
     */
    private void resetDisplay() {
        for (GrdScheduleTableRow row : mDayRows) {
            row.resetDisplay();
        }
    }

    /**
     * Drawing - colouriseRow with single time range. Used in place of {@link #colouriseBetween(int, int, int, int, boolean, Boolean)}
     * when max one range is allowed per row (Parental control: max one range, max one range per day for Wi-Fi
     * scheduling). Change color of all the cells according to the value of the original one.
     *
     * @param columnId
     *            column position of touched cell
     * @param rowId
     *            row position of touched cell
     */
    private void colouriseRowSingleTimeRange(int columnId, int rowId, int newColumnId, boolean persistent) {
        if (null != mDispSchedule) {
            // Read before any painting, because the colouring below decides from the touched
            // cell's original state.
            boolean wasActivated = isTimePeriodActivated(rowId, columnId);

            // Truncate over existing range logic
            if (existingTimeRangeForDay(rowId)) {
                // Single-range mode keeps one contiguous range per row by moving the nearer edge
                // to the touch point, not by toggling one cell. For example, with range 8..17 and
                // a touch at 20, cells 17..20 are activated. With a touch at 5, cells 5..8 are
                // activated.
                int rowStartTime = getExistingTimeRangeStartTime(rowId);
                // Only activation logic is handled below. Under restriction logic, a row that
                // already has a range is left unchanged here.
                int rowEndTime = getExistingTimeRangeEndTime(rowId);

                // Activation mode only
                if (mDispSchedule.getLogic() == LiveboxDailySchedule.LiveboxScheduleLogic.ACTIVATION) {

                    // time range already activated
                    if (wasActivated) {
                        // A touch inside the range restricts the cells from the nearer edge up to
                        // the touch point. With range 8..17 and a touch at 10, 10-8=2 is less than
                        // 17-10=7, so cells 8..10 are restricted and the range becomes 11..17.
                        if (( columnId - rowStartTime ) < ( rowEndTime - columnId )) {

                            // Truncate the Start to the touched point
                            colouriseBetween(rowStartTime,
                                    rowId,
                                    newColumnId,
                                    rowId,
                                    persistent,
                                    false);
                        } else {
                            colouriseBetween(rowEndTime,
                                    rowId,
                                    newColumnId,
                                    rowId,
                                    persistent,
                                    false);
                        }
                    } else { // time range currently restricted

                        // Truncate at position between the touch point and existing time range edge
                        if (columnId > rowEndTime) {

                            // Truncate the End to the touched point
                            colouriseBetween(rowEndTime,
                                    rowId,
                                    newColumnId,
                                    rowId,
                                    persistent,
                                    true);
                        } else {

                            // Truncate the Start to the touched point
                            colouriseBetween(rowStartTime,
                                    rowId,
                                    newColumnId,
                                    rowId,
                                    persistent,
                                    true);
                        }
                    }
                }
            } else { // No time range already set
                // An empty row just gets the touched cell switched to the opposite of its current
                // state.
                colouriseBetween(columnId,
                        rowId,
                        newColumnId,
                        rowId,
                        persistent,
                        !wasActivated);
            }
        }
    }

    /**
     * Drawing - revertRow with single time range. Used in place of {@link #colouriseBetween(int, int, int, int, boolean, Boolean)}
     * when max one range is allowed per row (Parental control: max one range, max one range per day for Wi-Fi
     * scheduling). Inverts the cells of the row between the two columns (single time range).
     *
     * @param columnId
     *            column position of touched cell
     * @param rowId
     *            row position of touched cell
     * @param newColumnId
     *            column position of final touched cell
     * @param persistent
     *            is change persistent (i.e. final upon touch up). If false, only the screen has to be updated.
     */
    private void revertRowSingleTimeRange(int columnId, int rowId, int newColumnId, boolean persistent) {
        // Rows outside rowId are not touched. The time indicator is put back after the row is
        // repainted.
        mDayRows.get(rowId).revertTimeRange(columnId, newColumnId, persistent);

        // Set the current time indicator if need be
        addCurrentTimeIndicator();
    }

    /**
     * Logic - get Start time for day. Only useful when max one range is allowed per row (Parental control: max one
     * range, max one range per day for Wi-Fi scheduling).
     * 
     * @param row
     *            row number - used to get the corresponding day
     * @return integer corresponding to the column ID
     */
    private int getExistingTimeRangeStartTime(int row) {
        // Get time range start time
        return mDayRows.get(row).getTimeRangeStartTime();
    }

    /**
     * Logic - get End time for day. Only useful when max one range is allowed per row (Parental control: max one
     * range, max one range per day for Wi-Fi scheduling).
     * 
     * @param row
     *            row number - used to get the corresponding day
     * @return integer corresponding to the column ID
     */
    private int getExistingTimeRangeEndTime(int row) {
        // Get time range end time
        return mDayRows.get(row).getTimeRangeEndTime();
    }

    /**
     * Return a boolean indicating if the specified row currently has an existing time range (restricted / authorized
     * according to the current schedule logic). Only useful when max one range is allowed per row (Parental control:
     * max one range, max one range per day for Wi-Fi scheduling).
     *
     * @param row
     *            row number - used to get the corresponding day
     * @return {@code true} if row has an existing time range, {@code false} otherwise.
     */
    private boolean existingTimeRangeForDay(int row) {
        return mDayRows.get(row).hasActivatedTimeRange();
    }

    /**
     * Compute the coordinates of the layout on screen.
     */
    private void computeCoordinates() {
        // Width is dependant of the column itself
        GrdScheduleTableRow refRow = mDayRows.get(0);
        // Assumes the layout holds at least weekSize() rows and that the rows are stacked top to
        // bottom.
        GrdScheduleTableRow lastRow = mDayRows.get(LiveboxDayOfWeek.weekSize() - 1);

        // Compute rectangle of the rows
        Rect firstRect = refRow.getRect(this);
        Rect lastRect = lastRow.getRect(this);

        // The grid spans from the top-left of the first row's hour cells to the bottom-right of
        // the last row's. For example, a 720px-wide grid gives 720/24 = 30px per column.
        mLayoutRect = new Rect(firstRect.left, firstRect.top, lastRect.right, lastRect.bottom);

        // Compute cell size (Assumption: homogenous + sum-up to a round time)
        mCellWidth = mLayoutRect.width() / 24;
        // Integer division drops the remainder. For example, 730px / 24 = 30, so the last 10px map
        // to column 24 and get clamped to 23.
        mCellHeight = mLayoutRect.height() / LiveboxDayOfWeek.weekSize();
    }

    /**
     * Given a position on screen (X, Y), return the column it corresponds to (e.g. 0 for 12am, 1 for 1am, ...).
     * 
     * @param screenPosition
     *            position on screen
     * @return ID of the corresponding column
     */
    private int getColumnWithCoordinate(float screenPosition) {

        // A right edge of 0 means the rectangle has not been computed yet, or was cleared by
        // onConfigurationChanged. It is computed lazily at the first touch after layout.
        if (mLayoutRect.right == 0) {
            computeCoordinates();
        }
        // Simple computation thanks to pre-computed values and the fact that all the cells have the same size
        int columnId = (int) ((screenPosition - mLayoutRect.left) / mCellWidth);

        // Float division followed by an int cast truncates toward zero. For example, with left=10
        // and 30px cells, x=85 gives 75/30 = 2.5, so column 2. Touches just outside the grid are
        // clamped into 0..23.
        Logger.d(LOG_TAG, "Clicked position on screen (" + screenPosition + ") corresponds to column " + columnId);

        // Truncate value if -1 or 24
        return Math.max(0, Math.min(24 - 1, columnId));
    }

    /**
     * Given a position on screen (X, Y), return the row it corresponds to.
     * 
     * @param screenPosition
     *            position on screen
     * @return ID of the corresponding row
     */
    private int getRowWithCoordinate(float screenPosition) {

        // Same lazy computation as for columns. A bottom edge of 0 marks the rectangle as not
        // computed.
        if (mLayoutRect.bottom == 0) {
            computeCoordinates();
        }
        // Simple computation thanks to pre-computed values and the fact that all the cells have the same size
        int rowId = (int) ((screenPosition - mLayoutRect.top) / mCellHeight);

        // Rows are clamped into 0..weekSize()-1, so a drag that leaves the grid still paints the
        // nearest day.
        Logger.i(LOG_TAG, "Clicked position on screen (" + screenPosition + ") corresponds to row " + rowId);

        // Truncate value if -1 or 7
        return Math.max(0, Math.min(LiveboxDayOfWeek.weekSize() - 1, rowId));
    }

    /**
     * Drawing - change the row color.
     *
     * @param startColumn
     *            starting column
     * @param startRow
     *            starting row
     * @param endColumn
     *            ending column
     * @param endRow
     *            ending row
     * @param persistent
     *            whether change is persistent or not
     * @param overrideStatus
     *            ignore current status and use provided one (if any)
     */
    private void colouriseBetween(int startColumn,
                                  int startRow,
                                  int endColumn,
                                  int endRow,
                                  boolean persistent,
                                  Boolean overrideStatus) {
        // Status of first cell - used to set status of all the others
        boolean activate = false;
        if (null == overrideStatus) {
            // With no override, the whole area takes the opposite of the start cell's state.
            // Dragging from an active cell therefore restricts everything it covers.
            activate = !isTimePeriodActivated(startRow, startColumn);
        } else {
            activate = overrideStatus.booleanValue();
        }

        // Refresh the display according to the persistent flag
        if (!persistent) {
            // A preview first restores the persisted states, so cells left behind when a drag
            // shrinks do not keep the preview colour.
            refreshPainting();
        }

        // Rows are ordered here so upward drags work; each row orders its own columns in
        // changeSelectionStatus.
        if (startRow > endRow) {
            int tmp = endRow;
            endRow = startRow;
            startRow = tmp;
        }

        // Walk through the area to change
        int currentRow = startRow;
        while (currentRow <= endRow) {
            // Change selection
            mDayRows.get(currentRow).changeSelectionStatus(startColumn, endColumn, activate, persistent);

            // Increment row
            currentRow++;
        }

        // Add the current hour indicator
        addCurrentTimeIndicator();
    }

    /**
     * Drawing - refresh the table layout to display permanent data. Used when drawing is cancelled/aborted.
     */
    private void refreshPainting() {
        for (GrdScheduleTableRow row : mDayRows) {
            row.refreshDisplay();
        }

        // Add the current hour indicator
        addCurrentTimeIndicator();
    }

    /**
     * Return boolean indicating if the time period corresponding to coordinates is already activated.
     *
     * @param row
     *            time period row
     * @param column
     *            time period column
     * @return {@code true} if period is activated already
     */
    private boolean isTimePeriodActivated(int row, int column) {
        return mDayRows.get(row).isTimePeriodActivated(column);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Skip any event if grid is disabled
        if (mIsInEditionMode && mGestureDetector != null && !mFreezed && mDispSchedule != null) {
            // onDown and onSingleTapUp return true. Moves and the final ACTION_UP of a drag come
            // back false and are handled below.
            boolean result = mGestureDetector.onTouchEvent(event);

            // If the gesture was not handled => specifically handle MotionEvent.ACTION_UP
            if (!result) {
                // The end of a drag reaches this point, because onScroll never consumes events.
                // The stored start cell from onDown is used to make the preview persistent.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Case event not handled and scheduled allows several time range (disconnected/ancillary time ranges)
                    int rowId = getRowWithCoordinate(event.getY());
                    int columnId = getColumnWithCoordinate(event.getX());

                    // Multiple time ranges allowed: Firewall schedule
                    if (mDispSchedule.isSupportMultipleRange()) {

                        // Finish the painting
                        colouriseBetween(mStartColumnId, mStartRowId, columnId, rowId, true, null);
                    } else if (mStartColumnId != columnId) { // Single time range per day: Parental control schedule, wifi scheduling

                        // Update the painting according to the object to modify
                        revertRowSingleTimeRange(mStartColumnId, mStartRowId, columnId, true);
                    }
                }

                // The event is consumed anyway
                return true;
            }
            // Returning true for the unhandled case keeps the rest of the gesture coming to this
            // view.
            return result;
        }

        // Outside edition mode, or while frozen or without a schedule, touches are left to the
        // parents.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Clearing the rectangle makes the next touch recompute cell sizes for the new layout.
        super.onConfigurationChanged(newConfig);

        // Need to compute new table coordinates
        mLayoutRect = new Rect(0, 0, 0, 0);
    }

    /*
     * (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {

        // Compute the clicked row and column
        int rowId = getRowWithCoordinate(motionEvent.getY());
        // Every touch sequence starts here. The row and column become the anchor for onScroll
        // previews and for the final ACTION_UP.
        int columnId = getColumnWithCoordinate(motionEvent.getX());

        // Single time range per day: Parental control schedule, wifi scheduling
        if (mDispSchedule != null && !mDispSchedule.isSupportMultipleRange()) {
            // Single-range rows are changed persistently as soon as the finger goes down. The drag
            // that follows only reverts cells relative to this point.
            colouriseRowSingleTimeRange(columnId, rowId, columnId, true);
        }

        // Store row and column id for the next step
        mStartRowId = rowId;
        mStartColumnId = columnId;

        // Returning true from onDown is required by GestureDetector to get the rest of the
        // gesture.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
     */
    @Override
    public void onShowPress(MotionEvent e) {
        // Do nothing :)
    }

    /*
     * (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent,
     * float, float)
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Reject if component is freezed
        if (!mFreezed && isEnabled()) {
            // Get touch event flag
            switch (e2.getAction()) {

                // Touch move
                case MotionEvent.ACTION_MOVE:
                    if (null != mDispSchedule) {

                        // get the first selection coordinates
                        int startRow = getRowWithCoordinate(e1.getY());
                        // e1 is the original down event, so each move repaints the whole area from
                        // the first touched cell to the current one.
                        int startColumn = getColumnWithCoordinate(e1.getX());

                        // Get the current row and column concerned by the selection
                        int rowId = getRowWithCoordinate(e2.getY());
                        int columnId = getColumnWithCoordinate(e2.getX());

                        // Multiple time ranges allowed: Firewall schedule
                        if (mDispSchedule.isSupportMultipleRange()) {
                            // Non-persistent preview. Only the final ACTION_UP in onTouchEvent
                            // stores the change.
                            colouriseBetween(startColumn, startRow, columnId, rowId, false, null);
                        } else { // Single time range per day: Parental control schedule, wifi scheduling
                            revertRowSingleTimeRange(startColumn, startRow, columnId, false);
                        }
                    }
                    break;

                // Touch up
                case MotionEvent.ACTION_UP:

                    break;

                // Multi fingers? = abort!
                case MotionEvent.ACTION_CANCEL:
                    // Hack to make the entire table redraw
                    invalidate();
                    break;

                // So sorry, we don't know you...
                default:
                    break;
            }
        }

        // Always returns false, so ACTION_MOVE falls into the unhandled branch of onTouchEvent,
        // which still consumes it.
        return false;
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {

        // Notify clicked row if click listener has been specified and table is not freeze
        if (null != mDayOnRowClickedListener && !mFreezed) {
            // The tap is reported with the row's day. onSingleTapUp returns true, so that
            // ACTION_UP is not also treated as the end of a drag.
            int rowId = getRowWithCoordinate(motionEvent.getY());
            mDayOnRowClickedListener.onDayRowClicked(mDayRows.get(rowId).getDayOfWeek());
        }

        // Gesture is always handled
        return true;
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // reject fling / do not handle them :)
        return false;
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
     */
    @Override
    public void onLongPress(MotionEvent e) {
        // Do nothing - long press is not handled
    }
}
