/*
 * Tint choice for fetchSVG; NO_TINT still ends in a black tint.
 */
package com.orange.mylivebox.fr.utils

enum class TintOption {
    WHITE, GREY, NO_TINT
}
