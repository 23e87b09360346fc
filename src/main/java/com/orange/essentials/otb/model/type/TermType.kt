/*
 * Names the two forms a term can take: text or video.
 */
package com.orange.essentials.otb.model.type

enum class TermType {
    TEXT,
    VIDEO
}
