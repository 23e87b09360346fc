/*
 * Keys used with getLongConstants and the long setConstant in IAmpUrlCenter.
 */
package com.orange.grd.ampurlcenterlib

enum class AmpLongId {
    DOWNLOAD_MAX_SPEED,
    UPLOAD_MAX_SPEED
}
