/*
 * Supplies a pager with one tutorial page per constant of NewInstallTutorialScreenEnum. The pager
 * calls getCount for the number of pages and getItem for each position. Each page is a
 * NewInstallTutorialFragment built with the new-install flag set, so the fragment resolves its
 * position against that same enum.
 */
package com.orange.mylivebox.fr.gui.tutorial.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.orange.mylivebox.fr.gui.tutorial.fragments.NewInstallTutorialFragment;
import com.orange.mylivebox.fr.gui.tutorial.fragments.NewInstallTutorialScreenEnum;

public class NewInstallTutorialAdapter extends FragmentPagerAdapter
{
    /*
	 * CONSTANTS
	 * ****************************************************************************************************************
	 */

    public static final int SCREEN_COUNT = NewInstallTutorialScreenEnum.values().length;

	/*
     * CONSTRUCTORS
	 * ****************************************************************************************************************
	 */

    public NewInstallTutorialAdapter(FragmentManager fragmentManager)
    {
        super(fragmentManager);
    }

    /*
     * INTERFACE METHODS
     * ****************************************************************************************************************
     */

    /*
     * @see androidx.fragment.app.FragmentPagerAdapter#getItem(int)
     */
    @Override
    public final Fragment getItem(int position)
    {
        // Positions run from 0 to SCREEN_COUNT - 1. Passing true makes the fragment index
        // NewInstallTutorialScreenEnum.values(), so position 2 gives NEW_INSTALL_THIRD_SCREEN.
        return NewInstallTutorialFragment.getInstance(position, true);
    }

    /*
     * @see androidx.viewpager.widget.PagerAdapter#getCount()
     */
    @Override
    public final int getCount()
    {
        // Counting the enum constants keeps the page count equal to the screens the fragment can
        // resolve, so adding a constant adds a page.
        return SCREEN_COUNT;
    }
}
