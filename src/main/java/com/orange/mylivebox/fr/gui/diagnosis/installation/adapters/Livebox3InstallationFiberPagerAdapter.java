/*
 * Pager adapter with seven Livebox3InstallationFiberFragment pages, each built from its position.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.Livebox3InstallationFiberFragment;

public final class Livebox3InstallationFiberPagerAdapter
        extends FragmentStatePagerAdapter
        implements ILiveboxInstallationPagerAdapter {

    /**
     * Fixed page count, and getItem does no range check of its own.
     */
    private static final int DEFAULT_SCREEN_COUNT = 7;

    public Livebox3InstallationFiberPagerAdapter(FragmentManager fragmentManager) {
        // The one-argument constructor keeps the default behaviour, in which all pages kept in
        // memory are resumed.
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return Livebox3InstallationFiberFragment.getInstance(position);
    }

    @Override
    public int getCount() {
        return DEFAULT_SCREEN_COUNT;
    }

    @Override
    public String getScreenRef(int position) {
        // Every position maps to the same constant string.
        return "TBD"; // TODO gestion des réf screen installation Livebox 3 Fiber
    }

}
