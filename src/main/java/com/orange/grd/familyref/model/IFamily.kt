package com.orange.grd.familyref.model

/**
 * knownMembers holds members whether used or not; suggestedMembers is a separate list.
 * getMemberById takes a nullable id and may return null.
 */
interface IFamily {
    /**
     * Returns the id of the family.
     *
     * @return the id of the family.
     */
    val id: String

    /**
     * Returns the list of family members (used or not).
     *
     * @return the list of family members (used or not).
     */
    val knownMembers: List<IMember>

    /**
     * Returns the list of suggested children.
     *
     * @return the list of suggested children.
     */
    val suggestedMembers: List<IMember>

    /**
     * To add a child to the family
     *
     * @param member the new child
     */
    fun addMember(member: IMember)

    /**
     * Returns the member with the specified id.
     *
     * @param memberId the id of the member
     * @return the member with the specified id
     */
    fun getMemberById(memberId: String?): IMember?

    /**
     * Returns the contract holder
     *
     * @return the contract holder
     */
    val contractHolder: IMember?

    /**
     * Remove from family
     *
     * @param member the member to remove
     */
    fun removeMember(member: IMember)
}
