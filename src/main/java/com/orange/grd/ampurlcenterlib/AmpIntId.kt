package com.orange.grd.ampurlcenterlib

/**
 * Keys for getIntConstant and the Int setConstant overload.
 */
enum class AmpIntId
