package com.orange.mylivebox.fr.gui.family

import android.content.Intent
import android.os.Bundle
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.familyref.FamilyServiceResponse
import com.orange.grd.familyref.model.IMember
import com.orange.grd.familyref.model.impl.Member
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.family.dialogs.InformFamilyRequestFailed
import com.orange.mylivebox.fr.gui.family.dialogs.InformMemberAlreadyExist
import com.orange.mylivebox.fr.gui.family.dialogs.InformMemberCreateFailed
import com.orange.mylivebox.fr.gui.family.dialogs.InformMemberDevicesSavingFailed
import com.orange.mylivebox.fr.gui.family.dialogs.InformTooManyMembers
import com.orange.mylivebox.fr.gui.family.fragments.MemberDevicesSelectionFragment
import com.orange.mylivebox.fr.gui.family.fragments.MemberEditFragment
import com.orange.mylivebox.fr.gui.family.fragments.MemberListFragment
import com.orange.mylivebox.fr.gui.family.fragments.MemberSuggestionFragment
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import java.util.Date
import javax.inject.Inject

/**
 * The family screen: the members in use, from which a member's details open and a member is added
 * (suggestion, profile, then devices).
 */
class FamilyActivity : AbstractFamilyActivity() {

    @Inject
    lateinit var mDeviceDetection: IDeviceDetection

    private val memberListFragment = MemberListFragment()
    private val memberSuggestionFragment = MemberSuggestionFragment()
    private val memberEditFragment = MemberEditFragment()
    private val memberDeviceListFragment = MemberDevicesSelectionFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.family)
        replaceCurrentFragmentAndAddToBackStack(memberListFragment, R.id.family_fragment_container, MemberListFragment::class.java.name, false)
    }

    override fun onResume() {
        super.onResume()
        // Members may have been renamed or removed in their details screen.
        familyInstance.getFamily { response ->
            runOnUiThread {
                // The answer may come after the screen is gone (its dialog then has no fragment manager).
                if (isFinishing || isDestroyed) return@runOnUiThread
                if (response == FamilyServiceResponse.NO_ERROR) refreshMemberList() else handleActivityError()
            }
        }
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount <= 1) finish() else super.onBackPressed()
    }

    fun displayProgression() {
        runOnUiThread { displayProgression(!familyInstance.isCurrentFamilyInitialized) }
    }

    fun showMemberDetailsActivity(member: IMember) {
        startActivity(Intent(this, MemberDetailsActivity::class.java).putExtra(MemberDetailsActivity.PARAM_MEMBER_ID, member.id))
    }

    fun showSuggestionMemberFragment() {
        memberSuggestionFragment.setSuggestedMemberList(familyInstance.currentFamily?.suggestedMembers)
        replaceCurrentFragmentAndAddToBackStack(memberSuggestionFragment, R.id.family_fragment_container, MemberSuggestionFragment::class.java.name, false)
    }

    override fun showFamilyEditMemberFragment(memberToEdit: IMember?, isStandAlone: Boolean) {
        memberEditFragment.setToolbarWording(if (isStandAlone) R.string.common_validate else R.string.common_next)
        memberEditFragment.setMember(memberToEdit)
        replaceCurrentFragmentAndAddToBackStack(memberEditFragment, R.id.family_fragment_container, MemberEditFragment::class.java.name, false)
    }

    override fun saveMember(oldMember: IMember?, parName: String, parBirthdate: Date?, parAvatarId: Int) {
        // A suggested member keeps its id and is restored; a new one has an empty id and is created.
        val member = if (oldMember != null) {
            Member(oldMember.id, parName, parBirthdate, parAvatarId, oldMember.type, oldMember.isContractHolder, oldMember.importInfo, oldMember.lastUpdateDate, oldMember.partyLastUpdateDate)
        } else {
            Member("", parName, parBirthdate, parAvatarId, IMember.MemberType.UNKNOWN, false, null, "", "")
        }
        memberDeviceListFragment.setMember(member)
        replaceCurrentFragmentAndAddToBackStack(memberDeviceListFragment, R.id.family_fragment_container, MemberDevicesSelectionFragment::class.java.name, false)
    }

    override fun saveDevicesList(newDevicesList: List<IGrdDevice>?, member: IMember) {
        familyProgressDialog = GrdProgressDialog()
        familyProgressDialog?.setMessageResource(R.string.set_create_member__progress_message__label)
        familyProgressDialog?.show(supportFragmentManager, GrdProgressDialog::class.java.name)
        val onSaved = { saved: IMember?, response: FamilyServiceResponse ->
            if (saved != null && (response == FamilyServiceResponse.MEMBER_CREATION_SUCCESS || response == FamilyServiceResponse.MEMBER_RESTORING_SUCCESS)) {
                familyInstance.setDeviceList(newDevicesList ?: ArrayList(), saved) { devicesResponse, _ -> onMemberSaved(devicesResponse) }
            } else {
                onMemberSaved(response)
            }
        }
        if (member.id.isEmpty()) {
            familyInstance.createMember(member.name, member.birthDate, member.avatarId, onSaved)
        } else {
            familyInstance.restoreMember(member, member.name, member.birthDate, member.avatarId, onSaved)
        }
    }

    private fun onMemberSaved(response: FamilyServiceResponse) = runOnUiThread {
        familyProgressDialog?.dismiss()
        if (response == FamilyServiceResponse.MEMBER_SET_DEVICES_SUCCESS) {
            popBackStackToFragmentWithClass(MemberListFragment::class.java)
            refreshMemberList()
            return@runOnUiThread
        }
        val dialog: AbstractMessageDialog = when (response) {
            FamilyServiceResponse.MEMBER_CREATION_ERROR -> InformMemberCreateFailed()
            FamilyServiceResponse.MEMBER_ALREADY_EXISTS -> InformMemberAlreadyExist()
            FamilyServiceResponse.TOO_MANY_MEMBERS -> InformTooManyMembers()
            FamilyServiceResponse.MEMBER_SET_DEVICES_ERROR -> InformMemberDevicesSavingFailed()
            else -> {
                mTrackingManager.track(TrackingPage.FAMILY_ERROR)
                InformFamilyRequestFailed()
            }
        }
        dialog.show(supportFragmentManager, null)
    }

    private fun refreshMemberList() {
        memberListFragment.updateMemberList(familyInstance.currentFamily?.knownMembers?.filter { it.type == IMember.MemberType.USED })
        displayProgression()
    }
}
