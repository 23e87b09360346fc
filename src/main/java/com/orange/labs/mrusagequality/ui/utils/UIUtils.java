/*
 * Turns Base64 text into a Drawable by decoding it to bytes, then to a Bitmap, and wrapping that
 * with the given Resources.
 */
package com.orange.labs.mrusagequality.ui.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

public class UIUtils {
    /**
     * Create Drawable from a Base64 icon String
     *
     * @param base64IconString
     * @return Drawable
     */
    public static Drawable getDrawableFromBase64IconString(Resources res, String base64IconString) {
        BitmapDrawable icon = null;
        // A null string returns null instead of throwing.
        if (base64IconString != null) {
            byte[] imageByteArray = Base64.decode(base64IconString, Base64.DEFAULT);
            // The whole decoded array is read, from offset 0 to its length.
            Bitmap iconBMP = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
            icon = new BitmapDrawable(res, iconBMP);
        }
        return icon;
    }
}
