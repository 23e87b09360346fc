/*
 * Lists the pages shown when the tutorial runs with the new-install flag cleared. Each constant
 * holds the resource IDs for image, title, button label, background color and "new" tag, read
 * through IScreenEnum. The update adapter counts values() for its pages and the fragment indexes
 * values() by position, so declaration order is display order. Each constant carries the same IDs
 * as its counterpart in NewInstallTutorialScreenEnum.
 */
package com.orange.mylivebox.fr.gui.tutorial.fragments;

import com.orange.mylivebox.fr.R;

public enum NotNewInstallTutorialScreenEnum implements IScreenEnum
{
    /*
     * CONSTANTS
     * ****************************************************************************************************************
     */

    // @formatter:off
    UPDATE_FIRST_SCREEN     (R.drawable.visu_wt, R.string.tutorial_new_install__second_title, R.string.tutorial_activity__next_button, R.color.new_brand_green, -1),
    UPDATE_SECOND_SCREEN    (R.drawable.remoteaccess_wt, R.string.tutorial_new_install__first_title, R.string.tutorial_activity__next_button, R.color.new_brand_yellow, -1),
    /**
     * The third and last page shows the start button label instead of next.
     */
    UPDATE_THIRD_SCREEN     (R.drawable.tuto_2, R.string.tutorial_new_install__third_title, R.string.tutorial_activity__start_button, R.color.new_brand_blue, -1);
    // @formatter:on

    /*
     * Attributes
     * ****************************************************************************************************************
     */

    // Resources IDs.
    private final int mResImageID;
    private final int mResTitleID;
    private final int mResButtonTextID;
    private final int mResBackgroungColorID;
    /**
     * Set to -1 for each constant, so the fragment hides the "new" tag on every update page.
     */
    private final int mResNewsTextID;

    /*
     * Accessor methods
     * ****************************************************************************************************************
     */

    @Override
    public int getResImage()
    {
        return this.mResImageID;
    }

    @Override
    public int getResTitle()
    {
        return this.mResTitleID;
    }

    @Override
    public int getResButtonText()
    {
        return this.mResButtonTextID;
    }

    @Override
    public int getBackgroundColor()
    {
        return this.mResBackgroungColorID;
    }

    @Override
    public int getResNewFlag()
    {
        return this.mResNewsTextID;
    }

    /*
     * Constructors.
     * ****************************************************************************************************************
     */

    private NotNewInstallTutorialScreenEnum(int resImageID, int resTitleID, int resButtonTextID, int resBackgroungColorID, int resNewsTextID)
    {
        // Stores the IDs in argument order; the getters hand them back untouched.
        this.mResImageID = resImageID;
        this.mResTitleID = resTitleID;
        this.mResButtonTextID = resButtonTextID;
        this.mResBackgroungColorID = resBackgroungColorID;
        this.mResNewsTextID = resNewsTextID;
    }
}
