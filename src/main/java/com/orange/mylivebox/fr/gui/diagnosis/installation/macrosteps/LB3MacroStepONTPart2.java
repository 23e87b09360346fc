/*
 * Describes one macro step of the installation flow. It builds a fresh
 * Livebox3InstallationFiberONTPart2PagerAdapter each time, always shows tab indicators and reuses
 * the title resource of LB3MacroStepONTPart1.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.diagnosis.installation.IInstallationMacroStep;
import com.orange.mylivebox.fr.gui.diagnosis.installation.adapters.Livebox3InstallationFiberONTPart2PagerAdapter;

public final class LB3MacroStepONTPart2 implements IInstallationMacroStep {
    @Override
    public FragmentStatePagerAdapter getNewPagerAdapterInstance(FragmentManager fm, boolean isRestored) {
        // isRestored is not read, so restoring gives the same new adapter as a first display.
        return new Livebox3InstallationFiberONTPart2PagerAdapter(fm);
    }

    @Override
    public boolean displayTabIndicators() {
        return true;
    }

    @Override
    public int getTitleResId() {
        return R.string.install_livebox3_fiber_adapter_title;
    }
}
