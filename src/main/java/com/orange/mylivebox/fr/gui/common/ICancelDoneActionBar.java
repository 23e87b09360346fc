package com.orange.mylivebox.fr.gui.common;

/**
 * Screens with a cancel and a done button in the action bar; each button maps to one callback.
 */
public interface ICancelDoneActionBar {

    /**
     * Will be called when the user touch the ok button in the actionbar
     */
    void onDoneButtonClick();

    /**
     * Will be called when the user touch the cancel button in the actionbar
     */
    void onCancelButtonClick();
}
