/*
 * Shows one day's schedule as a grid of 24 hour cells, two rows of twelve, each under a row of
 * hour labels, and lets the user edit it by pressing, tapping or dragging. Each cell is a vertical
 * LinearLayout holding an up-triangle image, a bar TextView and a down-triangle image. The bar's
 * text color, GREEN or RED, holds the committed state, while its background can show a temporary
 * preview that refreshPainting rebuilds from the text color. mapScheduleToTable paints the cells
 * from a LiveboxDailySchedule and enables touch; gesture callbacks then preview or commit changes,
 * through the block-editing methods for single-range schedules and through colorizeBetween for
 * multiple-range ones. getSchedule turns the committed colors back into one-hour time ranges for
 * the day, and touch points are mapped to hour indices using bounds measured from the laid-out
 * cells.
 */
package com.orange.mylivebox.fr.gui.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule;
import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule.LiveboxScheduleLogic;
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek;
import com.orange.liveboxmanager.business.datamodel.LiveboxTimeRange;
import com.orange.mylivebox.fr.R;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The view is its own gesture listener, so the detector callbacks below share mStartCollNum, the
 * measured bounds and the cell colors with onTouchEvent.
 */
public class ScheduleDayEditLayout extends TableLayout implements OnGestureListener {

    private static final String LOG_TAG = ScheduleDayEditLayout.class.getName();

    /**
     * Passed as the select or isDefinitif flag. False only repaints backgrounds as a preview in
     * colorizeBetween and revertRowSingleTimeRange, while true also writes the text color that
     * holds the committed state; in colorizeCell, true also clears both triangle images.
     */
    private static final boolean COLORIZE_TEMPORARY = false;
    private static final boolean COLORIZE_DEFINITLY = true;
    /**
     * Highest cell index: 24 hourly cells, numbered 0 to 23.
     */
    private static final int MAX_COL_INDEX = 24 - 1;
    private static final int MAX_ROW_INDEX = 1;
    /**
     * Cells per table row; an index in the second row is offset by this, so hour 17 is column 5 of
     * row 1.
     */
    private static final int NB_HOURS_PER_ROW = 12;
    /**
     * Every fourth cell is followed by the wider group margin, and the middle header labels span
     * four columns to line up with these groups.
     */
    private static final int GROUP_NBRE_COLUMN = 4;
    /**
     * Index given to Sunday by gregorianToEuropean when the shift goes below zero.
     */
    private static final int MAX_DAY_INDEX = 6;
    private static final int DEFAULT_CELL_HEIGHT = 40; // dp
    private static final int DEFAULT_GROUP_MARGIN = 8; // dp
    private static final int DEFAULT_HOUR_MARGIN = 2; // dp
    /**
     * Bottom margin of each cells row, passed to setMargins, which takes pixels.
     */
    private static final int CELLS_ROW_BOTTOM_MARGIN = 18;
    private static final int DEFAULT_SCHEDULING_TABLE_ITEM_TRIANGLE_HEIGHT = 10; // dp
    private static final int DEFAULT_SCHEDULING_TABLE_ITEM_TRIANGLE_UP_INTERVAL = 2; // dp
    private static final int DEFAULT_SCHEDULING_TABLE_ITEM_TRIANGLE_BELOW_MARGIN = 8; // dp

    /**
     * Header labels used only in the layout editor, where isInEditMode is true and string
     * resources are not read.
     */
    private static final String[] DEFAULT_MORNING_HOURS_TABLE = {"0am", "4am", "8am", "12am"};
    private static final String[] DEFAULT_AFTERNOON_HOURS_TABLE = {"12am", "4pm", "8pm", "12pm"};

    /**
     * The 24 cell containers in hour order, so index n is the cell for hour n to n+1; filled by
     * addCellsRow and read by every lookup.
     */
    private List<LinearLayout> mTabCols = new ArrayList<>();
    /**
     * Vertical bounds of the cell grid and the height of one cells row; a zero mEndY means the
     * grid has not been measured yet.
     */
    private float mEndY = 0, mStartY = 0, mRowNbrPixels = 1;
    /**
     * Horizontal bounds of one cells row and the width of one column; a zero mEndX also triggers
     * measuring in getCollofCoordinate.
     */
    private float mEndX = 0, mStartX = 0, mColNbrPixels = 1;
    private LiveboxDayOfWeek mDay;
    private LiveboxDailySchedule mDispSchedule;
    /**
     * While true, onTouchEvent ignores all input; the touch paths read mDispSchedule, which is
     * only set by mapScheduleToTable.
     */
    private boolean mFreezed = false;
    /**
     * Column under the latest press, set in onDown and read when onTouchEvent commits a drag on
     * ACTION_UP.
     */
    private int mStartCollNum;


    private final GestureDetector mGestureDetector;

	@SuppressWarnings("WeakerAccess")
	public ScheduleDayEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch stays off until mapScheduleToTable has supplied a schedule.
        freeze();
        addCells();
        mGestureDetector = new GestureDetector(context, (OnGestureListener) this);
        // With long press off, a press that is held and then moved is still reported to onScroll
        // as a drag.
        mGestureDetector.setIsLongpressEnabled(false);
    }

	@SuppressWarnings("unused")
	public ScheduleDayEditLayout(Context context) {
        this(context, null);
    }

    /**
     * Draws the current-hour cursor only when today is the displayed day. The Calendar weekday is
     * shifted to a Monday-first index and compared with mDay's ordinal, so the match holds only
     * when the enum counts Monday as 0. Needs mDay, so it may run only after mapScheduleToTable.
     */
    private void addMarkerToCurrentTime() {
        Time now = new Time();
        now.setToNow();

        // Check if we are on the right day. If not, then do nothing.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(new Date());
        int calDay = cal.get(GregorianCalendar.DAY_OF_WEEK);
        calDay = gregorianToEuropean(calDay);
        if (calDay != mDay.ordinal()) {
            return;
        }

        // Put Marker at 'now' time
        addCursorToCell(now.hour);
    }

    /**
     * Sets both triangle images of the given hour's cell so they point at the bar; they are
     * cleared again only by colorizeCell with isDefinitif true.
     */
    private void addCursorToCell(int index) {
        LinearLayout cell = getCellofIndex(index);

        ImageView imageUp = (ImageView) cell.getChildAt(0);
        imageUp.setImageResource(R.drawable.curseur_planif_inv);
        ImageView imageDown = (ImageView) cell.getChildAt(2);
        imageDown.setImageResource(R.drawable.curseur_planif);
    }

    /**
     * Builds the four table rows in order: labels, cells for hours 0 to 11, labels, cells for
     * hours 12 to 23. mTabCols is filled in that same order, which is what makes an index equal to
     * its hour.
     */
    private void addCells() {
        mTabCols = new ArrayList<>();

        Resources res = getResources();
        String[] defaultHours;
        if (isInEditMode()) {
            defaultHours = DEFAULT_MORNING_HOURS_TABLE;
        } else {
            defaultHours = new String[]{res.getString(R.string.fragment_scheduling__hour_0_AM_text),
                    res.getString(R.string.fragment_scheduling__hour_4_AM_text),
                    res.getString(R.string.fragment_scheduling__hour_8_AM_text),
                    res.getString(R.string.fragment_scheduling__hour_12_AM_text)};
        }
        addHeaderRow(defaultHours);
        // addCellsRow creates cells for i from startHour + 1 to endHour, so this gives twelve
        // cells, for hours 0 to 11.
        addCellsRow(0, NB_HOURS_PER_ROW);
        if (isInEditMode()) {
            defaultHours = DEFAULT_AFTERNOON_HOURS_TABLE;
        } else {
            defaultHours = new String[]{res.getString(R.string.fragment_scheduling__hour_12_AM_text),
                    res.getString(R.string.fragment_scheduling__hour_4_PM_text),
                    res.getString(R.string.fragment_scheduling__hour_8_PM_text),
                    res.getString(R.string.fragment_scheduling__hour_12_PM_text)};
        }
        addHeaderRow(defaultHours);
        addCellsRow(NB_HOURS_PER_ROW, 2 * NB_HOURS_PER_ROW);
    }

    /**
     * Appends one TableRow of twelve cells and adds each cell to mTabCols. Sizes come from
     * dimension resources; if one is missing, the values read before it are kept and the rest stay
     * at the fallback numbers.
     */
    private void addCellsRow(int startHour, int endHour) {
        LinearLayout linearLayout;
        TextView cellTextView;

        LayoutParams tabParams = new TableLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        tabParams.setMargins(0, 6, 0, CELLS_ROW_BOTTOM_MARGIN);

        TableRow row = new TableRow(this.getContext());
        row.setLayoutParams(tabParams);

        float cellHeight = DEFAULT_CELL_HEIGHT;
        float hourMargin = DEFAULT_HOUR_MARGIN;
        float groupMargin = DEFAULT_GROUP_MARGIN;
        float intervalTriangle = DEFAULT_SCHEDULING_TABLE_ITEM_TRIANGLE_UP_INTERVAL;
        float belowMarginTriangle = DEFAULT_SCHEDULING_TABLE_ITEM_TRIANGLE_BELOW_MARGIN;
        float heightTriangle = DEFAULT_SCHEDULING_TABLE_ITEM_TRIANGLE_HEIGHT;

        // getDimension returns a pixel value already scaled for the display.
        try {
            cellHeight = getResources().getDimension(R.dimen.scheduling_edit_day_table_item_height);
            hourMargin = getResources().getDimension(R.dimen.scheduling_edit_day_table_item_margin_hour);
            groupMargin = getResources().getDimension(R.dimen.scheduling_edit_day_table_item_margin_group);
            intervalTriangle = getResources().getDimension(R.dimen.scheduling_table_item_interval);
            belowMarginTriangle = getResources().getDimension(R.dimen.scheduling_table_item_triangle_margin_below);
            // Each triangle view must be tall enough for the gap to the bar, the margin on its
            // outer side and the triangle drawing itself.
            heightTriangle = intervalTriangle + belowMarginTriangle + getResources().getDimension(R.dimen.scheduling_table_item_triangle_height);
        } catch (Resources.NotFoundException e) {
            Logger.e(LOG_TAG, "Error: cannot find all values in dimension.xml !!!");
        }

        // i is one past the hour the cell stands for, so i % 4 == 0 marks the last cell of a group
        // of four.
        for (int i = startHour + 1; i <= endHour; i++) {
            linearLayout = new LinearLayout(this.getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ImageView upTriangle = new ImageView(this.getContext());
            upTriangle.setMinimumHeight((int) heightTriangle);
            // The top padding gives the outer margin and the bottom padding the small gap to the
            // bar, so the up triangle sits right above it.
            upTriangle.setPadding(0, (int) belowMarginTriangle, 0, (int) intervalTriangle);

            cellTextView = new TextView(this.getContext());
            cellTextView.setText(" ");
            // Starts grey, with the default text color, which is neither GREEN nor RED, until
            // mapScheduleToTable paints it.
            setBackgroundColor(cellTextView, Color.GRAY);
            cellTextView.setHeight((int) cellHeight);
            cellTextView.setPadding(0, 0, 0, 0);
            ImageView downTriangle = new ImageView(this.getContext());
            downTriangle.setMinimumHeight((int) heightTriangle);
            downTriangle.setPadding(0, (int) intervalTriangle, 0, (int) belowMarginTriangle);

            // The child order is relied on throughout: index 0 is the up triangle, 1 the bar and 2
            // the down triangle.
            linearLayout.addView(upTriangle);
            linearLayout.addView(cellTextView);
            linearLayout.addView(downTriangle);
            row.addView(linearLayout);

            // The last cell of a row gets no right margin. The layout params are read only after
            // addView, because TableRow assigns its own TableRow.LayoutParams there.
            if (i < endHour) {
				TableRow.LayoutParams tablerowLayoutParams = (TableRow.LayoutParams) linearLayout.getLayoutParams();
				// Example: in the first row, i = 4 and i = 8 follow the cells for hours 3 and 7,
				// so a group gap appears after those cells.
				if ((i % GROUP_NBRE_COLUMN == 0)) {
					tablerowLayoutParams.rightMargin = (int) groupMargin;
				} else {
					tablerowLayoutParams.rightMargin = (int) hourMargin;
				}
				linearLayout.setLayoutParams(tablerowLayoutParams);
	        }
	        // Added in creation order, so the list index equals the hour.
	        mTabCols.add(linearLayout);
        }
        this.addView(row);
    }

    /**
     * Paints the bar background for a color and stores that color in the view tag. Any color other
     * than GRAY, GREEN or RED leaves a plain grey background and the previous tag. During a drag
     * preview the background can differ from the text color.
     */
    private void setBackgroundColor(TextView view, int color) {
        view.setBackgroundColor(Color.GRAY);

        if (color == Color.GRAY) {
            // Clearing the resource first drops a drawable left by an earlier GREEN or RED paint.
            view.setBackgroundResource(0);
            view.setBackgroundColor(Color.GRAY);
            view.setTag(Color.GRAY);
        } else if (color == Color.GREEN) {
            view.setBackgroundResource(R.drawable.planif_bar_vert_grd);
            view.setTag(Color.GREEN);
        } else if (color == Color.RED) {
            view.setBackgroundResource(R.drawable.planif_bar_rouge_grd);
            view.setTag(Color.RED);
        }
    }

    /**
     * Adds a label row whose spans add up to the twelve cell columns. The first and last labels
     * span two columns and are aligned left and right, and each middle label spans four and is
     * centered. With four labels this puts them over hours 0, 4, 8 and 12 of the row below.
     */
    private void addHeaderRow(String[] timeInfo) {
        TableRow.LayoutParams cellLayoutParams;
        TextView cellTextView;
        TableRow row = new TableRow(this.getContext());
        // Header cells are only present for visual reference so remove them from accessibility focus
        row.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        cellTextView = new TextView(this.getContext());
        cellTextView.setTextAppearance(getContext(), R.style.Subhead);
        cellTextView.setGravity(Gravity.LEFT);
        cellTextView.setText(timeInfo[0]);
        row.addView(cellTextView);
        cellLayoutParams = (TableRow.LayoutParams) cellTextView.getLayoutParams();
        cellLayoutParams.span = 2;
        cellTextView.setLayoutParams(cellLayoutParams);

        // Covers only the middle labels, from index 1 to length - 2.
        for (int i = 1; i < (timeInfo.length - 1); i++) {
            cellTextView = new TextView(this.getContext());
            cellTextView.setTextAppearance(getContext(), R.style.Subhead);
            cellTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            cellTextView.setText(timeInfo[i]);
            row.addView(cellTextView);
            cellLayoutParams = (TableRow.LayoutParams) cellTextView.getLayoutParams();
            cellLayoutParams.span = 4;
            cellTextView.setLayoutParams(cellLayoutParams);
        }
        cellTextView = new TextView(this.getContext());
        cellTextView.setTextAppearance(getContext(), R.style.Subhead);
        cellTextView.setGravity(Gravity.RIGHT);
        cellTextView.setText(timeInfo[timeInfo.length - 1]);
        row.addView(cellTextView);
        cellLayoutParams = (TableRow.LayoutParams) cellTextView.getLayoutParams();
        cellLayoutParams.span = 2;
        cellTextView.setLayoutParams(cellLayoutParams);

        this.addView(row);
    }

    /**
     * Paints every cell in the base color, RED under ACTIVATION and GREEN otherwise, then paints
     * the day's time ranges in the opposite color and enables touch. Each range is rounded to
     * whole hours and covers the cells from startIndex up to stopIndex - 1.
     */
    public final void mapScheduleToTable(LiveboxDayOfWeek day, LiveboxDailySchedule schedule) {
        mDay = day;
        mDispSchedule = schedule;
        unFreeze();
        int i;
        for (i = 0; i < MAX_COL_INDEX + 1; i++) {
            if (mDispSchedule.getLogic() == LiveboxScheduleLogic.ACTIVATION) {
                // Committed with the definitive flag so that any cursor triangles drawn earlier
                // are cleared; the current-hour cursor is redrawn at the end.
                colorizeCell(i, Color.RED, COLORIZE_DEFINITLY);
            } else {
                colorizeCell(i, Color.GREEN, COLORIZE_DEFINITLY);
            }
        }

        for (LiveboxTimeRange timeRange : mDispSchedule.getTimeRanges(mDay)) {
            // Example: 7:30 to 9:20 rounds to 8 and 9, so only cell 8 gets the range color.
            int startIndex = roundHour(timeRange.getStartHour(), timeRange.getStartMinute());
            int stopIndex = roundHour(timeRange.getStopHour(), timeRange.getStopMinute());
            for (i = startIndex; i < stopIndex; i++) {
                if (mDispSchedule.getLogic() == LiveboxScheduleLogic.ACTIVATION) {
                    // colorizeCell writes the text color whatever the flag is; the temporary flag
                    // only keeps the triangle images.
                    colorizeCell(i, Color.GREEN, COLORIZE_TEMPORARY);
                } else {
                    colorizeCell(i, Color.RED, COLORIZE_TEMPORARY);
                }
            }
        }
        addMarkerToCurrentTime();
    }

    /**
     * Commits one cell's color to both its background and its text color and refreshes its
     * accessibility text; isDefinitif also removes the triangle images.
     */
    private void colorizeCell(int index, int color, boolean isDefinitif) {
        LinearLayout cell = getViewofPeriod(index);
        ImageView imageUp = (ImageView) cell.getChildAt(0);
        TextView cellTextView = (TextView) cell.getChildAt(1);
        ImageView imageDown = (ImageView) cell.getChildAt(2);
        setBackgroundColor(cellTextView, color);
        cellTextView.setTextColor(color);
        setContentDescription(cell, index, color);
        // Making the cell focusable lets accessibility services reach its content description.
        cell.setFocusable(true);

        if (isDefinitif) {
            imageUp.setImageResource(0);
            imageDown.setImageResource(0);
        }
    }

    private LinearLayout getViewofPeriod(int index) {
        return mTabCols.get(index);
    }

    /**
     * Rounds a clock time to the nearest whole hour: 7:29 gives 7.48 and so 7, 7:30 gives 7.5 and
     * so 8, and 23:59 gives 24.
     */
    private int roundHour(int hours, int minutes) {
        float floatResult;
        floatResult = (float) ((hours * 60) + minutes) / 60;
        return (int) Math.round(floatResult);
    }

    /**
     * Feeds events to the gesture detector while not frozen. Presses and taps are handled in the
     * callbacks, since onDown and onSingleTapUp return true. When the detector returns false on
     * ACTION_UP, as after a drag, the selection from mStartCollNum to the release column is
     * committed here. Events the detector leaves unconsumed are still reported as handled, so the
     * rest of the gesture keeps arriving.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        if (!mFreezed) {
            result = mGestureDetector.onTouchEvent(event);
            if (result != true) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int endCollNum = getCollofCoordinate(event.getX(), event.getY());

                    if (mDispSchedule.isSupportMultipleRange()) {
                        colorizeBetween(mStartCollNum, endCollNum, COLORIZE_DEFINITLY, -1);
                    } else if (mStartCollNum != endCollNum) {
                        revertRowSingleTimeRange(mStartCollNum, endCollNum, COLORIZE_DEFINITLY);
                    }
                    // Reports the click to the view system, as Android expects from views that
                    // override onTouchEvent.
                    this.performClick();
                }
                result = true;
            }
        }
        return result;

    }

    /**
     * Handles a press in single-range mode by moving one edge of the block of range-colored cells
     * (GREEN under ACTIVATION, RED under RESTRICTION) to the pressed column. A press inside the
     * block paints the cells from the nearer edge through the press in the base color: with a
     * block 8 to 15, a press on 10 clears 8 to 10. A press outside extends the block from its last
     * cell when the press lies after it, otherwise from its first cell. With no block, the pressed
     * cell is inverted.
     */
    private void colorizeRowSingleTimeRange(int startCollNum, int endCollNum, boolean select) {
        int color = ((TextView) getCellofIndex(startCollNum).getChildAt(1)).getCurrentTextColor();
        int startBlocCollNum;
        int endBlocCollNum;
        if (existingTimeRangeForDay()) {
            startBlocCollNum = getExistingTimeRangeStartCol();
            endBlocCollNum = getExistingTimeRangeEndCol();
            if (mDispSchedule.getLogic() == LiveboxScheduleLogic.ACTIVATION) {
                //vert
                if (color == Color.GREEN) {

                    // Ties go to the end edge: with a block 8 to 14, a press on 11 gives 3 against
                    // 3, so cells 14 down to 11 are cleared.
                    if (startCollNum - startBlocCollNum < endBlocCollNum - startCollNum) {
                        colorizeBetween(startBlocCollNum, endCollNum, select, Color.RED);
                    } else {
                        colorizeBetween(endBlocCollNum, endCollNum, select, Color.RED);
                    }

                } else {
                    if (startCollNum > endBlocCollNum) {
                        colorizeBetween(endBlocCollNum, endCollNum, select, Color.GREEN);
                    } else {
                        colorizeBetween(startBlocCollNum, endCollNum, select, Color.GREEN);
                    }
                }
            } else {
                //rouge
                if (color == Color.RED) {

                    if (startCollNum - startBlocCollNum < endBlocCollNum - startCollNum) {
                        colorizeBetween(startBlocCollNum, endCollNum, select, Color.GREEN);
                    } else {
                        colorizeBetween(endBlocCollNum, endCollNum, select, Color.GREEN);
                    }

                } else {
                    if (startCollNum > endBlocCollNum) {
                        colorizeBetween(endBlocCollNum, endCollNum, select, Color.RED);
                    } else {
                        colorizeBetween(startBlocCollNum, endCollNum, select, Color.RED);
                    }
                }
            }

        } else {
            colorizeBetween(startCollNum, endCollNum, select, colorInvert(color));
        }
    }

    /**
     * Previews (select false) or commits a single-range drag by inverting each cell after the
     * start column, up to and including the end column, in the direction of the drag. The start
     * cell is inverted too only when it has the same color as its neighbor toward the end, or when
     * start equals end. Example: with cell 4 GREEN and cells 5 to 8 RED, a drag from 4 to 8 turns
     * 5 to 8 GREEN and leaves 4; a drag from 5 to 8 also turns 5 GREEN, because cell 6 is RED too.
     */
    private void revertRowSingleTimeRange(int startCollNum, int endCollNum, boolean select) {
        if (!select) {
            // A preview starts from the committed colors, which erases the previous preview of the
            // same drag.
            refreshPainting();
        }
        TextView cellTextView = (TextView) getCellofIndex(startCollNum).getChildAt(1);
        int color = cellTextView.getCurrentTextColor();
        int nextColor = color;

        if (startCollNum < endCollNum) {
            for (int i = startCollNum + 1; i <= endCollNum; i++) {
                cellTextView = (TextView) getCellofIndex(i).getChildAt(1);
                if (i == startCollNum + 1) {
                    nextColor = cellTextView.getCurrentTextColor();
                }

                // The inverse comes from the committed text color, so repeated previews during one
                // drag do not add up.
                int inverseColor = colorInvert(cellTextView.getCurrentTextColor());
                setBackgroundColor(cellTextView, inverseColor);
                if (select) {
                    cellTextView.setTextColor(inverseColor);
                }
            }
        } else if (startCollNum > endCollNum) {
            for (int i = startCollNum - 1; i >= endCollNum; i--) {
                cellTextView = (TextView) getCellofIndex(i).getChildAt(1);
                if (i == startCollNum - 1) {
                    nextColor = cellTextView.getCurrentTextColor();
                }

                int inverseColor = colorInvert(cellTextView.getCurrentTextColor());
                setBackgroundColor(cellTextView, inverseColor);
                if (select) {
                    cellTextView.setTextColor(inverseColor);
                }
            }
        }

        // nextColor keeps the start color when start equals end, so a single cell is still
        // inverted.
        if (color == nextColor) {
            cellTextView = (TextView) getCellofIndex(startCollNum).getChildAt(1);
            int inverseColor = colorInvert(cellTextView.getCurrentTextColor());
            setBackgroundColor(cellTextView, inverseColor);
            if (select) {
                cellTextView.setTextColor(inverseColor);
            }
        }

        addMarkerToCurrentTime();
    }

    /**
     * Returns the first column in the range color for the current logic, or 0 when there is none.
     * Because 0 is also a valid column, callers check existingTimeRangeForDay first.
     */
    private int getExistingTimeRangeStartCol() {
        int startBlocCollNum = 0;
        for (int i = 0; i <= MAX_COL_INDEX; i++) {
            TextView cellTextView = (TextView) getCellofIndex(i).getChildAt(1);
            if (mDispSchedule.getLogic() == LiveboxScheduleLogic.ACTIVATION && cellTextView.getCurrentTextColor() == Color.GREEN
                    || mDispSchedule.getLogic() == LiveboxScheduleLogic.RESTRICTION && cellTextView.getCurrentTextColor() == Color.RED) {
                startBlocCollNum = i;
                break;
            }
        }
        return startBlocCollNum;
    }

    /**
     * Returns the last column in the range color, scanning all 24 cells; it also gives 0 when
     * there is none.
     */
    private int getExistingTimeRangeEndCol() {
        int endBlocCollNum = 0;
        for (int i = 0; i <= MAX_COL_INDEX; i++) {
            TextView cellTextView = (TextView) getCellofIndex(i).getChildAt(1);
            if (mDispSchedule.getLogic() == LiveboxScheduleLogic.ACTIVATION && cellTextView.getCurrentTextColor() == Color.GREEN
                    || mDispSchedule.getLogic() == LiveboxScheduleLogic.RESTRICTION && cellTextView.getCurrentTextColor() == Color.RED) {
                endBlocCollNum = i;
            }
        }
        return endBlocCollNum;
    }

    /**
     * True when at least one cell holds the range color for the current logic.
     */
    private boolean existingTimeRangeForDay() {
        boolean exists = false;
        for (int i = 0; i <= MAX_COL_INDEX; i++) {
            TextView cellTextView = (TextView) getCellofIndex(i).getChildAt(1);
            if (mDispSchedule.getLogic() == LiveboxScheduleLogic.ACTIVATION && cellTextView.getCurrentTextColor() == Color.GREEN
                    || mDispSchedule.getLogic() == LiveboxScheduleLogic.RESTRICTION && cellTextView.getCurrentTextColor() == Color.RED) {
                exists = true;
            }
        }
        return exists;
    }

    /**
     * Measures the grid from its first and last cells. Cell offsets are relative to their
     * TableRow, so the row's top is added to get the vertical bounds. The vertical span runs from
     * the top of the first cells row to the bottom of the second, label row included, and is split
     * into two halves.
     */
    private void computeCoordinates() {
        LinearLayout topLeftCell = getCellofIndex(0);
        LinearLayout endCell = getCellofIndex(MAX_COL_INDEX);
        mStartX = topLeftCell.getLeft();
        mStartY = ((TableRow) topLeftCell.getParent()).getTop() + topLeftCell.getTop();
        mEndX = endCell.getRight();
        mEndY = ((TableRow) endCell.getParent()).getTop() + endCell.getBottom();
        // Example: cells from x = 0 to x = 600 give 50 pixels per column.
        mColNbrPixels = (mEndX - mStartX) / 12;
        mRowNbrPixels = (mEndY - mStartY) / 2;
    }

    /**
     * Converts a touch point to an hour index: the column within the row, plus 12 for the second
     * row, clamped to 0..23. Example with mStartX 0 and 50-pixel columns: x = 275 in the second
     * row gives 5 + 12 = 17. Bounds are measured on first use and again after
     * onConfigurationChanged clears them.
     */
    private int getCollofCoordinate(float x, float y) {
        if ((mEndX == 0) || (mEndY == 0)) {
            computeCoordinates();
        }

        int collNum = (int) ((x - mStartX) / mColNbrPixels);
        int rowNum = getRowofCoordinate(y);
        if (rowNum > 0) {
            collNum = collNum + NB_HOURS_PER_ROW * rowNum;
        }

        if (collNum > MAX_COL_INDEX) {
            collNum = MAX_COL_INDEX;
        }
        if (collNum < 0) {
            collNum = 0;
        }

        return collNum;
    }

    /**
     * Gives row 0 or 1 according to which half of the measured height y falls in, clamped to that
     * range.
     */
    private int getRowofCoordinate(float y) {
        int rowNum = (int) ((y - mStartY) / mRowNbrPixels);
        if (rowNum > MAX_ROW_INDEX) {
            rowNum = MAX_ROW_INDEX;
        }
        if (rowNum < 0) {
            rowNum = 0;
        }
        return rowNum;
    }

    /**
     * Paints the inclusive range between two columns, in either direction, with colorTxt, or, when
     * colorTxt is -1, with the inverse of the start cell's committed color. With select false, the
     * previous preview is erased first and only backgrounds change; with select true, text colors
     * and content descriptions are committed as well. Example: start 3 GREEN, end 1 and -1 make
     * cells 3, 2 and 1 RED.
     */
    private void colorizeBetween(int startColNum, int endColNum, boolean select, int colorTxt) {
        int colorSelect = colorTxt;
        TextView cellTextView;
        LinearLayout cell;
        if (colorSelect == -1) {
            cellTextView = (TextView) getCellofIndex(startColNum).getChildAt(1);
            if (cellTextView.getCurrentTextColor() == Color.GREEN) {
                colorSelect = Color.RED;
            } else {
                colorSelect = Color.GREEN;
            }
        }
        if (!select) {
            refreshPainting();
        }

        if (startColNum < endColNum) {
            for (int i = startColNum; i <= endColNum; i++) {
                cell = getCellofIndex(i);
                cellTextView = (TextView) cell.getChildAt(1);
                setBackgroundColor(cellTextView, colorSelect);
                if (select) {
                    cellTextView.setTextColor(colorSelect);
                    setContentDescription(cell, i, colorSelect);
                }
            }
        } else {
            for (int i = startColNum; i >= endColNum; i--) {
                cell = getCellofIndex(i);
                cellTextView = (TextView) cell.getChildAt(1);
                setBackgroundColor(cellTextView, colorSelect);
                if (select) {
                    cellTextView.setTextColor(colorSelect);
                    setContentDescription(cell, i, colorSelect);
                }
            }
        }
        addMarkerToCurrentTime();
    }

    /**
     * Builds the spoken label for a cell: its hour span, with the end hour wrapping to 0 after 23,
     * plus a state label for GREEN or RED. Any other color gives only the hours. GREEN always gets
     * the no-restriction text and RED the restricted one, whatever logic the schedule uses.
     */
    private void setContentDescription(LinearLayout cell, int index, int color) {
        if (color == Color.GREEN) {
            cell.setContentDescription(String.format(Locale.FRANCE, "%s, %d a %d heure, %s",
                    getResources().getString(R.string.accessibility_common_button),
                    index,
                    ((index + 1) % 24),
                    getResources().getString(R.string.accessibility_scheduling_week_no_restriction)));
        } else if (color == Color.RED) {
            cell.setContentDescription(String.format(Locale.FRANCE, "%s, %d a %d heure, %s",
                    getResources().getString(R.string.accessibility_common_button),
                    index,
                    ((index + 1) % 24),
                    getResources().getString(R.string.accessibility_scheduling_week_restricted)));
        } else {
            cell.setContentDescription(String.format(Locale.FRANCE, "%d a %d heure", index, ((index + 1) % 24)));
        }
    }

    /**
     * Restores each bar's background from its committed text color, which removes any drag
     * preview, then refreshes the content descriptions and the cursor.
     */
    private void refreshPainting() {
        for (int i = 0; i <= MAX_COL_INDEX; i++) {
            LinearLayout cell = getCellofIndex(i);
            TextView cellTextView = (TextView) cell.getChildAt(1);
            setBackgroundColor(cellTextView, cellTextView.getCurrentTextColor());
            setContentDescription(cell, i, cellTextView.getCurrentTextColor());
        }
        addMarkerToCurrentTime();
    }

    private LinearLayout getCellofIndex(int index) {
        return mTabCols.get(index);
    }

    /**
     * Builds a new schedule from the displayed one, with this day's ranges replaced by the
     * committed cells. It adds one hour-long range, in seconds from midnight, for each GREEN cell
     * under ACTIVATION or each RED cell otherwise; cell 7, for example, gives 25200 to 28800. Only
     * text colors are read, so a preview that was never committed is not saved. Returns null
     * before mapScheduleToTable has run.
     */
    public final LiveboxDailySchedule getSchedule() {
        LiveboxDailySchedule planning;
        int i;

        if (mDispSchedule != null) {
            planning = new LiveboxDailySchedule(mDispSchedule, mDispSchedule.getLogic());
            planning.removeTimeRangesOfDay(mDay);
            for (i = 0; i < MAX_COL_INDEX + 1; i++) {
                LinearLayout cell = getViewofPeriod(i);
                TextView cellTextView = (TextView) cell.getChildAt(1);
                if (planning.getLogic() == LiveboxScheduleLogic.ACTIVATION) {
                    if (cellTextView.getCurrentTextColor() == Color.GREEN) {
                        try {
                            // If a range cannot be built, the error is logged and that hour is
                            // left out.
                            planning.addAuthorizedTimeRange(new LiveboxTimeRange(i * 3600, (i + 1) * 3600, mDay));
                        } catch (LiveboxTimeRange.MalformedTimeRangeException e) {
                            Logger.e(LOG_TAG, "Failed creating time range to add");
                        }
                    }
                } else {
                    if (cellTextView.getCurrentTextColor() == Color.RED) {
                        try {
                            planning.addRestrictedTimeRange(new LiveboxTimeRange(i * 3600, (i + 1) * 3600, mDay));
                        } catch (LiveboxTimeRange.MalformedTimeRangeException e) {
                            Logger.e(LOG_TAG, "Failed creating time range to add");
                        }
                    }
                }
            }
        } else {
            planning = null;
        }
        return planning;
    }

    /**
     * Turns touch editing off; the colors already shown stay as they are.
     */
    public final void freeze() {
        mFreezed = true;
    }

    public final void unFreeze() {
        mFreezed = false;
    }

    /**
     * True when the displayed day is today and the current hour's cell is not committed GREEN,
     * whatever the schedule's logic; false on any other day. Needs mDay, so mapScheduleToTable
     * must have run.
     */
    @SuppressWarnings("unused")
	public final boolean isCurrentlyRestricted() {
		// Check if we are on the right day. If not, report no restriction.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(new Date());
        int calDay = cal.get(GregorianCalendar.DAY_OF_WEEK);
        calDay = gregorianToEuropean(calDay);

        if (calDay != mDay.ordinal()) {
            return false;
        }

        // Retrieve current time...
		Time now = new Time();
		now.setToNow();

		// ...and check if associated cell is activated (GREEN) or not (RED)
        TextView cell = (TextView) getCellofIndex(now.hour).getChildAt(1);
        return !(cell.getCurrentTextColor() == Color.GREEN);
    }

    /**
     * Swaps GREEN and RED; any other color, such as the default text color of an unpainted cell,
     * gives GREEN.
     */
    private int colorInvert(int color) {
        if (color == Color.GREEN) {
            return Color.RED;
        } else {
            return Color.GREEN;
        }
    }

    /**
     * Records the press column for onTouchEvent. In single-range mode the press at once commits an
     * edge move through colorizeRowSingleTimeRange. Returning true makes the detector report
     * ACTION_DOWN as consumed.
     */
    @Override
    public final boolean onDown(MotionEvent e) {
        int selectStart = getCollofCoordinate(e.getX(), e.getY());

        if (!mDispSchedule.isSupportMultipleRange()) {
            colorizeRowSingleTimeRange(selectStart, selectStart, COLORIZE_DEFINITLY);
        }
        mStartCollNum = selectStart;
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int endCollNum;
        int startCollNum;
        if (isEnabled()) {
            switch (e2.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    startCollNum = getCollofCoordinate(e1.getX(), e1.getY());
                    endCollNum = getCollofCoordinate(e2.getX(), e2.getY());
                    if (mDispSchedule.isSupportMultipleRange()) {
                        colorizeBetween(startCollNum, endCollNum, COLORIZE_TEMPORARY, -1);
                    } else {
                        revertRowSingleTimeRange(startCollNum, endCollNum, COLORIZE_TEMPORARY);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    invalidate();
                    break;
            }
        }
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
        int startCollNum = getCollofCoordinate(e.getX(), e.getY());
        if (mDispSchedule.isSupportMultipleRange()) {
            colorizeBetween(startCollNum, startCollNum, COLORIZE_TEMPORARY, -1);
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        int startCollNum = getCollofCoordinate(e.getX(), e.getY());
        if (mDispSchedule.isSupportMultipleRange()) {
            colorizeBetween(startCollNum, startCollNum, COLORIZE_DEFINITLY, -1);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Nothing
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Turns a Calendar weekday (SUNDAY = 1 to SATURDAY = 7) into a Monday-first index: Monday 2
     * gives 0 and Saturday 7 gives 5, while Sunday 1 gives -1, which becomes 6.
     */
    private int gregorianToEuropean(int a) {
        a -= 2;
        if (a < 0) {
            a = MAX_DAY_INDEX;
        }
        return a;
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        // must recompute table dimensions as they have changed
        mEndY = mStartY = mEndX = mStartX = 0;
    }
}
