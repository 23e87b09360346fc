/*
 * Result of one owner operation on a device: its id, SET or REMOVE, and a status, all null by
 * default.
 */
package com.orange.liveboxmanager.business.datamodel

data class SetOrRemoveOwnerOnDeviceStatus(var deviceId: String? = null,
                                          var operation: Operation? = null,
                                          var status: Boolean? = null) {
        enum class Operation {
            SET, REMOVE
        }
    }
