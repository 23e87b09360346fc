package com.orange.grd.servicestatusaggregator

enum class GrdServiceStatus(private val mValue: String) {
    /** State when GRD is not enable */
    UNKNOWN("unknown"),

    /** State for service work normally */
    AVAILABLE("active"),

    /** State for service work abnormally */
    UNAVAILABLE("error"),

    /** State when service have been disabled by user */
    NOTSUBSCRIBED("notsubscribed"),

    /** State when service is restricted */
    RESTRICTED("restricted"),

    /** State when service have been purposely disabled */
    DISABLED("disabled");

    /**
     * Returns the wire string, not the constant name: AVAILABLE prints as "active" and UNAVAILABLE
     * as "error".
     */
    override fun toString(): String {
        return mValue
    }
}
