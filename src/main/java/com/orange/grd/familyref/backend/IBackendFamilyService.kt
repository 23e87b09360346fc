package com.orange.grd.familyref.backend

import com.orange.grd.familyref.model.IMember
import java.util.Date

/**
 * Backend family service.
 */
interface IBackendFamilyService {
    /**
     * Get family of connected user.
     * @param listener to catch family object or error.
     */
    fun getFamily(listener: IBackendFamilyServiceAnswer)

    /**
     * Create a new family.
     * @param listener to catch family object creation or error.
     */
    fun createFamily(listener: IBackendFamilyServiceAnswer)

    /**
     * Create member in member current family.
     * @param name to set to new member.
     * @param birthdate to set to new member.
     * @param avatarId to set to new member.
     * @param familyId where new member will be attached.
     * @param listener to catch member object creation or error.
     */
    fun createMember(name: String, birthdate: Date?, avatarId: Int, familyId: String, listener: IBackendFamilyServiceAnswer)

    /**
     * Update family member.
     * @param member to update.
     * @param familyId of the member's family.
     * @param listener to catch member object or error.
     */
    fun updateMember(member: IMember, familyId: String, listener: IBackendFamilyServiceAnswer)

    /**
     * Delete a member in member current family.
     * @param member to delete.
     * @param familyId of the member's family.
     * @param listener to catch result or error.
     */
    fun removeMember(member: IMember, familyId: String, listener: IBackendFamilyServiceAnswer)

    /**
     * Restore a member
     * @param member to restore.
     * @param newName to set to member to be restored.
     * @param newBirthdate to set to member to be restored.
     * @param newAvatarId to set to member to be restored.
     * @param familyId of the member's family.
     * @param listener to catch member object or error.
     */
    fun restoreMember(member: IMember, newName: String, newBirthdate: Date?, newAvatarId: Int, familyId: String, listener: IBackendFamilyServiceAnswer)
}
