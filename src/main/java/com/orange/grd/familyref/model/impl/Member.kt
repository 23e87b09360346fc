/*
 * Represents one family member as a value whose constructor fields are fixed apart from the
 * mutable type, plus a schedule that can be set later. Equality and hashing cover every
 * constructor field but leave out the schedule, which toString still prints. Ordering puts
 * contract holders first and then sorts by name with a locale collator.
 */
package com.orange.grd.familyref.model.impl

import com.orange.grd.familyref.model.IMember
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import java.io.Serializable
import java.text.Collator
import java.util.Date
import java.util.Locale

class Member(
    override val id: String,
    override val name: String,
    override val birthDate: Date?,
    override val avatarId: Int,
    override var type: IMember.MemberType,
    override val isContractHolder: Boolean,
    override val importInfo: String?,
    override val lastUpdateDate: String,
    override val partyLastUpdateDate: String,
) : IMember, Serializable, Cloneable {
    override var schedule: ILiveboxSchedule? = null

    /**
     * Object.clone makes a shallow copy, so the clone shares the same schedule and date objects.
     * Reassigning the clone's type or schedule leaves the original unchanged.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Hashes the mutable type, so changing it after the member is used as a hash key stops it from
     * being found.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (birthDate?.hashCode() ?: 0)
        result = 31 * result + avatarId
        result = 31 * result + type.hashCode()
        result = 31 * result + if (isContractHolder) 1 else 0
        result = 31 * result + if (importInfo == null) 0 else importInfo.hashCode()
        result = 31 * result + lastUpdateDate.hashCode()
        result = 31 * result + partyLastUpdateDate.hashCode()
        return result
    }

    /**
     * Accepts any IMember implementation, not just Member, and compares every constructor field.
     * importInfo matches when both values are null or both hold equal strings.
     */
    override fun equals(other: Any?): Boolean {
        var result = false
        if (other is IMember) {
            result = (this.id == other.id
                    && this.name == other.name
                    && this.avatarId == other.avatarId
                    && this.type == other.type
                    && this.isContractHolder == other.isContractHolder
                    && (if (this.importInfo != null && other.importInfo != null)
                this.importInfo == other.importInfo
            else this.importInfo == null && other.importInfo == null)
                    && this.lastUpdateDate == other.lastUpdateDate
                    && this.partyLastUpdateDate == other.partyLastUpdateDate)

            // Birth dates match when both are null or when compareTo finds the same instant. If
            // one is null and the other is set, the members are unequal.
            result = result
                    && if (birthDate == null || other.birthDate == null) birthDate == null && other.birthDate == null
            else birthDate.compareTo(other.birthDate!!) == 0
        }
        return result
    }

    override fun toString(): String {
        return ("Member{" +
                "mId='" + id + '\'' +
                ", mName='" + name + '\'' +
                ", mBirthDate=" + birthDate +
                ", mAvatarId=" + avatarId +
                ", mMemberType=" + type +
                ", mSchedule=" + schedule +
                ", mIsContractHolder=" + isContractHolder +
                ", mImportInfo='" + importInfo + '\'' +
                ", mLastUpdateDate='" + lastUpdateDate + '\'' +
                ", mPartyLastUpdateDate='" + partyLastUpdateDate + '\'' +
                '}')
    }

    override fun compareTo(other: IMember): Int {
        // A new collator is built on each call from the current default locale, so the same pair
        // can sort differently after a locale change. Primary strength ignores case and accents,
        // so "Élodie" and "elodie" tie.
        val collator = Collator.getInstance(Locale.getDefault())
        collator.setStrength(Collator.PRIMARY)
        var result: Int
        // A holder always sorts before a non-holder, so holder "Zoé" comes before "Anna". Two
        // holders are ordered by name alone, with no birth-date tie-break.
        if (this.isContractHolder) {
            result =
                if (other.isContractHolder) collator.compare(this.name, other.name) else -1
        } else {
            if (other.isContractHolder) {
                result = 1
            } else {
                result = collator.compare(this.name, other.name)
                if (result == 0) {
                    // On a name tie, a member without a birth date sorts after one with a date.
                    // Two undated members compare as equal.
                    if (birthDate == null) {
                        result = if (other.birthDate != null) 1 else 0
                    } else {
                        result =
                            if (other.birthDate == null) -1 else birthDate.compareTo(other.birthDate!!)
                    }
                }
            }
        }
        return result
    }
}
