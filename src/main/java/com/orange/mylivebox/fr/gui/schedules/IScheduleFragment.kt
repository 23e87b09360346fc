/*
 * Declares what a schedule screen must accept: a nullable schedule to show, a call to refresh its
 * editing mode, and a switch that enables or disables its controls.
 */
package com.orange.mylivebox.fr.gui.schedules

import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule

interface IScheduleFragment {

    fun setSchedule(schedule: ILiveboxSchedule?)

    fun updateEditionMode()
    fun enableGui(isEnabled: Boolean)
}
