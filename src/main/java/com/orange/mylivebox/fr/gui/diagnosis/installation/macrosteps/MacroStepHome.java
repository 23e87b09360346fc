/*
 * Describes the opening macro step of the installation flow. It builds a fresh
 * LiveboxInstallationFiberHomePagerAdapter per call, with a fixed title and no tab indicators.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.diagnosis.installation.IInstallationMacroStep;
import com.orange.mylivebox.fr.gui.diagnosis.installation.adapters.LiveboxInstallationFiberHomePagerAdapter;

public final class MacroStepHome implements IInstallationMacroStep {
    @Override
    public FragmentStatePagerAdapter getNewPagerAdapterInstance(FragmentManager fm, boolean isRestored) {
        // isRestored is not read, so each call returns a new adapter.
        return new LiveboxInstallationFiberHomePagerAdapter(fm);
    }

    @Override
    public boolean displayTabIndicators() {
        // This step never shows tab indicators, whatever page is displayed.
        return false;
    }

    @Override
    public int getTitleResId() {
        return R.string.install_livebox4_fiber_home_title;
    }
}
