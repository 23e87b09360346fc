/*
 * Holds the single key for the string constants of IAmpUrlCenter.
 */
package com.orange.grd.ampurlcenterlib

enum class AmpStringId {
    APP_NAME_FOR_ERABLE
}
