package com.orange.mylivebox.fr.gui.family

import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.familyref.IFamilyService
import com.orange.grd.familyref.model.IMember
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.family.dialogs.InformFamilyRequestFailed
import java.util.Date
import javax.inject.Inject

/**
 * Base class for the Family activies.
 */
abstract class AbstractFamilyActivity : AbstractGrdToothpickFragmentActivity() {

    @Inject
    protected lateinit var familyInstance: IFamilyService

    // Open the member profile into Edit mode
    abstract fun showFamilyEditMemberFragment(memberToEdit: IMember?, isStandAlone: Boolean)

    // Save the associations between the member and the devices
    abstract fun saveDevicesList(newDevicesList: List<IGrdDevice>?, member: IMember)

    // Save the member modifications.
    abstract fun saveMember(oldMember: IMember?, parName: String, parBirthdate: Date?, parAvatarId: Int)

    protected var familyProgressDialog: GrdProgressDialog? = null

    /**
     * Returns the first known member of the current family whose id equals memberId exactly.
     * Returns null when memberId is null, when there is no current family or member list, or when
     * nothing matches.
     */
    fun getKnownMemberById(memberId: String?): IMember? {
        val familyService = familyInstance
        if (familyService.currentFamily?.knownMembers != null && memberId != null) {
            for (knownMember in familyInstance.currentFamily!!.knownMembers) {
                if (memberId.compareTo(knownMember.id) == 0) {
                    return knownMember
                }
            }
        }
        return null
    }

    protected fun handleActivityError() {
        // Informs the user that the family request has failed.
        val dialog = InformFamilyRequestFailed()
        // The activity finishes only once the user closes the dialog, not when the error is
        // reported.
        dialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
            override fun onDialogClosed() { // Finish the activity.
                finish()
            }
        })
        // Shown with a null tag, so it cannot be found again by tag.
        dialog.show(supportFragmentManager, null)
    }
}
