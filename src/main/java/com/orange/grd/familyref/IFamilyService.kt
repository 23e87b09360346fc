package com.orange.grd.familyref

import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.familyref.model.IFamily
import com.orange.grd.familyref.model.IMember
import java.util.Date

/**
 * Results arrive only through callbacks that carry a FamilyServiceResponse. Member operations
 * always hand back an IMember, even on error, while setDeviceList may pass null for the member.
 * The current family and its initialized flag are state held by the implementation.
 * getCurrentFamily is declared non-null regardless of that flag, which is set separately through
 * setCurrentFamilyInitialized.
 */
interface IFamilyService {
    /**
     * Get connected user family.
     *
     * @param callBack to catch status and error of backend call.
     */
    fun getFamily(callBack: (FamilyServiceResponse) -> Unit)

    /**
     * Create a brand new family.
     *
     * @param callBack to catch status and error of backend call.
     */
    fun createFamily(callBack: (FamilyServiceResponse) -> Unit)

    /**
     * Create a new member in family.
     *
     * @param name           to set for new member.
     * @param birthdate      to set for new member (optionnal).
     * @param avatarId       to set for new member (optionnal).
     * @param callBack       to catch status, error of backend call.
     */
    fun createMember(
            name: String,
            birthdate: Date?,
            avatarId: Int,
            callBack: (IMember?, FamilyServiceResponse) -> Unit
    )

    /**
     * Update a member.
     *
     * @param member to update.
     * @param callBack to catch status and error of backend call.
     */
    fun updateMember(member: IMember, callBack: (IMember?, FamilyServiceResponse) -> Unit)

    /**
     * Remove a member.
     *
     * @param member to remove.
     * @param callBack to catch status and error of backend call.
     */
    fun removeMember(member: IMember, callBack: (FamilyServiceResponse) -> Unit)

    /**
     * Restore a member.
     *
     * @param oldMember     to restore (attached to family).
     * @param newName    to set to member.
     * @param newBirthdate    to set to member.
     * @param newAvatarId    to set to member.
     * @param callBack   to catch status and error of backend call.
     */
    fun restoreMember(
            oldMember: IMember,
            newName: String,
            newBirthdate: Date?,
            newAvatarId: Int,
            callBack: (IMember?, FamilyServiceResponse) -> Unit
    )

    /**
     * Set the devices list of a member (a set operation)
     *
     * @param deviceList the list of device to add in User
     * @param member the member  to associate with devices List
     * @param callBack is called with the result of the operation and the member
     */
    fun setDeviceList(deviceList: List<IGrdDevice>, member: IMember, callBack: (FamilyServiceResponse, IMember) -> Unit)

    /**
     * Current family, null until it is fetched or when there is none.
     */
    var currentFamily: IFamily?

    /**
     * TRUE once the current family has been fetched, FALSE before.
     */
    var isCurrentFamilyInitialized: Boolean
}
