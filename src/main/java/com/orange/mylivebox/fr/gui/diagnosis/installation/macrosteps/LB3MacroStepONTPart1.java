/*
 * Describes one macro step of the installation flow. It builds a fresh
 * Livebox3InstallationFiberONTPart1PagerAdapter each time, always shows tab indicators and returns
 * a fixed title resource.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.diagnosis.installation.IInstallationMacroStep;
import com.orange.mylivebox.fr.gui.diagnosis.installation.adapters.Livebox3InstallationFiberONTPart1PagerAdapter;

public final class LB3MacroStepONTPart1 implements IInstallationMacroStep {
    @Override
    public FragmentStatePagerAdapter getNewPagerAdapterInstance(FragmentManager fm, boolean isRestored) {
        // No state is kept, so isRestored makes no difference and every call yields a new adapter.
        return new Livebox3InstallationFiberONTPart1PagerAdapter(fm);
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
