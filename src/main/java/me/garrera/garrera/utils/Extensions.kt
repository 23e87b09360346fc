package me.garrera.garrera.utils

import android.view.ViewGroup
import android.widget.RelativeLayout

fun RelativeLayout.LayoutParams.copy(): RelativeLayout.LayoutParams {
    // This constructor copies only width, height and margins, so each rule is re-added below.
    val res = RelativeLayout.LayoutParams(this as ViewGroup.MarginLayoutParams)
    // The rule index is the verb and the entry is its subject, so all anchors and flags carry
    // over.
    rules.indices.forEach { res.addRule(it,rules[it]) }
    return res
}
