/*
 * Immutable pair of a FragmentManager and the tag under which a command's dialog is shown and
 * later looked up. Its getters are package-private, so only classes in this package can read them.
 */
package com.orange.mylivebox.fr.gui.startup.command;

import androidx.fragment.app.FragmentManager;

public class FragmentBean {
    private final FragmentManager fragmentManager;
    private final String fragmentTag;

    public FragmentBean(FragmentManager fragmentManager, String fragmentTag) {
        super();
        this.fragmentManager = fragmentManager;
        this.fragmentTag = fragmentTag;
    }

    FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    String getFragmentTag() {
        return fragmentTag;
    }
}
