/*
 * Pager adapter with four Livebox4InstallationFiberFragment pages, each built from its position.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.Livebox4InstallationFiberFragment;

public final class Livebox4InstallationFiberPagerAdapter
        extends FragmentStatePagerAdapter
        implements ILiveboxInstallationPagerAdapter {

    public Livebox4InstallationFiberPagerAdapter(FragmentManager fragmentManager) {
        // The one-argument constructor keeps the default behaviour, in which all pages kept in
        // memory are resumed.
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return Livebox4InstallationFiberFragment.getInstance(position);
    }

    @Override
    public int getCount() {
        // The page count is a literal 4, unlike the seven of the sibling adapters.
        return 4;
    }

    @Override
    public String getScreenRef(int position) {
        // Every position maps to the same constant string.
        return "TBD";
        // TODO gestion des réf screen installation Livebox 4 Fiber
    }

}
