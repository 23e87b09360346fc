/*
 * Fills a shared status template (title, description, icon with caption, message, error, two
 * buttons and hint) for the fragments that extend it. setupViews must run once the fragment's view
 * exists, because it caches each child view and every setter uses those cached fields. Setters
 * that receive content also make their view visible. A resource id of 0 or a null value hides the
 * icon, the buttons or the hint with GONE, which removes the space they take. Subclasses inflate
 * the layout themselves and then call these setters to build the screen.
 */
package com.orange.wifiorange.ui.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.VariousFormatter;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;

/**
 * An abstract template fragment to show some textual information right on the center of the screen
 */
public abstract class AbstractStatusFragment extends AbstractToothpickFragment {

    static final float SMALL_LINE_SPACING = 0.8f;

    private TextView mTitle;
    private TextView mDescription;
    private ImageView mIcon;
    private TextView mIconText;
    private TextView mMessage;
    private Button mButton1;
    private Button mButton2;
    private TextView mHint;

    /**
     * Looks up each child by id in getView(), which is null until onCreateView has returned a
     * view. Calling this earlier throws a NullPointerException. Skipping it makes every later
     * setter throw as well. The error view is not cached here.
     */
    protected void setupViews() {
        mTitle = getView().findViewById(R.id.template_status_title);
        mDescription = getView().findViewById(R.id.template_status_description);
        mIcon = getView().findViewById(R.id.template_status_icon);
        mIconText = getView().findViewById(R.id.template_status_icon_text);
        mMessage = getView().findViewById(R.id.template_status_message);
        mButton1 = getView().findViewById(R.id.template_status_button1);
        mButton2 = getView().findViewById(R.id.template_status_button2);
        mHint = getView().findViewById(R.id.template_status_hint);
    }

    /**
     * Sets the text and also makes the title visible, so a title that is hidden in the layout
     * shows only after this call.
     */
    protected void setTitle(int resId) {
        mTitle.setText(resId);
        mTitle.setVisibility(View.VISIBLE);
    }

    protected void setTitle(CharSequence s) {
        mTitle.setText(s);
        mTitle.setVisibility(View.VISIBLE);
    }

    protected void setDescription(int resId) {
        mDescription.setText(resId);
        mDescription.setVisibility(View.VISIBLE);
    }

    protected void setDescription(CharSequence s) {
        mDescription.setText(s);
        mDescription.setVisibility(View.VISIBLE);
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the description keeps its space and the views
     * below it do not move.
     */
    public void setDescriptionVisibility(boolean isVisible) {
        if(isVisible) {
            mDescription.setVisibility(View.VISIBLE);
        } else {
            mDescription.setVisibility(View.INVISIBLE);
        }
    }

    protected void setIconBackground(int color) {
        mIcon.setBackgroundColor(color);
    }

    /**
     * Setting both the minimum and maximum height pins the icon to one height, so images of
     * different sizes take the same vertical space.
     */
    protected void setIconHeight(int height) {
        mIcon.setMinimumHeight(height);
        mIcon.setMaxHeight(height);
    }

    protected void setIcon(int resId) {
        setIcon(resId, null);
    }

    /**
     * An id of 0 clears the image and hides the icon with GONE. A null content description leaves
     * the previous description in place.
     */
    protected void setIcon(int resId, String contentDescription) {
        mIcon.setImageResource(resId);
        if (resId == 0) {
            mIcon.setVisibility(View.GONE);
        } else {
            mIcon.setVisibility(View.VISIBLE);
        }
        if (contentDescription != null)
            mIcon.setContentDescription(contentDescription);
    }

    protected void setIcon(Drawable drawable) {
        setIcon(drawable, null);
    }

    /**
     * Works like the resource-id overload: a null drawable clears the image and collapses the icon
     * with GONE.
     */
    protected void setIcon(Drawable drawable, String contentDescription) {
        mIcon.setImageDrawable(drawable);
        if (drawable == null) {
            mIcon.setVisibility(View.GONE);
        } else {
            mIcon.setVisibility(View.VISIBLE);
        }
        if (contentDescription != null)
            mIcon.setContentDescription(contentDescription);
    }

    protected void setIconText(int resId) {
        // Unlike the CharSequence overload, which sets the text as given, this styles the resource
        // string through VariousFormatter using the darker brand orange.
        mIconText.setText(VariousFormatter.generateStyledString(getString(resId), ContextCompat.getColor(mIconText.getContext(), R.color.new_brand_orange_darker), true));
        mIconText.setVisibility(View.VISIBLE);
    }
    
    public void setIconText(CharSequence s) {
        mIconText.setText(s);
        mIconText.setVisibility(View.VISIBLE);
    }

    public void setIconTextColor(int c) {
        mIconText.setTextColor(c);
        mIconText.setVisibility(View.VISIBLE);
    }

    /**
     * Blanks the caption and sets it to zero lines. Its visibility is left unchanged.
     */
    protected void resetIconText() {
        mIconText.setText(R.string.blank_string);
        mIconText.setLines(0);
    }

    protected void setMessageText(int resId) {
        setMessageText(resId, null);
    }

    /**
     * A non-null listener makes the whole message clickable and turns off link clicks, so taps go
     * to the listener. With a null listener, any clickable state and listener set earlier stay in
     * place.
     */
    protected void setMessageText(int resId, View.OnClickListener listener) {
        mMessage.setText(resId);
        mMessage.setVisibility(View.VISIBLE);
        if (listener != null) {
            mMessage.setClickable(true);
            mMessage.setOnClickListener(listener);
            mMessage.setLinksClickable(false);
        }
    }

    protected void setMessageText(CharSequence s) {
        setMessageText(s, null);
    }

    /**
     * The error view is not cached by setupViews, so it is looked up in getView() on every call.
     */
    protected void setErrorText(CharSequence s) {
        TextView error = getView().findViewById(R.id.template_status_error);
        error.setText(s);
        error.setVisibility(View.VISIBLE);
    }

    protected void setMessageText(CharSequence s, View.OnClickListener listener) {
        mMessage.setText(s);
        mMessage.setVisibility(View.VISIBLE);
        if (listener != null) {
            mMessage.setClickable(true);
            mMessage.setOnClickListener(listener);
            mMessage.setLinksClickable(false);
        }
    }

    /**
     * Changes only the color; the message's visibility stays as it was.
     */
    public void setMessageTextColor(int c) {
        mMessage.setTextColor(c);
    }

    /**
     * An id of 0 hides the button and returns before the listener or drawable are touched.
     * drawableResId goes on the start side, and 0 means no drawable.
     */
    protected void setButton1(int resId, View.OnClickListener listener, int drawableResId) {
        if (resId == 0) {
            mButton1.setVisibility(View.GONE);
            return;
        }
        mButton1.setText(resId);
        mButton1.setOnClickListener(listener);
        mButton1.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
        mButton1.setVisibility(View.VISIBLE);
    }

    /**
     * Only null hides the button; an empty CharSequence still shows it, with no label.
     */
    protected void setButton1(CharSequence s, View.OnClickListener listener, int drawableResId) {
        if (s == null) {
            mButton1.setVisibility(View.GONE);
            return;
        }
        mButton1.setText(s);
        mButton1.setOnClickListener(listener);
        mButton1.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
        mButton1.setVisibility(View.VISIBLE);
    }

    /**
     * Same rules as setButton1: an id of 0 hides the second button and returns early.
     */
    protected void setButton2(int resId, View.OnClickListener listener, int drawableResId) {
        if (resId == 0) {
            mButton2.setVisibility(View.GONE);
            return;
        }
        mButton2.setText(resId);
        mButton2.setOnClickListener(listener);
        mButton2.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
        mButton2.setVisibility(View.VISIBLE);
    }

    /**
     * A null string hides the second button; any other value, even an empty one, shows it.
     */
    protected void setButton2(CharSequence s, View.OnClickListener listener, int drawableResId) {
        if (s == null) {
            mButton2.setVisibility(View.GONE);
            return;
        }
        mButton2.setText(s);
        mButton2.setOnClickListener(listener);
        mButton2.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
        mButton2.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the current hint text, or the blank_string resource if the TextView's text is null.
     */
    protected String getHintText() {
        CharSequence s = mHint.getText();
        if (s == null) return getResources().getString(R.string.blank_string);
        else return s.toString();
    }

    protected void setHintText(int resId) {
        setHintText(resId, null);
    }

    /**
     * An id of 0 hides the hint with GONE. Otherwise it shows the text and, as with the message, a
     * non-null listener makes the hint clickable and disables link clicks.
     */
    protected void setHintText(int resId, View.OnClickListener listener) {
        if (resId == 0) {
            mHint.setVisibility(View.GONE);
            return;
        }
        mHint.setText(resId);
        mHint.setVisibility(View.VISIBLE);
        if (listener != null) {
            mHint.setClickable(true);
            mHint.setOnClickListener(listener);
            mHint.setLinksClickable(false);
        }
    }

    protected void setHintText(CharSequence s) {
        setHintText(s, null);
    }

    protected void setHintText(CharSequence s, View.OnClickListener listener) {
        // Only null hides the hint; an empty string is shown as a visible but empty hint.
        if (s == null) {
            mHint.setVisibility(View.GONE);
            return;
        }
        mHint.setText(s);
        mHint.setVisibility(View.VISIBLE);
        if (listener != null) {
            mHint.setClickable(true);
            mHint.setOnClickListener(listener);
            mHint.setLinksClickable(false);
        }
    }

    // Allow Hint presence management
    // by default presence depends on text content
    protected void setHintPresence(boolean present) {
        // false collapses the hint with GONE. true with empty text uses INVISIBLE, which keeps the
        // space without showing anything. true with text makes the hint VISIBLE.
        if (!present) {
            mHint.setVisibility(View.GONE);
        } else if (mHint.length() == 0) {
            mHint.setVisibility(View.INVISIBLE);
        } else {
            mHint.setVisibility(View.VISIBLE);
        }
    }

    protected void setView1Presence(boolean present) {

    }

}
