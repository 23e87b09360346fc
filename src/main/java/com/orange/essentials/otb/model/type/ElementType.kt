/*
 * Names the two kinds of element: permissions and app data.
 */
package com.orange.essentials.otb.model.type

enum class ElementType {
    PERMISSIONS,
    APP_DATA
}
