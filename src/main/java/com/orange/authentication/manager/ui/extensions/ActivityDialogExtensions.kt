/*
 * Lets an activity show or dismiss a DialogFragment by tag by passing its supportFragmentManager
 * to DialogHelper.
 */
package com.orange.authentication.manager.ui.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.orange.authentication.manager.ui.helper.DialogHelper

/**
 * Helper for open dialog with the extension
 * <code>
 *     showDialog(AlertDialogFragment.newInstance(), "alertDismissTAG")
 * </code>
 */
internal fun AppCompatActivity.showDialog(dialog: DialogFragment, tag: String) =
    DialogHelper.showDialog(supportFragmentManager, dialog, tag)

/**
 * Takes the tag that was used when the dialog was shown.
 */
internal fun AppCompatActivity.dismissDialog(tag: String) =
    DialogHelper.dismissDialog(supportFragmentManager, tag)
