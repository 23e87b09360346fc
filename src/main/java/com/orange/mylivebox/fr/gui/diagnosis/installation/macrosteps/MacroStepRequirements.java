package com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.diagnosis.installation.IInstallationMacroStep;
import com.orange.mylivebox.fr.gui.diagnosis.installation.adapters.LiveboxInstallationFiberRequirementsPagerAdapter;

/**
 * Stateless macro step backed by LiveboxInstallationFiberRequirementsPagerAdapter. Tab indicators
 * are never shown, and every call returns a new adapter, restored or not.
 */
public final class MacroStepRequirements implements IInstallationMacroStep {
    @Override
    public FragmentStatePagerAdapter getNewPagerAdapterInstance(FragmentManager fm, boolean isRestored) {
        return new LiveboxInstallationFiberRequirementsPagerAdapter(fm);
    }

    @Override
    public boolean displayTabIndicators() {
        return false;
    }

    @Override
    public int getTitleResId() {
        return R.string.install_livebox4_fiber_requirements_title;
    }
}
