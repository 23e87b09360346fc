/*
 * Callbacks for asynchronous family-service operations. Each method signals that one operation
 * finished and carries its FamilyServiceResponse, along with the resulting family, member or
 * schedule where the operation returns one. Those results are nullable types, so implementations
 * must handle null.
 */
package com.orange.grd.familyref

import com.orange.grd.familyref.model.IFamily
import com.orange.grd.familyref.model.IMember
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule

interface IFamilyServiceListener {
    fun onGetFamilyFinished(family: IFamily?, familyServiceResponse: FamilyServiceResponse)
    fun onCreateFamilyFinished(family: IFamily?, familyServiceResponse: FamilyServiceResponse)
    fun onUpdateMemberFinished(member: IMember?, familyServiceResponse: FamilyServiceResponse)
    fun onCreateMemberFinished(member: IMember?, familyServiceResponse: FamilyServiceResponse)
    fun onRemoveMemberFinished(familyServiceResponse: FamilyServiceResponse)
    fun onRestoreMemberFinished(member: IMember?, familyServiceResponse: FamilyServiceResponse)
    fun onGetFamilyScheduleFinished(family: IFamily?, familyServiceResponse: FamilyServiceResponse)
    /**
     * memberId is passed back so the caller can tell which member this schedule belongs to.
     */
    fun onGetMemberScheduleFinished(familyServiceResponse: FamilyServiceResponse, memberId: String, memberSchedule: ILiveboxSchedule?)
    fun onSetDeviceListFinished(familyServiceResponse: FamilyServiceResponse, member: IMember?)
    fun onSetMemberScheduleFinished(familyServiceResponse: FamilyServiceResponse, memberSchedule: ILiveboxSchedule?)
}
