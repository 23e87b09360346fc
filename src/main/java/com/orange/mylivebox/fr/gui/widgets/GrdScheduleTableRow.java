package com.orange.mylivebox.fr.gui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableRow;

import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule;
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek;
import com.orange.liveboxmanager.business.datamodel.LiveboxTimeRange;
import com.orange.mylivebox.fr.R;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Specific {@link android.widget.TableRow} which displays a full day schedule restriction on the Weekly schedules
 * (displayed by
 * {@link com.orange.mylivebox.fr.gui.widgets.GrdScheduleTable}).
 */
public final class GrdScheduleTableRow extends TableRow {

    /** TAG */
    private final static String LOG_TAG = GrdScheduleTableRow.class.getName();

    /** List of table cells composing the row (period views) */
    private List<GrdSchedulePeriodView> mHourColumns = new ArrayList<GrdSchedulePeriodView>();

    /** Associated schedule logic (activation or restriction) */
    private LiveboxDailySchedule.LiveboxScheduleLogic mScheduleLogic = LiveboxDailySchedule.LiveboxScheduleLogic.ACTIVATION;

    /** Associated day of week */
    private LiveboxDayOfWeek mAssociatedDay = null;

    /**
     * Default constructor - layout inflated from XML files
     * 
     * @param context
     *            application context
     * @param attributs
     *            XML layout attributes
     */
    public GrdScheduleTableRow(Context context, AttributeSet attributs) {
        // Inflation collects the hour cells, so they exist before the table reads them.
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
    public GrdScheduleTableRow(Context context) {
        this(context, null);
    }

    /**
     * Inflate the programmatically built schedule table row from the layout XML files.
     *
     * @param context
     *            application context
     * @param attributs
     *            XML layout attributes
     */
    private void inflateLayout(Context context, AttributeSet attributs) {
        // Inflate the layout
        View.inflate(context, R.layout.widget_schedule_table_row, this);

        // Associate the column buttons to the corresponding time
        View currentButton;
        for (int i = 0; i < getChildCount(); i++) {
            currentButton = getChildAt(i);

            // Add the view
            if (currentButton instanceof GrdSchedulePeriodView) {
                // Cells are kept in child order, so list index equals hour column (0 is midnight).
                // Code here indexes up to 23, so the row layout must provide at least 24 cells.
                mHourColumns.add((GrdSchedulePeriodView) currentButton);
            }
        }
    }

    /**
     * Set the associated schedule logic.
     * 
     * @param logic
     *            schedule logic (never {@code null})
     */
    public void setScheduleLogic(LiveboxDailySchedule.LiveboxScheduleLogic logic) {
        mScheduleLogic = logic;
    }

    /**
     * Set the day associated to the row.
     * 
     * @param day
     *            associated day (never {@code null})
     */
    public void setDayOfWeek(LiveboxDayOfWeek day) {
        mAssociatedDay = day;
    }

    /**
     * Return the day associated to the row.
     * 
     * @return row associated day
     */
    public LiveboxDayOfWeek getDayOfWeek() {
        return mAssociatedDay;
    }

    /**
     * Activate the time ranges provided as a parameter (in the form of a List of LiveboxTimeRange).
     * 
     * @param ranges
     *            time ranges to activate (never {@code null})
     */
    public void updateWithTimeRanges(List<LiveboxTimeRange> ranges) {
        // First reset the display
        resetDisplay();

        // Update the rows with the corresponding ranges
        int startHour;
        int stopHour;
        for (LiveboxTimeRange timeRange : ranges) {
            // Minutes are dropped, so a range from 8:45 to 12:30 covers hours 8 to 12.
            startHour = roundHour(timeRange.getStartHour(), timeRange.getStartMinute());
            stopHour = roundHour(timeRange.getStopHour(), timeRange.getStopMinute());

            // Update the row (stop hour excluded)
            for (int i = startHour; i < stopHour; i++) {
                // The stop hour is excluded: 8:45–12:30 paints columns 8..11. A range that stops
                // at 0:00 gets stopHour 0 and paints nothing.
                if (LiveboxDailySchedule.LiveboxScheduleLogic.ACTIVATION.equals(mScheduleLogic)) {
                    activateTimePeriod(i, true);
                } else {
                    deactivateTimePeriod(i, true);
                }
            }
        }

        // update contentDescription
        String[] dayArray = getResources().getStringArray(R.array.days_array);
        // mAssociatedDay must have been set through setDayOfWeek, and days_array must follow the
        // day ordinals.
        if (ranges.isEmpty()) {
            setContentDescription(String.format("%s, %s, %s", getResources().getString(R.string.accessibility_common_button),
                    dayArray[mAssociatedDay.ordinal()],
                    getResources().getString(R.string.accessibility_scheduling_week_no_restriction)));
        } else {
            // The number announced is the count of ranges received, not the number of hours
            // painted.
            setContentDescription(String.format("%s, %s, %s", getResources().getString(R.string.accessibility_common_button),
                    dayArray[mAssociatedDay.ordinal()],
                    String.format(getResources().getString(R.string.accessibility_scheduling_week_planned_restrictions), ranges.size())));
        }
    }

    /**
     * Reset the display: activate or restrict all the "cells" of the row.
     */
    public void resetDisplay() {

        // Activate or restrict all the cells
        for (int index = 0; index < mHourColumns.size(); index++) {

            // Start by resetting to opposite state
            if (LiveboxDailySchedule.LiveboxScheduleLogic.ACTIVATION.equals(mScheduleLogic)) {
                // Every cell is set to the state opposite the logic: all restricted under
                // activation, all activated under restriction. A row "has a range" only when some
                // cell is in the logic's own state.
                deactivateTimePeriod(index, true);
            } else {
                activateTimePeriod(index, true);
            }
        }
    }

    /**
     * Return a boolean indicating if the time period provided by the column number is activated or not.
     * 
     * @param column
     *            period source column (e.g. 13 -&gt; 1pm)
     * @return boolean indicating if period is activated ({@code true}) or not ({@code false})
     */
    public Boolean isTimePeriodActivated(int column) {
        // Get from the corresponding column
        GrdSchedulePeriodView column1 = mHourColumns.get(column);

        return column1.isPeriodActivated();
    }

    /**
     * Convert the LiveboxTimeRange hours provided as a parameter to an entire hour. Since schedules are defined in a
     * tabular way, a rough-grained precision is necessary.
     * 
     * @param hour
     *            hour [0,23]
     * @param minute
     *            associated minutes [0, 59]
     * @return the entire hour (minutes are truncated)
     */
    private int roundHour(int hour, int minute) {
        int minutes = hour * 60 + minute;

        // Integer division happens before Math.round, so the minutes are always truncated. For
        // example, 8:59 gives 539 / 60 = 8.
        return (int) Math.round(minutes / 60);
    }

    /**
     * Activate an hourly time period (change its color to the "activated" state).<br>
     * It prevents from creating lots of "isTimeRangeActivated" methods and calling them each time the list of period
     * has to be update whether the period list is an allowed or a restricted.
     * 
     * @param index
     *            column to activate (on the currently displayed row)
     * @param persist
     *            if {@code true}, requested modification is persisted; if {@code false}, only the displayed data are modified
     */
    private void activateTimePeriod(int index, boolean persist) {

        // Get the selected column
        GrdSchedulePeriodView selectedView = mHourColumns.get(index);

        // Set the provided status
        GrdSchedulePeriodView.GrdSchedulePeriodStatus newStatus = GrdSchedulePeriodView.GrdSchedulePeriodStatus.PERIOD_STATUS_GREEN;
        if (persist) {
            // With persist, the stored status is changed. Otherwise only the displayed status
            // changes, and refreshDisplay can drop it again.
            selectedView.setStatus(newStatus);
        } else {
            selectedView.setDisplayedStatus(newStatus);
        }
    }

    /**
     * Restrict an hourly time period (change its color to the "red" state).<br>
     * It prevents from creating lots of "isTimeRangeActivated" methods and calling them each time the list of period
     * has to be update whether the period list is an allowed or a restricted.
     * 
     * @param index
     *            column to restrict (on the currently displayed row)
     * @param persist
     *            if {@code true}, requested modification is persisted; if {@code false}, only the displayed data are modified
     */
    private void deactivateTimePeriod(int index, boolean persist) {
        // Get the selected column
        GrdSchedulePeriodView selectedView = mHourColumns.get(index);

        // Set the provided status
        GrdSchedulePeriodView.GrdSchedulePeriodStatus newStatus = GrdSchedulePeriodView.GrdSchedulePeriodStatus.PERIOD_STATUS_RED;
        if (persist) {
            selectedView.setStatus(newStatus);
        } else {
            selectedView.setDisplayedStatus(newStatus);
        }
    }

    /**
     * Change selection status on all the columns between startColumn and endColumn.
     *
     * @param startColumn
     *            column from which selection or activation is made
     * @param endColumn
     *            column up to which selection or activation is made
     * @param activate
     *            {@code true} to activate the cell range, {@code false} to restrict it
     * @param persist
     *            {@code true} to make the change persistent, {@code false} to display it only
     */
    public void changeSelectionStatus(int startColumn,
                                      int endColumn,
                                      boolean activate,
                                      boolean persist) {

        // Start at the lowest triggering number
        if (startColumn > endColumn) {
            // Ordering the columns makes right-to-left drags paint the same cells as left-to-right
            // ones.
            int tmp = endColumn;
            endColumn = startColumn;
            startColumn = tmp;
        }

        // Both ends are included. Columns 3 and 5 change cells 3, 4 and 5.
        int currentColumn = startColumn;

        // Walk through all the edited cell
        while (currentColumn <= endColumn) {
            // Activate on restrict them according to the current state
            if (activate) {
                activateTimePeriod(currentColumn, persist);
            } else { // restricted
                deactivateTimePeriod(currentColumn, persist);
            }

            // Move to the other cell
            currentColumn++;
        }
    }

    /**
     * Refresh the cells of the row from their persisted status. Used when a drawing in progress has to be dropped so
     * that only the persisted statuses are displayed.
     */
    public void refreshDisplay() {
        // Throws away any preview drawn with persist false.
        for (GrdSchedulePeriodView part : mHourColumns) {
            part.refreshDisplay();
        }
    }

    /**
     * Return the hour index of the start of the current time period. Mainly used for the single time range per day
     * case.
     * 
     * @return start time (e.g. 6 is 6am)
     */
    public int getTimeRangeStartTime() {
        // Default value is midnight
        int startColumn = 0;

        // Find first activated or restricted column according to the schedule state
        for (int id = 0; id < mHourColumns.size(); id++) {

            // One ID is TRUE!!
            GrdSchedulePeriodView current = mHourColumns.get(id);
            boolean activated = current.isPeriodActivated();
            if (( LiveboxDailySchedule.LiveboxScheduleLogic.ACTIVATION.equals(mScheduleLogic) && activated )
                    || ( LiveboxDailySchedule.LiveboxScheduleLogic.RESTRICTION.equals(mScheduleLogic) && !activated )) {
                // The first cell in the logic's state is the start edge.
                startColumn = id;
                break;
            }
        }
        // 0 is returned both when midnight starts the range and when no cell matches. Check
        // hasActivatedTimeRange to tell them apart.
        return startColumn;
    }

    /**
     * Return the hour index of the end of the current time period. Mainly used for the single time range per day
     * case.
     * 
     * @return end time (e.g. 6 is 6am)
     */
    public int getTimeRangeEndTime() {
        // Default value is midnight
        int endColumn = 0;

        // Find last activated or restricted column according to the schedule state
        for (int id = mHourColumns.size() - 1; id >= 0; id--) {

            // One ID is TRUE!!
            GrdSchedulePeriodView current = mHourColumns.get(id);
            boolean activated = current.isPeriodActivated();
            if (( LiveboxDailySchedule.LiveboxScheduleLogic.ACTIVATION.equals(mScheduleLogic) && activated )
                    || ( LiveboxDailySchedule.LiveboxScheduleLogic.RESTRICTION.equals(mScheduleLogic) && !activated )) {
                // The last cell in the logic's state is the end edge. It is inclusive, so a range
                // covering 8..11 returns 11.
                endColumn = id;
                break;
            }
        }
        // As with the start time, 0 also stands for "no matching cell".
        return endColumn;
    }

    /**
     * Return a boolean indicating if a time range exists or not on the current row (i.e. day).
     * 
     * @return {@code true} if a time range is associated, {@code false} otherwise.
     */
    public boolean hasActivatedTimeRange() {
        int id = 0;
        boolean isActivated = false;
        // Look for an activated or restricted period according to the schedule logic
        while (id < mHourColumns.size()) {

            // One ID is TRUE!!
            GrdSchedulePeriodView current = mHourColumns.get(id);
            boolean activated = current.isPeriodActivated();
            // Under restriction logic, a non-activated (restricted) cell counts as part of the
            // range.
            if (( LiveboxDailySchedule.LiveboxScheduleLogic.ACTIVATION.equals(mScheduleLogic) && activated )
                    || ( LiveboxDailySchedule.LiveboxScheduleLogic.RESTRICTION.equals(mScheduleLogic) && !activated )) {
                isActivated = true;
                break;
            }
            id++;
        }
        return isActivated;
    }

    /**
     * Return the list of hours time ranges.
     * 
     * @return list of hourly time ranges starting at midnight
     */
    public List<LiveboxTimeRange> getTimesRanges() {
        List<LiveboxTimeRange> hoursRanges = new ArrayList<LiveboxTimeRange>();

        // Scan all cells and create the corresponding time range
        for (int hour = 0; hour < 24; hour++) {

            // Check id activated or restricted
            GrdSchedulePeriodView current = mHourColumns.get(hour);
            boolean activated = current.isPeriodActivated();
            if (LiveboxDailySchedule.LiveboxScheduleLogic.ACTIVATION.equals(mScheduleLogic) && activated
                    || LiveboxDailySchedule.LiveboxScheduleLogic.RESTRICTION.equals(mScheduleLogic) && !activated) {
                // Times are seconds from midnight. Hour 13 gives 46800..50400.
                try {
                    // create the limited range from hours (in seconds)
                    hoursRanges.add(new LiveboxTimeRange(hour * 3600,
                            ( hour + 1 ) * 3600,
                            mAssociatedDay));
                } catch (Exception e) {
                    // A range that fails to build is logged and skipped, so the list can miss that
                    // hour.
                    Logger.e(LOG_TAG, "Failed creating time range to add", e);
                }
            }
        }
        return hoursRanges;
    }

    /**
     * Return a boolean indicating if the current time has an entry for the current week, for the current day, for this
     * time of the day.
     *
     * @return {@code true} if time has to be restricted, {@code false} if it does not have restriction
     */
    public boolean isCurrentlyRestricted() {
        Time now = new Time();
        now.setToNow();

        // Only the current hour's cell is checked, whatever the schedule logic. Time.hour is 0..23
        // in local time.
        return !mHourColumns.get(now.hour).isPeriodActivated();
    }

    /**
     * Logic - Revert time range for manual mode (needed to avoid to be affected by a continuous change of its borders).
     *
     * @param edge1
     *            edge at the first extremity of the diagonal
     * @param edge2
     *            edge at the other extremity
     * @param persistent
     *            {@code true} if the change is permanent, {@code false} if it is only displayed
     */
    public void revertTimeRange(int edge1, int edge2, boolean persistent) {
        int start = edge1;
        int end = edge2;

        // Refresh the display
        if (!persistent) {
            // A preview starts from the persisted states, so each move is applied once to the
            // stored range instead of stacking on the last preview.
            refreshDisplay();
        }
        boolean negate;

        // Direction 1 -&gt; 2
        if (start <= end) {
            // Truncate indexes if -1 or 24
            start = Math.min(24 - 1, edge1 + 1);
            // Left to right: the cell after edge1 decides. For example, with edges 5 and 8, cell 5
            // is set to the opposite of cell 6, then cells 6..8 are inverted. The start is capped
            // at 23.
            negate = mHourColumns.get(start).isPeriodActivated();

            end = edge2;
        } else {
            // Right to left: the cell before edge1 decides. For example, with edges 10 and 7, cell
            // 10 is set to the opposite of cell 9, then cells 7..9 are inverted.
            negate = mHourColumns.get(start - 1).isPeriodActivated();
            start = edge2;
            end = edge1 - 1;
        }

        // Negate on the column diagonal
        if (negate) {
            deactivateTimePeriod(edge1, persistent);
        } else {
            activateTimePeriod(edge1, persistent);
        }

        // Negate edges between start & end
        int currentIndex = start;
        // Both start and end are included in the inversion.
        while (currentIndex <= end) {
            // Get the displayed time range
            GrdSchedulePeriodView part = mHourColumns.get(currentIndex);

            // Negate it
            if (persistent) {
                part.invertStatus();
            } else {
                part.invertDisplayedStatus();
            }
            currentIndex++;
        }
    }

    /**
     * Get the computed hour grid bounds on screen.
     * 
     * @param parent
     *            parent view
     * @return rectangle defining hour grid bounds on screen
     */
    public Rect getRect(View parent) {
        View periodParent;

        // Get the reference row and columns
        GrdSchedulePeriodView column = mHourColumns.get(0);
        GrdSchedulePeriodView lastColumn = mHourColumns.get(24 - 1);

        // Compute the offset of the row after all the parents
        periodParent = (View) column.getParent();
        int parentOffsetLeft = 0;
        int parentOffsetRight = 0;

        // Sum up all the offset
        while (periodParent != null && periodParent.getParent() != parent) {
            // Adds up the left and top of each ancestor until reaching the view directly under
            // parent; that view's own position is not added. parentOffsetRight holds the summed
            // top values.
            parentOffsetLeft += periodParent.getLeft();
            parentOffsetRight += periodParent.getTop();
            periodParent = (View) periodParent.getParent();
        }

        // Only the first and 24th hour cells set the bounds, so any cells placed after hour 23 lie
        // outside the grid rectangle.
        int leftOffset = parentOffsetLeft + column.getLeft();
        int rightOffset = parentOffsetLeft + lastColumn.getRight();
        int topOffset = parentOffsetRight + column.getTop();
        int bottomOffset = parentOffsetRight + lastColumn.getBottom();

        // Return computed rectangle built from opposite corner
        return new Rect(leftOffset, topOffset, rightOffset, bottomOffset);
    }

    /**
     * Add the current time indicator.
     */
    public void addCurrentTimeIndicator() {
        // Reset all the others
        resetCurrentTimeIndicator();

        // Set the the current hour
        Time now = new Time();
        now.setToNow();
        // All cells are cleared first, so only the current local hour shows the indicator.
        mHourColumns.get(now.hour).addCurrentTimeIndicator();
    }

    /**
     * Reset the current time indicator from all the columns.
     */
    public void resetCurrentTimeIndicator() {
        // Reset other columns
        for (GrdSchedulePeriodView column : mHourColumns) {
            column.resetCurrentTimeIndicator();
        }
    }
}
