/*
 * Enumerates AutoDiag states: none, requested, cancelled, complete, or one of two error kinds.
 */
package com.orange.liveboxmanager.business.datamodel

@Suppress("NULLABLE_PROPERTY_TYPE", "RedundantVisibilityModifier")
public enum class AutoDiagState {
    NONE,
    REQUESTED,
    CANCEL,
    COMPLETE,
    INTERNAL_ERROR,
    OTHER_ERROR,
}
