/*
 * Opens the avatar picker for MemberEditFragment, preselecting its avatarId; a pick is written
 * back through setAvatarId, which refreshes the form. On phones the picker replaces the fragment
 * in the family container and goes on the back stack; otherwise it opens as a dialog. The keyboard
 * is hidden either way.
 */
package com.orange.mylivebox.fr.gui.family.fragments

import android.view.View
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.tracking.TrackingPage

internal class AvatarClickListener(private val fragment: MemberEditFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.mTrackingManager.track(TrackingPage.FAMILY_MEMBER_SELECT_AVATAR)
        val dialog: MemberAvatarPickerDialogFragment = MemberAvatarPickerDialogFragment().apply {

            setSelectedAvatarId(fragment.avatarId)
            setListener(object : MemberAvatarPickerDialogFragment.IOnIconDialogListener {
                override fun onAvatarClicked(parAvatarId: Int) {
                    fragment.setAvatarId(parAvatarId)
                }

                override fun onDismiss() {
                    //nothing to do
                }
            })

        }
        if (fragment.activity?.isRunningOnPhone == true) {

            dialog.setDialogMode(false)
            fragment.activity?.replaceCurrentFragmentAndAddToBackStack(dialog, R.id.family_fragment_container, MemberAvatarPickerDialogFragment::class.java.name, false)
        } else {
            // Copied first because setAvatarId refreshes the form from name, which would otherwise
            // overwrite the text still being typed.
            fragment.name = fragment.nameEditText.text.toString()
            dialog.setDialogMode(true)
            fragment.activity?.supportFragmentManager?.let {
                dialog.show(it, MemberAvatarPickerDialogFragment::class.java.name)
            }
        }
        fragment.hideSoftKeyboard()
    }
}
