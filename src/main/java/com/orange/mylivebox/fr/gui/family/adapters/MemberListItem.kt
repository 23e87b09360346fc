/*
 * Pairs a member with its equipment count and compares two such pairs, treating them as different
 * when the other item is null or when the count, the member or the member's schedule differs.
 */
package com.orange.mylivebox.fr.gui.family.adapters

import com.orange.grd.familyref.model.IMember
import com.orange.tools.logger.Logger

class MemberListItem(val member: IMember, val numberOfEquipment: Int) {
    companion object {
        private val LOG_TAG = MemberListItem::class.java.name
    }

    fun equals(m2: MemberListItem?): Boolean {
        if (m2 == null
                || numberOfEquipment != m2.numberOfEquipment
                || member != m2.member) {
            return false
        }
        // Even when the members compare equal, a differing schedule makes the items unequal, and
        // that case is logged with the member's name.
        if (member.schedule != m2.member.schedule) {
            Logger.d(LOG_TAG, "member name " + member.name + " - internet restriction changed")
            return false
        }
        return true
    }
}
