/*
 * Gives three answers: true, false, or not significant.
 */
package com.orange.essentials.otb.model.type

enum class AppUsesPermission {
    TRUE,
    FALSE,
    NOT_SIGNIFICANT
}
