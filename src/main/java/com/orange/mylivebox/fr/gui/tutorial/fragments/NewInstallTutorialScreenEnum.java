/*
 * Lists the pages of the new-install tutorial in display order. Each constant holds the image,
 * title, button label, background color and "new" tag resource IDs that the tutorial fragment
 * reads through IScreenEnum. Order matters: the adapter uses values().length as its page count and
 * the fragment indexes values() by page position, so reordering the constants reorders the pages
 * and adding one adds a page.
 */
package com.orange.mylivebox.fr.gui.tutorial.fragments;

import com.orange.mylivebox.fr.R;

public enum NewInstallTutorialScreenEnum implements IScreenEnum
{
    /*
     * CONSTANTS
     * ****************************************************************************************************************
     */

    // @formatter:off
    NEW_INSTALL_FIRST_SCREEN     (R.drawable.visu_wt, R.string.tutorial_new_install__second_title, R.string.tutorial_activity__next_button, R.color.new_brand_green, -1),
    NEW_INSTALL_SECOND_SCREEN    (R.drawable.remoteaccess_wt,  R.string.tutorial_new_install__first_title, R.string.tutorial_activity__next_button, R.color.new_brand_yellow, -1),
    /**
     * The last page carries the start button label, while the earlier pages use the next label.
     */
    NEW_INSTALL_THIRD_SCREEN     (R.drawable.tuto_2,  R.string.tutorial_new_install__third_title, R.string.tutorial_activity__start_button, R.color.new_brand_blue, -1);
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
     * -1 in every constant, which the fragment treats as no tag to show, since only positive IDs
     * display it.
     */
    private final int mResNewsTextID;

    /*
     * Accessor methods
     * ****************************************************************************************************************
     */

    /*
     * @see com.orange.mylivebox.fr.gui.tutorial.fragments.IScreenEnum#getResImage()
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
     * Constructor.
     * ****************************************************************************************************************
     */

    private NewInstallTutorialScreenEnum(int resImageID, int resTitleID, int resButtonTextID, int resBackgroungColorID, int resNewsTextID)
    {
        // Only stores the five IDs, in the same order the constants list them, and each getter
        // returns its field unchanged.
        this.mResImageID = resImageID;
        this.mResTitleID = resTitleID;
        this.mResButtonTextID = resButtonTextID;
        this.mResBackgroungColorID = resBackgroungColorID;
        this.mResNewsTextID = resNewsTextID;
    }
}
