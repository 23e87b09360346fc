/*
 * Three independent remote access flags, all false by default, serializable as one object.
 */
package com.orange.liveboxmanager.business.datamodel

import java.io.Serializable

data class RemoteAccessStatus(
    var isEnabled: Boolean = false,
    var isActivated: Boolean = false,
    var status: Boolean = false
) : Serializable
