package com.orange.mylivebox.fr.gui.common.fragments;

/**
 * Interface for fragment, implementation specific behaviours, launched by the extending activity after its own initialisation. Fragment will update the
 * content's elements they relies on.
 */
public interface IMyLiveboxFragment {

	/**
	 * Fetches and display values of UI element(s) this Fragment has become responsible of.
	 */
	void fetchValues();

}
