/*
 * Key for the flags set by setEnabled and read by isEnabled in IAmpUrlCenter.
 */
package com.orange.grd.ampurlcenterlib

enum class EnabledId {
    PUSH_STATS_ENABLED
}
