/*
 * Describes one macro step of the installation flow. It builds a fresh
 * Livebox4InstallationFiberONTPagerAdapter per call, always shows tab indicators and returns a
 * fixed title string resource.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.diagnosis.installation.IInstallationMacroStep;
import com.orange.mylivebox.fr.gui.diagnosis.installation.adapters.Livebox4InstallationFiberONTPagerAdapter;

public final class LB4MacroStepONT implements IInstallationMacroStep {
    @Override
    public FragmentStatePagerAdapter getNewPagerAdapterInstance(FragmentManager fm, boolean isRestored) {
        // No state is kept, so isRestored makes no difference and every call yields a new adapter.
        return new Livebox4InstallationFiberONTPagerAdapter(fm);
    }

    @Override
    public boolean displayTabIndicators() {
        return true;
    }

    @Override
    public int getTitleResId() {
        return R.string.install_livebox4_fiber_adapter_title;
    }
}
