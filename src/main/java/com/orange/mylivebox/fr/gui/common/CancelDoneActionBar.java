/*
 * Replaces the hosting activity's support action bar title with a custom cancel/done layout and
 * routes clicks on its two buttons to an ICancelDoneActionBar listener. Callers can enable,
 * disable, relabel or hide those buttons. The view references are filled only by
 * customiseTitleBar, so until it has run with an action bar present, the null-checking methods do
 * nothing. cleanActionBar switches the bar back to its standard home, up and title display.
 */
package com.orange.mylivebox.fr.gui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.orange.mylivebox.fr.R;

public class CancelDoneActionBar {

    private final AbstractGrdToothpickFragmentActivity mHostingActivity;
    private final ICancelDoneActionBar mListener;
    /**
     * Null until customiseTitleBar finds an action bar; the button methods check these fields
     * before using them.
     */
    private TextView mDoneButtonImgTxt;
    private View mDoneButtonLayout;
    private TextView mCancelButtonImgTxt;
    private View mCancelButtonLayout;

    public CancelDoneActionBar(AbstractGrdToothpickFragmentActivity hostingActivity, ICancelDoneActionBar listener) {
        this.mHostingActivity = hostingActivity;
        this.mListener = listener;
    }

    /**
     * Does nothing when the activity has no support action bar, which leaves the view fields null.
     * The view is inflated without a parent, so its size comes from the MATCH_PARENT params given
     * to setCustomView.
     */
    public final void customiseTitleBar() {

        ActionBar actionBar = mHostingActivity.getSupportActionBar();
        if (null != actionBar) {
            // Inflating through the action bar's themed context styles the custom view like the
            // bar rather than like the activity.
            LayoutInflater inflater = (LayoutInflater) actionBar.getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.actionbar_custom_view_cancel_done, null);

            mDoneButtonLayout = customView.findViewById(R.id.actionbar_done_button_layout);
            mDoneButtonImgTxt = (TextView) customView.findViewById(R.id.actionbar_done_button_image_text);
            mCancelButtonLayout = customView.findViewById(R.id.actionbar_cancel_button_layout);
            mCancelButtonImgTxt = (TextView) customView.findViewById(R.id.actionbar_cancel_button_image_text);

            mDoneButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onDoneButtonClick();
                }
            });
            mCancelButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onCancelButtonClick();
                }
            });

            // In the two-argument form only flags inside the mask change. DISPLAY_SHOW_CUSTOM is
            // switched on, while home, home-as-up and title are switched off because they are in
            // the mask but not in the options.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                            | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(customView,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    /**
     * The single-argument form replaces all display flags, so DISPLAY_SHOW_CUSTOM is cleared
     * (hiding the custom view) and home, up and title return.
     */
    public final void cleanActionBar() {
        final ActionBar actionBar = mHostingActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_HOME |
                            ActionBar.DISPLAY_HOME_AS_UP |
                            ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    /**
     * Both the clickable layout and its text view are toggled, so the text shows the same enabled
     * state as the area that receives clicks.
     */
    public final void enableDoneButton() {

        if (null != mDoneButtonLayout) {
            mDoneButtonLayout.setEnabled(true);
        }
        if (null != mDoneButtonImgTxt) {
            mDoneButtonImgTxt.setEnabled(true);
        }
    }

    public final void disableDoneButton() {

        if (null != mDoneButtonLayout) {
            mDoneButtonLayout.setEnabled(false);
        }
        if (null != mDoneButtonImgTxt) {
            mDoneButtonImgTxt.setEnabled(false);
        }

    }

    public final void setDoneButtonText(String buttonText) {
        if (null != mDoneButtonImgTxt) {
            mDoneButtonImgTxt.setText(buttonText);
        }
    }

    public final void setDoneButtonIcon(int doneButtonImgResourceId) {
        if (null != mDoneButtonImgTxt) {
            // Places the drawable in the start (left) slot; the zeros leave the other three slots
            // without a drawable.
            mDoneButtonImgTxt.setCompoundDrawablesWithIntrinsicBounds(doneButtonImgResourceId, 0, 0, 0);
        }
    }

    public final void enableCancelButton() {
        if (null != mCancelButtonLayout) {
            mCancelButtonLayout.setEnabled(true);
        }
        if (null != mCancelButtonImgTxt) {
            mCancelButtonImgTxt.setEnabled(true);
        }
    }


    /**
     * Unlike the other button methods, this one has no null check, so it must only be called after
     * customiseTitleBar has built the bar. INVISIBLE keeps the button's space, so the rest of the
     * layout does not shift.
     */
    public final void hideCancelButton() {

        mCancelButtonLayout.setVisibility(View.INVISIBLE);
    }

    public final void disableCancelButton() {
        if (null != mCancelButtonLayout) {
            mCancelButtonLayout.setEnabled(false);
        }
        if (null != mCancelButtonImgTxt) {
            mCancelButtonImgTxt.setEnabled(false);
        }
    }

    /**
     * Cancel is disabled before done; both calls are no-ops while the bar has not been customised.
     */
    public final void disableButtons() {
        disableCancelButton();
        disableDoneButton();
    }

    public final void enableButtons() {
        enableCancelButton();
        enableDoneButton();
    }

}
