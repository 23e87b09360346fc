package com.orange.mylivebox.fr.gui.wifi;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Filter to prevent a SSID from containing non-printable characters or these forbidden characters : ?"$[\]+
 * {Ascii} {32-126} and not '?' and not '"' and not '$' and not '[' and not '\' and not ']' and not '+'
 */
public class GrdSsidInputFilter implements InputFilter {

    private final Activity activity;
    private final int errorMessageId;

    public GrdSsidInputFilter(Activity activity, int errorMessageId) {
        this.activity = activity;
        this.errorMessageId = errorMessageId;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {

        StringBuilder resultRaw = new StringBuilder();

        //We ignore [dest, dstart, dend] arg as we want to check only source input.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Only printable ASCII 32 to 126 is kept, so tab, newline and non-ASCII letters such
            // as 'é' (233) are dropped along with the seven listed symbols.
            if( ( c < (char)32 || c > (char)126 ) || //Lower bound and upper bound are not allowed
                    //we check for unwanted char.
                    c == '?' ||
                    c == '"' || c == '$' ||
                    c == '[' || c == '\\' || c == ']' || c == '+' ){

                // A null or finishing activity still filters, just without a toast. Each rejected
                // character gets its own toast, so pasting "a?b$" shows two.
                if(activity != null && !activity.isFinishing()) {
                    //Show warning only if an error message is set.
                    if(errorMessageId > 0) {
                        //Notify the user that the char is non acceptable.
                        String message = activity.getResources().getString(errorMessageId);
                        // The message resource is used as a format string, with the rejected char
                        // as its only argument.
                        Toast.makeText(activity, String.format(message, c), Toast.LENGTH_SHORT).show();
                    }
                }
            }else{
                resultRaw.append(c);
            }
        }

        // Null tells the framework to keep the source as typed. "ab" returns null, "a?b" returns
        // "ab", and an empty source (start == end) also returns null.
        if (resultRaw.length() == end - start) {
            //We return null if source filter is legal.
            return null;
        }

        // If all the character are KO, the result String is ''.
        return resultRaw.toString();
    }
}
