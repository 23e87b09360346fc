/*
 * Describes a macro step whose tab indicators depend on a type chosen by the user.
 * setLastSelectedType records that type, getNewPagerAdapterInstance pushes it into a restored
 * adapter or resets it for a fresh one, and displayTabIndicators reads it. The type must therefore
 * be set before a restore for the adapter to reopen on it.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.diagnosis.installation.IInstallationMacroStep;
import com.orange.mylivebox.fr.gui.diagnosis.installation.adapters.LiveboxInstallationFiberPTOPagerAdapter;

public final class MacroStepPTO implements IInstallationMacroStep {
    /**
     * 0 means no type chosen yet, which hides the tab indicators.
     */
    private int mLastSelectedType = 0;

    @Override
    public FragmentStatePagerAdapter getNewPagerAdapterInstance(FragmentManager fm, boolean isRestored) {
        LiveboxInstallationFiberPTOPagerAdapter liveboxInstallationFiberPTOPagerAdapter = new LiveboxInstallationFiberPTOPagerAdapter(fm);
        // Example: after setLastSelectedType(2), a restore gives the adapter type 2 and indicators
        // show; a non-restored call resets to 0 and hides them.
        if(isRestored) {
            liveboxInstallationFiberPTOPagerAdapter.setSelectedType(mLastSelectedType);
        } else {
            mLastSelectedType = 0;
        }
        return liveboxInstallationFiberPTOPagerAdapter;
    }

    @Override
    public boolean displayTabIndicators() {
        return mLastSelectedType!= 0;
    }

    public void setLastSelectedType(int lastSelectedType) {
        this.mLastSelectedType = lastSelectedType;
    }

    @Override
    public int getTitleResId() {
        return R.string.install_livebox4_pto_title;
    }
}
