package com.orange.mylivebox.fr.gui.wifi;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Length filter that also shows an error Toast whenever input is cut to fit the maximum length.
 */
public class GrdInputLengthFilter extends InputFilter.LengthFilter {
  private final Activity mActivity;
  private final int mErrorMessageId;

  /**
   * @param pMax The maximum allowed number of character(s)
   * @param pActivity The activity in which context will be displayed the error message
   * @param pErrorMessageId The identifier of the error message that will be shown if characters are ignored
   */
  public GrdInputLengthFilter(int pMax, Activity pActivity, int pErrorMessageId) {
    super(pMax);
    mActivity = pActivity;
    mErrorMessageId = pErrorMessageId;
  }

  @Override
  public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    // LengthFilter returns null when the input is kept unchanged. A non-null result means
    // characters were dropped.
    CharSequence retVal = super.filter(source, start, end, dest, dstart, dend);

    if ((retVal != null) && (mActivity != null) && !mActivity.isFinishing()) {
      // A message id of 0 or below disables the Toast while the truncation still applies.
      if (mErrorMessageId > 0) {
        // Show error
        Toast.makeText(mActivity, mErrorMessageId, Toast.LENGTH_SHORT).show();
      }
    }

    return retVal;
  }

}
