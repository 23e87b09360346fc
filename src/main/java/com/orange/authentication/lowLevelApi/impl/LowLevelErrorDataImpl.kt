/*
 * Immutable mobile-connect error value holding a code and a message, with value equality over both
 * fields and a toString labelled MCErrorData.
 */
package com.orange.authentication.lowLevelApi.impl

import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectErrorData

class LowLevelErrorDataImpl (override val code:Int=0,
                             override val message:String="") : LowLevelMobileConnectErrorData {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LowLevelErrorDataImpl) return false
        return code == other.code && message == other.message
    }

    /**
     * Combines the two fields with multiplier 31, so code 2 with message m hashes to 62 plus the
     * hash of m.
     */
    override fun hashCode(): Int {
        var result = code
        result = 31 * result + message.hashCode()
        return result
    }

    override fun toString(): String {
        return "MCErrorData(code=$code, message=$message)"
    }

}
