/*
 * Gives three states for a user permission: granted, not granted, or mandatory.
 */
package com.orange.essentials.otb.model.type

enum class UserPermissionStatus {
    GRANTED,
    NOT_GRANTED,
    MANDATORY
}
