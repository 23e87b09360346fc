/*
 * Carries a user's tracking id, email, authentication cookie and principal flag as mutable fields,
 * and toString prints all four, including the cookie.
 */
package com.orange.grd.identity

data class IdentityInfo (
        var trackingId: String? = null,
        var email: String? = null,
        var authenticationCookie: String? = null,
        var isPrincipal: Boolean = false)
{
    override fun toString(): String {
        return "IdentityInfo [mTrackingId=${this.trackingId}, mEmail=${this.email}, mCookie=${this.authenticationCookie}, mPrincipal=${this.isPrincipal}]"
    }
}
