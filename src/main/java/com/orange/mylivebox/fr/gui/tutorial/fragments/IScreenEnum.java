package com.orange.mylivebox.fr.gui.tutorial.fragments;

/**
 * Resource IDs describing one tutorial page. Both screen enums implement this, so one fragment can
 * render either tutorial.
 */
interface IScreenEnum
{
    /*
     * ACCESSOR METHODS
     * ****************************************************************************************************************
     */

    /**
     * Gets the image resource ID.
     *
     * @return the res ID
     */
    int getResImage();

    /**
     * Gets the title.
     *
     * @return the title resource ID
     */
    int getResTitle();

    /**
     * Gets the button label.
     *
     * @return the button label resource ID
     */
    int getResButtonText();

    /**
     * Gets color.
     *
     * @return the background color resource ID
     */
    int getBackgroundColor();

    /**
     * Gets the resource ID of the "new" tag text; a non-positive value means no tag is shown.
     *
     * @return the res ID
     */
    int getResNewFlag();
}
