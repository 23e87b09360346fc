package com.orange.mylivebox.fr.gui.wifi;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Keeps only typed characters that each match the regex alone, ignoring case, so the regex must
 * describe a single character.
 */
public class GrdInputRegexFilter implements InputFilter {
  private final Activity mActivity;
  private final String mRegex;
  private final int mErrorMessageId;

  /**
   * @param pActivity The activity in which context will be displayed the error message
   * @param pRegex The regex that must be respected to allow the character given as input
   * @param pErrorMessageId The identifier of the error message that will be shown if a character does not respect the given pRegex
   */
  public GrdInputRegexFilter(Activity pActivity, String pRegex, int pErrorMessageId) {
    mActivity = pActivity;
    mRegex = pRegex;
    mErrorMessageId = pErrorMessageId;
  }

  @Override
  public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    StringBuilder builder = new StringBuilder();
    for (int i = start; i < end; i++) {
      char c = source.charAt(i);
      // The pattern is compiled again for every character.
      if (Pattern.compile(mRegex, Pattern.CASE_INSENSITIVE).matcher(String.valueOf(c)).matches()) {
         builder.append(c);
      }
      else if (mActivity != null && !mActivity.isFinishing() && mErrorMessageId > 0) {
          // The message is formatted with the rejected character as its argument. One Toast is
          // shown per rejected character.
          Toast.makeText(mActivity, String.format(mActivity.getResources().getString(mErrorMessageId), c), Toast.LENGTH_SHORT)
               .show();
      }
    }

    // If all characters are valid, return null, otherwise only return the allowed characters.
    return (builder.length() == (end - start)) ? null : builder.toString();
  }
}
