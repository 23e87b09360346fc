/*
 * Immutable polling settings value holding delay, period, path, login and a long-cookie flag.
 * Defaults are delay 1, period 0, empty strings and longCookie true, and all five fields are used
 * for comparison and hashing.
 */
package com.orange.authentication.lowLevelApi.impl

import com.orange.authentication.lowLevelApi.api.LowLeveLMobileConnectPollingData

class PollingDataImpl(
        override val delay:Int = 1,
        override val period:Int = 0,
        override val path:String = "",
        override val login:String = "",
        override val longCookie: Boolean = true): LowLeveLMobileConnectPollingData {

        /**
         * Equal only to another PollingDataImpl whose five fields all match, which keeps equals
         * consistent with hashCode.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is PollingDataImpl) return false
                return delay == other.delay &&
                        period == other.period &&
                        path == other.path &&
                        login == other.login &&
                        longCookie == other.longCookie
        }

        /**
         * Combines the fields with multiplier 31 in declaration order, mapping longCookie to 1 or
         * 0. With all defaults, the steps give 1, 31, 961, 29791 and then 923522, since the hash
         * of an empty string is 0.
         */
        override fun hashCode(): Int {
                var result = delay
                result = 31 * result + period
                result = 31 * result + path.hashCode()
                result = 31 * result + login.hashCode()
                result = 31 * result + (if (longCookie) 1 else 0)
                return result
        }

        override fun toString(): String {
                return "MCPollingData(delay=$delay, period=$period, path=$path, login=$login, longCookie=$longCookie)"
        }
}
