/*
 * Pager adapter with seven pages, each a Livebox2InstallationFragment built from the page's
 * position.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.Livebox2InstallationFragment;

public class InstallLivebox2Adapter extends FragmentStatePagerAdapter {

    /**
     * Matches the seven values of the Livebox 2 screen enum, so each position maps to one screen.
     */
    public static final int SCREEN_COUNT = 7;

    public InstallLivebox2Adapter(FragmentManager fragmentManager) {
        // Only the page on screen is resumed and the others stay started, so pages swiped away get
        // paused.
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public final Fragment getItem(int position) {
        return Livebox2InstallationFragment.getInstance(position);
    }

    @Override
    public final int getCount() {
        return SCREEN_COUNT;
    }

}
