/*
 * Turns any text set on this view into a spannable, except in the layout editor. Tags such as [img
 * src=name/] get a drawable resource drawn over them, sized to the line height, and <b>name</b>
 * runs are styled bold. setText sends every value through getTextWithImages, which scans first for
 * image tags and then for bold tags. makeImageSpan loads each drawable and reads its pixel size to
 * keep the aspect ratio. The clickable span is stored by setClickableSpan and only applied on the
 * next setText, so it must be set before the text.
 */
package com.orange.mylivebox.fr.gui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GrdTextViewWithImagesInside
    extends AppCompatTextView {

    /**
     * Pattern for images
     */
    public static final String IMAGE_PATTERN = "\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E";
    /**
     * Only word characters are accepted between the tags, so a bold run with a space in it is not
     * matched; the tag characters stay in the text and are bolded along with the content.
     */
    public static final String BOLD_PART_PATTERN = "\\Q<b>\\E([a-zA-Z0-9_]+?)\\Q</b>\\E";

    /**
     * Stays null until setClickableSpan is called and is read on each setText.
     */
    private ClickableSpan mClickableSpan = null;

    public GrdTextViewWithImagesInside(Context context) {
        super(context);
    }

    public GrdTextViewWithImagesInside(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrdTextViewWithImagesInside(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Only if not in the Android Designer
        if (!isInEditMode()) {
            // The caller's buffer type is ignored here; the line height becomes the image height
            // in pixels.
            super.setText(getTextWithImages(getContext(), text, (int) this.getLineHeight(), this.mClickableSpan), TextView.BufferType.SPANNABLE);
        } else {
            super.setText(text, type);
        }
    }

    /**
     * Set the  clickable span, when images are loaded.
     *
     * @param clickableSpan the clickable span
     */
    public void setClickableSpan(ClickableSpan clickableSpan) {
        // Text already shown keeps its old spans until setText runs again.
        this.mClickableSpan = clickableSpan;

        // You also need movement method to trigger clickable span
        this.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Load all images included in the CharSequence
     *
     * @param context       the context
     * @param message       the message containing tags images [img src=resid/]
     * @param imageSize     the size of the image to load
     * @param clickableSpan the clickable span to add when loading an image, may be null
     * @return the spannable with images and bold parts applied
     */
    private static Spannable getTextWithImages(final Context context, final CharSequence message, final int imageSize, final ClickableSpan clickableSpan) {

        // The matchers below run over this copy, so spans added during the scan do not shift match
        // offsets.
        final Spannable spannable = Spannable.Factory.getInstance().newSpannable(message);

        // Find Images
        final Matcher imageMatcher = Pattern.compile(IMAGE_PATTERN).matcher(spannable);

        while (imageMatcher.find()) {

            boolean addImage = true;
            // ImageSpans lying wholly inside the tag are dropped so the tag can be re-spanned; one
            // reaching outside the tag, e.g. a span over 0..20 for a match at 5..18, blocks the
            // new image.
            final ImageSpan[] oldSpans = spannable.getSpans(imageMatcher.start(), imageMatcher.end(), ImageSpan.class);
            for (final ImageSpan oldSpan : oldSpans) {
                if (spannable.getSpanStart(oldSpan) >= imageMatcher.start() && spannable.getSpanEnd(oldSpan) <= imageMatcher.end()) {
                    spannable.removeSpan(oldSpan);
                } else {
                    addImage = false;
                    break;
                }
            }

            // Group 1 is the resource name; getIdentifier gives 0 when no drawable has that name,
            // and the tag then stays as plain text.
            final String drawableName = spannable.subSequence(imageMatcher.start(1), imageMatcher.end(1)).toString().trim();
            final int resourceId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());

            if (addImage && resourceId != 0) {
                spannable.setSpan(makeImageSpan(context, resourceId, imageSize), imageMatcher.start(), imageMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Add clickable span if any
                if (clickableSpan != null) {
                    spannable.setSpan(clickableSpan, imageMatcher.start(), imageMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Find Bold parts
        final Matcher boldMatcher = Pattern.compile(BOLD_PART_PATTERN).matcher(spannable);

        while (boldMatcher.find()) {

            boolean addBold = true;
            // Same rule as for images: a StyleSpan inside the tag is replaced, while one extending
            // past it leaves the run unchanged.
            final StyleSpan[] oldSpans = spannable.getSpans(boldMatcher.start(), boldMatcher.end(), StyleSpan.class);
            for (final StyleSpan oldSpan : oldSpans) {
                if (spannable.getSpanStart(oldSpan) >= boldMatcher.start() && spannable.getSpanEnd(oldSpan) <= boldMatcher.end()) {
                    spannable.removeSpan(oldSpan);
                } else {
                    addBold = false;
                    break;
                }
            }

            if (addBold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), boldMatcher.start(), boldMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        return spannable;
    }


    /**
     * Get image span
     *
     * @param context the context
     * @param id      the resource id of the image
     * @param size    the size of the image
     * @return the {@link ImageSpan}
     */
    private static ImageSpan makeImageSpan(final Context context, final int id, final int size) {
        // Stays null when the resource cannot be loaded as a drawable.
        ImageSpan imageSpan = null;
        final Drawable drawable = AppCompatResources.getDrawable(context, id);
        if (drawable != null) {

            // Mutating first keeps the changes made on this drawable out of the state shared by
            // other users of the resource.
            drawable.mutate();
            Bitmap bmp = null;

            // The bitmap is only used to read pixel dimensions; a drawable of any other type keeps
            // its own bounds.
            if (drawable instanceof BitmapDrawable) {
                bmp = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof VectorDrawableCompat) {
                bmp = getBitmap((VectorDrawableCompat) drawable);
            } else if (drawable instanceof VectorDrawable) {
                bmp = getBitmap((VectorDrawable) drawable);
            }

            if (bmp != null) {
                //Resize to line height
                float scale = (float) size / (float) bmp.getHeight();
                drawable.setBounds(0, 0, Math.round(bmp.getWidth() * scale), size);
            }

            imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        }
        return imageSpan;
    }

    /**
     * Rasterises at intrinsic size so makeImageSpan can read width and height; Bitmap.createBitmap
     * throws if either is not positive.
     */
    private static Bitmap getBitmap(final VectorDrawable drawable) {
        final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
            drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * Same rasterisation as the platform vector version, for the AndroidX compat class.
     */
    private static Bitmap getBitmap(final VectorDrawableCompat drawable) {
        final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
            drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }
}
