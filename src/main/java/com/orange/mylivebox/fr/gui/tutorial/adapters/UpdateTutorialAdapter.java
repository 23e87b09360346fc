/*
 * Supplies a pager with one tutorial page per constant of NotNewInstallTutorialScreenEnum. It
 * reuses NewInstallTutorialFragment for each page, but with the new-install flag cleared, so the
 * fragment resolves positions against the update screens. getCount and getItem must both use that
 * enum, or the pager would ask for positions the fragment cannot resolve.
 */
package com.orange.mylivebox.fr.gui.tutorial.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.orange.mylivebox.fr.gui.tutorial.fragments.NewInstallTutorialFragment;
import com.orange.mylivebox.fr.gui.tutorial.fragments.NotNewInstallTutorialScreenEnum;

public final class UpdateTutorialAdapter extends FragmentPagerAdapter
{
    /*
     * CONSTANTS
     * ****************************************************************************************************************
     */

    public static final int SCREEN_COUNT = NotNewInstallTutorialScreenEnum.values().length;

    /*
     * CONSTRUCTORS
     * ****************************************************************************************************************
     */

    public UpdateTutorialAdapter(FragmentManager fragmentManager)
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
    public Fragment getItem(int position)
    {
        // False selects NotNewInstallTutorialScreenEnum inside the fragment, so position 0 gives
        // UPDATE_FIRST_SCREEN.
        return NewInstallTutorialFragment.getInstance(position, false);
    }

    /*
     * @see androidx.viewpager.widget.PagerAdapter#getCount()
     */
    @Override
    public int getCount()
    {
        // The count comes from the same enum that getItem's fragments index.
        return SCREEN_COUNT;
    }
}
