/*
 * Sets a TextView's text to a colored, optionally bold string built by
 * VariousFormatter.generateStyledString. The resource overload reads the string first. The
 * parameterless helpers restyle the current text through toString, which drops any spans it
 * already had.
 */
package com.orange.mylivebox.fr.utils

import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter

fun TextView.setStyledText(textValue: String, colorId: Int, bold: Boolean = false) {
    // colorId is a color resource, resolved to an ARGB value before formatting.
    text = VariousFormatter.generateStyledString(textValue, ContextCompat.getColor(context, colorId), bold)
}

fun TextView.setBoldOrangeText(@StringRes textId: Int) {
    val string = this.resources.getString(textId)
    setStyledText(string, R.color.new_brand_orange_darker, true)
}

fun TextView.setBoldOrangeText() = setStyledText(text.toString(), R.color.new_brand_orange_darker, true)
fun TextView.setOrangeText() = setStyledText(text.toString(), R.color.new_brand_orange_darker, false)
fun TextView.setBoldBlackText() = setStyledText(text.toString(), R.color.new_brand_black, true)
