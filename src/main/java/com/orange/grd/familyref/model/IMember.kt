package com.orange.grd.familyref.model

import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import java.util.Date

/**
 * Avatar ids are bounded by MIN_AVATAR_ID_VALUE and MAX_AVATAR_ID_VALUE, 0 and 10;
 * DEFAULT_AVATAR_ID, 0, sits at the lower bound.
 */
interface IMember : Comparable<IMember> {
    /**
     * A member's type is a plain value; REMOVED is one of the states, so a member list may still
     * contain removed members.
     */
    enum class MemberType {
        UNKNOWN,
        USED,
        NOTUSED,
        REMOVED
    }

    /**
     * Returns the id of the child
     *
     */
    val id: String

    /**
     * Returns the name of the child
     *
     */
    val name: String

    /**
     * Returns the birth date of the child
     *
     */
    val birthDate: Date?

    /**
     * Returns the avatarId of the child
     *
     */
    val avatarId: Int

    /**
     * Returns the type of the child
     *
     */
    val type: MemberType

    /**
     * Schedule of the child
     */
    var schedule: ILiveboxSchedule?

    /**
     * Returns is the child is the holder of the contract
     *
     */
    val isContractHolder: Boolean

    /**
     * Returns import information
     *
     */
    val importInfo: String?

    /**
     * Returns last update date
     *
     */
    val lastUpdateDate: String

    /**
     * Returns part last update date
     *
     */
    val partyLastUpdateDate: String

    companion object {
        /**
         * Default avatar id
         */
        const val DEFAULT_AVATAR_ID: Int = 0

        /**
         * Min avatar id value
         */
        const val MIN_AVATAR_ID_VALUE: Int = 0

        /**
         * Max avatar id value
         */
        const val MAX_AVATAR_ID_VALUE: Int = 10
    }
}
