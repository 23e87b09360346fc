package me.garrera.garrera.utils

import android.view.ViewGroup
import android.widget.RelativeLayout

fun RelativeLayout.LayoutParams.copy(): RelativeLayout.LayoutParams {
    // This constructor copies only width and height, so each rule is re-added below.
    val res = RelativeLayout.LayoutParams(this as ViewGroup.LayoutParams)
    // The rule index is the verb and the entry is its subject, so all anchors and flags carry
    // over.
    rules.indices.forEach { res.addRule(it,rules[it]) }
    return res
}
