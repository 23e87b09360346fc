/*
 * Provides an IFamilyService that holds no family and does nothing. The family property reads as
 * null and the initialized flag reads as false, and writes to either are dropped. As a singleton,
 * one shared instance serves every injection point.
 */
package com.orange.grd.familyref.impl

import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.familyref.FamilyServiceResponse
import com.orange.grd.familyref.IFamilyService
import com.orange.grd.familyref.model.IFamily
import com.orange.grd.familyref.model.IMember
import java.util.Date
import javax.inject.Singleton

@Singleton
class NoFamilyService : IFamilyService {
    /**
     * Always false, even after it is set to true, since that value is discarded.
     */
    override var isCurrentFamilyInitialized: Boolean
        get() = false
        set(value) {}

    override var currentFamily: IFamily?
        get() = null
        set(value) {}

    /**
     * This operation and every one below it has an empty body and never invokes its callback, so a
     * caller that continues only inside the callback never gets a response or a member.
     */
    override fun getFamily(callBack: (FamilyServiceResponse) -> Unit) {
    }

    override fun createFamily(callBack: (FamilyServiceResponse) -> Unit) {
    }

    override fun createMember(name: String, birthdate: Date?, avatarId: Int, callBack: (IMember?, FamilyServiceResponse) -> Unit) {
    }

    override fun removeMember(member: IMember, callBack: (FamilyServiceResponse) -> Unit) {
    }

    override fun updateMember(member: IMember, callBack: (IMember?, FamilyServiceResponse) -> Unit) {
    }

    override fun restoreMember(oldMember: IMember, newName: String, newBirthdate: Date?, newAvatarId: Int, callBack: (IMember?, FamilyServiceResponse) -> Unit) {
    }

    override fun setDeviceList(deviceList: List<IGrdDevice>, member: IMember, callBack: (FamilyServiceResponse, IMember) -> Unit) {
    }
}
