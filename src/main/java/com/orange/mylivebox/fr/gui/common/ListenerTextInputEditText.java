package com.orange.mylivebox.fr.gui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.google.android.material.textfield.TextInputEditText;

public class ListenerTextInputEditText extends TextInputEditText {

    private KeyImeChange keyImeChangeListener;

    public ListenerTextInputEditText(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    /**
     * @param keyCode: this param contains the keyCode pressed
     * @param keyEvent: this param contains the KeyEvent with more information about the event
     * @return
     *
     * In the Android world, every touch in the screen represents an event that is consumed by the app. KEYCODE_BACK is not being thrown in the normal method to
     * handle Activity or Fragments events, in this case onKeyDown, and that beheavior is because of the event is consumed before, this method intercepts the evento order KeyEvent thrown
     * by the KEYCODE_BACK action.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        // With no listener, the back key is not consumed here and the default handling still runs.
        if (keyImeChangeListener != null) {
            // Only the down event is reported; the matching up event is not consumed and continues
            // normally.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        keyImeChangeListener.onKeyIme(keyCode, keyEvent);
                        // Consuming the event stops the keyboard from handling back itself, so the
                        // listener decides what happens next.
                        return true;
                }
            }
        }

        return false;
    }

    /**
     *
     * @param editorInfo when this value is not set to 0 the EditText field changes the configuration for the virtual keyboard.
     * @return
     *
     * With touch screen devices it is possible the keyboard does not have a spesific "Enter" action, so the IME_MASK_ACTION is 0 and the keyboard
     * only displays the name of the bottom left key, for instance if we set it to Navite the bottom right key will be set to "Enter", for some custom
     * keyboards it is possible both keys appear to be pressed (a normal pressure press and another pressure press) if the app doesn't consume one of the two
     * events thorwn. to fix that problem we clear the flag IME_FLAG_NO_ENTER_ACTION so that a specific and natural "Enter" action is set as the
     * bottom right key, so we prevent that repeated double action pressed events from happen
     *
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection conn = super.onCreateInputConnection(editorInfo);
        // Cleared after super so that this overrides any XML or superclass setting; all other
        // imeOptions bits are kept.
        editorInfo.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;

        return conn;
    }

    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }
}
