/*
 * Pager adapter for the second part of the Livebox 3 fiber ONT installation, with one page per
 * InstallScreen value, each built from its position.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.Livebox3InstallationFiberONTPart2Fragment;

public class Livebox3InstallationFiberONTPart2PagerAdapter
    extends FragmentStatePagerAdapter
    implements ILiveboxInstallationPagerAdapter {

    public Livebox3InstallationFiberONTPart2PagerAdapter(FragmentManager fragmentManager) {
        // The one-argument constructor keeps the default behaviour, in which every page held in
        // memory is resumed.
        super(fragmentManager);
    }

    @Override
    public final Fragment getItem(int position) {
        // Positions outside 0 to count minus one give null instead of a fragment.
        if (position >= 0 && position < Livebox3InstallationFiberONTPart2Fragment.InstallScreen.values().length) {
            return Livebox3InstallationFiberONTPart2Fragment.getInstance(position);
        } else {
            return null;
        }
    }

    @Override
    public final int getCount() {
        // The count follows the enum, so adding a screen value adds a page.
        return Livebox3InstallationFiberONTPart2Fragment.InstallScreen.values().length;
    }

    @Override
    public String getScreenRef(int position) {
        // Every position gets the same constant string.
        return "TBD";
        //TODO gestion des réf screen installation ONT part 2
    }
}
