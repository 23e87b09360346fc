/*
 * Pager adapter with seven Livebox4InstallationDSLFragment pages, each built from its position.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.Livebox4InstallationDSLFragment;

public final class Livebox4InstallationDSLPagerAdapter
        extends FragmentStatePagerAdapter
        implements ILiveboxInstallationPagerAdapter {

    /**
     * Fixed page count, and getItem does no range check of its own.
     */
    private static final int DEFAULT_SCREEN_COUNT = 7;

    public Livebox4InstallationDSLPagerAdapter(FragmentManager fragmentManager) {
        // The one-argument constructor keeps the default behaviour, in which all pages kept in
        // memory are resumed.
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return Livebox4InstallationDSLFragment.getInstance(position);
    }

    @Override
    public int getCount() {
        return DEFAULT_SCREEN_COUNT;
    }

    @Override
    public String getScreenRef(int position) {
        // Every position maps to the same constant string.
        return "TBD";
        // TODO gestion des ref screen installation Livebox 4 DSL
    }

}
