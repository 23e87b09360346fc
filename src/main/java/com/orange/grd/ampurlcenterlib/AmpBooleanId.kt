/*
 * Keys for the boolean constants read and set through IAmpUrlCenter.
 */
package com.orange.grd.ampurlcenterlib

enum class AmpBooleanId {
    IS_LOCATED,
    USE_PRIVATE_ERABLE_URL,
    USE_PRINCIPAL_URL
}
