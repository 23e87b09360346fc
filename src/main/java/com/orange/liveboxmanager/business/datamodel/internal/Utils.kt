/*
 * Null-tolerant equality: two nulls are equal, otherwise delegates to equals.
 */
package com.orange.liveboxmanager.business.datamodel.internal

import kotlin.jvm.JvmStatic

object Utils {

    @JvmStatic
    fun checkObjectsEquality(object1: Any?, object2: Any?): Boolean = object1?.equals(object2) ?: (object2 == null)
}
