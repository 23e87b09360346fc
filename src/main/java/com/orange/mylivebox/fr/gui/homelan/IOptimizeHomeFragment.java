package com.orange.mylivebox.fr.gui.homelan;

/**
 * FaqHomeActivity pops the back stack itself only when handleOnBackPressed returns false.
 */
public interface IOptimizeHomeFragment {
    /**
     * Allows to intercept back press and returns whether back press is handled <code>true</code> or not <code>false</code>
     */
    boolean handleOnBackPressed();
}
