/*
 * Lists the known form factors, each carrying a short code that toString returns in place of the
 * constant name, so FORMFACTOR_MIB4 prints as "lb4".
 */
package com.orange.liveboxmanager.business.datamodel

/**
 *
 * Define the machine form factor default names -> value
 *
 */
enum class LiveboxFormFactor private constructor(private val mValue: String) {
    FORMFACTOR_UNKNOWN("unknown"),
    FORMFACTOR_1("lb1"),
    FORMFACTOR_MINI("lbmini"),
    FORMFACTOR_2("lb2"),
    FORMFACTOR_3("lb3"),
    FORMFACTOR_PROV2("lbpro2"),
    FORMFACTOR_PROV3("lbpro3"),
    FORMFACTOR_MIB4("lb4"),
    FORMFACTOR_LB5("lb5"),
    FORMFACTOR_FUNBOX1("fb1"),
    FORMFACTOR_FUNBOX2("fb2"),
    FORMFACTOR_FUNBOX3("fb3");

    override fun toString(): String {
        return mValue
    }
}
