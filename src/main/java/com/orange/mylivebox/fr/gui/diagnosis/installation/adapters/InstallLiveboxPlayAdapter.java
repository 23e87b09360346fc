/*
 * Pager adapter with seven pages, each a LiveboxPlayInstallationFragment built from the page's
 * position.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.LiveboxPlayInstallationFragment;

public class InstallLiveboxPlayAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixed page count, so getItem receives every position from 0 to 6.
     */
    public static final int DEFAULT_SCREEN_COUNT = 7;

    public InstallLiveboxPlayAdapter(FragmentManager fragmentManager) {
        // Only the page on screen reaches resumed and the rest are capped at started.
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public final Fragment getItem(int position) {
        return LiveboxPlayInstallationFragment.getInstance(position);
    }

    @Override
    public final int getCount() {
        return DEFAULT_SCREEN_COUNT;
    }

}
