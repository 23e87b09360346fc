/*
 * Describes one macro step of the installation flow. It hands out a new
 * Livebox4InstallationFiberPagerAdapter for the given FragmentManager, always requests tab
 * indicators and names a fixed title resource.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.diagnosis.installation.IInstallationMacroStep;
import com.orange.mylivebox.fr.gui.diagnosis.installation.adapters.Livebox4InstallationFiberPagerAdapter;

public final class LB4MacroStepLivebox implements IInstallationMacroStep {
    @Override
    public FragmentStatePagerAdapter getNewPagerAdapterInstance(FragmentManager fm, boolean isRestored) {
        // isRestored is ignored, so a restored screen gets the same fresh adapter as a first
        // display.
        return new Livebox4InstallationFiberPagerAdapter(fm);
    }

    @Override
    public boolean displayTabIndicators() {
        return true;
    }

    @Override
    public int getTitleResId() {
        return R.string.install_livebox4_fiber_window_title;
    }
}
