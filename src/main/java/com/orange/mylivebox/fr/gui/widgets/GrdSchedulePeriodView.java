package com.orange.mylivebox.fr.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.orange.mylivebox.fr.R;

/**
 * Image for one schedule period shown as green or red. It keeps a stored status and a displayed
 * status. The displayed one can differ until refreshDisplay or setStatus aligns them again.
 */
public final class GrdSchedulePeriodView extends ImageView
{
    /*
     * CONSTANTS
     * ****************************************************************************************************************
     */

    private static final String LOG_TAG = GrdSchedulePeriodView.class.getName();

    /*
     * ENUM
     * ****************************************************************************************************************
     */

    public enum GrdSchedulePeriodStatus
    {
        PERIOD_STATUS_GREEN, PERIOD_STATUS_RED;

        /**
         * Two-valued flip: GREEN gives RED, and every other value gives GREEN. A third constant
         * added later would therefore invert to GREEN.
         */
        public GrdSchedulePeriodStatus getInvertedValue()
        {
            GrdSchedulePeriodStatus periodStatus = PERIOD_STATUS_GREEN;
            if (periodStatus.equals(this))
            {
                periodStatus = PERIOD_STATUS_RED;
            }
            return periodStatus;
        }
    }

    /*
     * ATTRIBUTES
     * ****************************************************************************************************************
     */

    private GrdSchedulePeriodStatus mDisplayedPeriodStatus;

    /**
     * The stored status. It is changed only by setStatus and invertStatus, and isPeriodActivated
     * reads this field, never the displayed one.
     */
    private GrdSchedulePeriodStatus mPeriodStatus;

    private boolean mHasCurrentTimeIndicator;

    /*
     * CONSTRUCTOR
     * ****************************************************************************************************************
     */

    public GrdSchedulePeriodView(Context context)
    {
        this(context, null, 0);
    }

    public GrdSchedulePeriodView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GrdSchedulePeriodView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.mPeriodStatus = GrdSchedulePeriodStatus.PERIOD_STATUS_GREEN;
        this.mDisplayedPeriodStatus = GrdSchedulePeriodStatus.PERIOD_STATUS_GREEN;
        this.mHasCurrentTimeIndicator = false;
        // FIT_XY stretches the drawable to the view bounds, ignoring its aspect ratio.
        this.setScaleType(ScaleType.FIT_XY);
        // The fields above already hold GREEN, but nothing is drawn until updateGui runs, so this
        // sets the first image.
        this.setStatus(GrdSchedulePeriodStatus.PERIOD_STATUS_GREEN);
    }

    /**
     * Sets both statuses, which discards any pending display-only inversion.
     */
    public void setStatus(GrdSchedulePeriodStatus status)
    {
        mPeriodStatus = status;
        mDisplayedPeriodStatus = status;

        updateGui();
    }

    /**
     * Changes only the image. isPeriodActivated still reports the stored status.
     */
    public void setDisplayedStatus(GrdSchedulePeriodStatus status)
    {
        mDisplayedPeriodStatus = status;
        updateGui();
    }

    public boolean isPeriodActivated()
    {
        return GrdSchedulePeriodStatus.PERIOD_STATUS_GREEN.equals(this.mPeriodStatus);
    }

    /**
     * Method stating that the displayed status becomes equal to the activated status.
     */
    public void refreshDisplay()
    {
        this.mDisplayedPeriodStatus = this.mPeriodStatus;
        this.updateGui();
    }

    /**
     * Method stating to invert the displayed status (and their image). Note that this does not influence the 'activated' status of the period.
     */
    public void invertDisplayedStatus()
    {
        this.setDisplayedStatus(this.mDisplayedPeriodStatus.getInvertedValue());
    }

    /**
     * Method stating to invert the activated status of the period (and therefore their displayed image).
     */
    public void invertStatus()
    {
        this.setStatus(this.mPeriodStatus.getInvertedValue());
    }

    /**
     * Method used to add a visual current time indicator to the period. If the period represent the current period date and time, then the dedicated image is
     * displayed.
     */
    public void addCurrentTimeIndicator()
    {
        this.mHasCurrentTimeIndicator = true;
        this.updateGui();
    }

    /**
     * Method used to remove a visual current time indicator to the period. If the period represent the current period date and time, then the default image is
     * displayed.
     */
    public void resetCurrentTimeIndicator()
    {
        this.mHasCurrentTimeIndicator = false;
        this.updateGui();
    }

    private int getStatusResourceId()
    {
        int resourceId;
        // Any value other than GREEN is drawn with the deactivated images.
        switch (mDisplayedPeriodStatus)
        {
            case PERIOD_STATUS_GREEN:
                resourceId = this.mHasCurrentTimeIndicator ? R.drawable.grd_restriction_status_activated_current_time : R.drawable
                        .grd_restriction_status_activated;
                break;

            default:
                resourceId = this.mHasCurrentTimeIndicator ? R.drawable.grd_restriction_status_deactivated_current_time : R.drawable
                        .grd_restriction_status_deactivated;
                break;
        }
        return resourceId;
    }

    private void updateGui()
    {
        int statusResourceId = this.getStatusResourceId();

        // setImageResource is skipped for a non-positive ID, so the previous image would stay.
        if (statusResourceId > 0)
        {
            setImageResource(statusResourceId);
        }
    }
}
