package com.orange.grd.familyref.model.impl

import com.orange.grd.familyref.model.IFamily
import com.orange.grd.familyref.model.IMember

/**
 * A family and its members in the order they were added; adding a member whose id is known
 * replaces it in place.
 */
class Family(override val id: String) : IFamily {

    private val mMembers = ArrayList<IMember>()

    override val knownMembers: List<IMember>
        get() = ArrayList(mMembers)

    override val suggestedMembers: List<IMember>
        get() = mMembers.filter { it.type == IMember.MemberType.NOTUSED }

    override val contractHolder: IMember?
        get() = mMembers.firstOrNull { it.isContractHolder }

    override fun addMember(member: IMember) {
        val index = mMembers.indexOfFirst { it.id == member.id }
        if (index < 0) mMembers.add(member) else mMembers[index] = member
    }

    override fun getMemberById(memberId: String?): IMember? = mMembers.firstOrNull { it.id == memberId }

    override fun removeMember(member: IMember) {
        mMembers.removeAll { it.id == member.id }
    }
}
