package com.orange.mylivebox.fr.gui.common.fragments;

import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule;

public interface IScheduleFragment {

	/**
	 * Updates the schedule to display
	 * @param schedule schedule to display
	 */
	void setSchedule(ILiveboxSchedule schedule);

	/**
	 * Enables or freezes the schedule table and the toolbar valid icon together.
	 */
	void enableGui(boolean enable);

	/**
	 * Puts the schedule display in edition mode
	 */
	void updateEditionMode();
}
