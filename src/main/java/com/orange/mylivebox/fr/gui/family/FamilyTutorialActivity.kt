/*
 * Runs the first-use family setup flow. It loads the family if needed, then either opens
 * FamilyActivity when the contract holder's type is USED or shows the tutorial fragment. From
 * there the user creates the family or updates the contract holder, sees suggested members, edits
 * one member and picks its devices, with each step swapped into family_fragment_container. The
 * member built in saveMember and the list stored in saveDevicesList live in fields that later
 * service callbacks read, so those calls must come before the callbacks that use them. Any failed
 * response ends in handleFamilyError, whose dialog closes the activity.
 */
package com.orange.mylivebox.fr.gui.family

import android.content.Intent
import android.os.Bundle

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
import com.orange.mylivebox.fr.gui.family.fragments.FamilyTutorialFragment
import com.orange.mylivebox.fr.gui.family.fragments.MemberDevicesSelectionFragment
import com.orange.mylivebox.fr.gui.family.fragments.MemberEditFragment
import com.orange.mylivebox.fr.gui.family.fragments.MemberSuggestionFragment
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger

import java.util.Date

class FamilyTutorialActivity : AbstractFamilyActivity() {

    companion object {
        private val LOG_TAG = FamilyTutorialActivity::class.java.name
    }

    /**
     * The fragments are created once and reused, so data set on them through setMember or
     * setToolbarWording stays in place when the user navigates back to them.
     */
    private val memberSuggestionFragment = MemberSuggestionFragment()
    private val memberEditFragment = MemberEditFragment()
    private val memberDeviceListFragment = MemberDevicesSelectionFragment()

    /**
     * Stays null until saveMember runs. onUpdateMemberFinished reads null as meaning the update
     * came from initFamily's contract-holder path, and shows suggestions instead of assigning
     * devices.
     */
    private var member: IMember? = null
    /**
     * Holds the last list given to saveDevicesList so the asynchronous create/update callbacks can
     * read it; those callbacks treat null as an empty list.
     */
    private var devicesList: List<IGrdDevice>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.i(LOG_TAG, "onCreate(...)")
        initLayoutAndActionbar(R.layout.family)
        // With a cached family the choice is made at once; otherwise the family is fetched first
        // and the same USED check runs in the callback.
        if (familyInstance.currentFamily != null) {
            if (IMember.MemberType.USED == familyInstance.currentFamily?.contractHolder?.type) {
                startActivity(Intent(this, FamilyActivity::class.java))
                finish()
            } else {
                showFirstUseFragment()
            }
        } else {
            displayProgression(true)
            // The progress indicator is hidden on the UI thread whatever the response. Any code
            // other than NO_ERROR goes to the matching failure dialog.
            familyInstance.getFamily { familyServiceResponse ->
                runOnUiThread { displayProgression(false) }
                if (familyServiceResponse == FamilyServiceResponse.NO_ERROR) {
                    if (IMember.MemberType.USED == familyInstance.currentFamily?.contractHolder?.type) {
                        startActivity(Intent(this, FamilyActivity::class.java))
                        finish()
                    } else {
                        showFirstUseFragment()
                    }
                } else {
                    handleFamilyError(familyServiceResponse)
                }
            }
        }
    }

    override fun onBackPressed() {
        Logger.d(LOG_TAG, "entering")
        // With two or fewer back stack entries, back closes the activity instead of popping a
        // fragment; with three entries, back returns to the previous step.
        if (supportFragmentManager.backStackEntryCount <= 2) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Has three cases: with no family, create one and then show suggestions; with a contract
     * holder, update it; with a family but no contract holder, go straight to FamilyActivity.
     */
    fun initFamily() {
        familyProgressDialog = GrdProgressDialog()
        familyProgressDialog?.setMessageResource(R.string.family_init__progress_message__label)
        val family = familyInstance.currentFamily
        val contractHolder = familyInstance.currentFamily?.contractHolder
        if (family == null) {
            familyProgressDialog?.show(supportFragmentManager, GrdProgressDialog::class.java.name)
            familyInstance.createFamily { familyServiceResponse ->
                familyProgressDialog?.dismiss()
                if (familyServiceResponse == FamilyServiceResponse.NO_ERROR) {
                    showSuggestionMemberFragment()
                } else {
                    handleFamilyError(familyServiceResponse)
                }
            }
        } else if (contractHolder != null) {
            familyProgressDialog?.show(supportFragmentManager, GrdProgressDialog::class.java.name)
            // When saveMember has not run yet, member is still null, so onUpdateMemberFinished
            // shows the suggestion list after a successful update.
            familyInstance.updateMember(contractHolder, ::onUpdateMemberFinished)
        } else {
            startActivity(Intent(this, FamilyActivity::class.java))
            finish()
        }
    }

    override fun showFamilyEditMemberFragment(memberToEdit: IMember?, isStandAlone: Boolean) {
        // A standalone edit labels the toolbar action "validate", while an edit inside the flow
        // labels it "next", since device selection follows.
        if (isStandAlone) {
            memberEditFragment.setToolbarWording(R.string.common_validate)
        } else {
            memberEditFragment.setToolbarWording(R.string.common_next)
        }
        memberEditFragment.setMember(memberToEdit)
        replaceCurrentFragmentAndAddToBackStack(memberEditFragment, R.id.family_fragment_container,  MemberEditFragment::class.java.name, false)
    }

    override fun saveMember(oldMember: IMember?, parName: String, parBirthdate: Date?, parAvatarId: Int) {
        Logger.v(LOG_TAG, "entering")
        // For an existing member, only name, birthdate and avatar change; id, type,
        // contract-holder flag, import info and update dates are kept. A new member gets an empty
        // id and type UNKNOWN. saveDevicesList uses the empty id to decide to create rather than
        // update.
        this.member = if (oldMember != null) {
            Member(oldMember.id, parName, parBirthdate, parAvatarId, oldMember.type, oldMember.isContractHolder, oldMember.importInfo, oldMember.lastUpdateDate, oldMember.partyLastUpdateDate)
        } else {
            Member("", parName, parBirthdate, parAvatarId, IMember.MemberType.UNKNOWN, false, null, "", "")
        }

        this.member?.let {
            memberDeviceListFragment.setMember(it)
            replaceCurrentFragmentAndAddToBackStack(memberDeviceListFragment, R.id.family_fragment_container, MemberDevicesSelectionFragment::class.java.name, false)
        }
    }

    override fun saveDevicesList(newDevicesList: List<IGrdDevice>?, member: IMember) {
        // Stored before any service call because the callbacks read this field, not the parameter.
        devicesList = newDevicesList

        familyProgressDialog = GrdProgressDialog()
        if (familyInstance.currentFamily != null) {
            // An empty id marks a member built fresh in saveMember, so it is created on the
            // service. Any other id means the member already exists and is updated, with
            // onUpdateMemberFinished handling the result.
            if (member.id.isEmpty()) {
                familyProgressDialog?.setMessageResource(R.string.set_create_member__progress_message__label)
                familyProgressDialog?.show(supportFragmentManager, GrdProgressDialog::class.java.name)

                familyInstance.createMember(member.name, member.birthDate, member.avatarId) { createdMember, familyServiceResponse ->
                    familyProgressDialog?.dismiss()
                    // A null selection becomes an empty list. setDevicesList still checks the
                    // field, so a null field sends that empty list to the service.
                    val list = devicesList ?: ArrayList()
                    // Both the success code and a non-null member are needed. A success code with
                    // a null member reaches handleFamilyError, which falls to its generic dialog.
                    if (familyServiceResponse == FamilyServiceResponse.MEMBER_CREATION_SUCCESS && createdMember != null) {
                        setDevicesList(list, createdMember)
                    } else {
                        handleFamilyError(familyServiceResponse)
                    }
                }
            } else {
                familyProgressDialog?.setMessageResource(R.string.set_create_member__progress_message__label)
                familyProgressDialog?.show(supportFragmentManager, GrdProgressDialog::class.java.name)

                familyInstance.updateMember(member, ::onUpdateMemberFinished)
            }
        } else {
            Logger.e(LOG_TAG, "Family is null, cannot save device list")
            handleActivityError()
        }
    }

    internal fun showFirstUseFragment() {
        val fragment = FamilyTutorialFragment()
        // True puts the tutorial into its no-family-yet mode.
        fragment.setMode(familyInstance.currentFamily == null)
        replaceCurrentFragmentAndAddToBackStack(fragment, R.id.family_fragment_container, FamilyTutorialFragment::class.java.name, false)
    }

    private fun showSuggestionMemberFragment() {
        // knownMembers may be null when there is no family; the fragment receives it as it stands.
        memberSuggestionFragment.setSuggestedMemberList(familyInstance.currentFamily?.knownMembers)
        replaceCurrentFragmentAndAddToBackStack(memberSuggestionFragment, R.id.family_fragment_container, MemberSuggestionFragment::class.java.name, false)
    }

    private fun onUpdateMemberFinished(member: IMember?, familyServiceResponse: FamilyServiceResponse) {
        Logger.d(LOG_TAG, "entering")
        familyProgressDialog?.dismiss()
        val devicesList = this.devicesList ?: ArrayList()
        // Only MEMBER_UPDATING_SUCCESS counts as success here. Every other code shows its failure
        // dialog.
        if (familyServiceResponse == FamilyServiceResponse.MEMBER_UPDATING_SUCCESS) {
            if (this.member == null) {
                showSuggestionMemberFragment()
            } else if (member != null) {
                setDevicesList(devicesList, member)
            } else {
                // A success code with no returned member reaches the generic failure dialog,
                // because handleFamilyError maps no success code to a specific dialog.
                handleFamilyError(familyServiceResponse)
            }
        } else {
            handleFamilyError(familyServiceResponse)
        }
    }

    /**
     * Skips the service only when the devicesList field is an empty list. When the field is null,
     * the check is false and setDeviceList runs with the list passed in.
     */
    private fun setDevicesList(newDevicesList: List<IGrdDevice>, member: IMember) {
        // No device selected: nothing to assign, go straight to the family screen
        if (devicesList?.isEmpty() == true) {
            startActivity(Intent(this, FamilyActivity::class.java))
            finish()
        } else {
            familyProgressDialog = GrdProgressDialog()
            familyProgressDialog?.setMessageResource(R.string.set_member_devices_list__progress_message__label)
            familyProgressDialog?.show(supportFragmentManager, GrdProgressDialog::class.java.name)

            // The progress dialog is dismissed in both branches before the activity navigates or
            // shows a failure.
            familyInstance.setDeviceList(newDevicesList, member) { familyServiceResponse, _ ->
                if (familyServiceResponse == FamilyServiceResponse.MEMBER_SET_DEVICES_SUCCESS) {
                    familyProgressDialog?.dismiss()
                    val intent = Intent(this, FamilyActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    familyProgressDialog?.dismiss()
                    handleFamilyError(familyServiceResponse)
                }
            }
        }
    }

    internal fun handleFamilyError(familyServiceResponse: FamilyServiceResponse) {
        val failureDialog: AbstractMessageDialog
        // Four codes get specific dialogs. Every other code, including a success code passed in,
        // is tracked as FAMILY_ERROR and shows the generic request-failed dialog.
        when (familyServiceResponse) {
            FamilyServiceResponse.MEMBER_CREATION_ERROR -> failureDialog = InformMemberCreateFailed()
            FamilyServiceResponse.MEMBER_ALREADY_EXISTS -> failureDialog = InformMemberAlreadyExist()
            FamilyServiceResponse.TOO_MANY_MEMBERS -> failureDialog = InformTooManyMembers()
            FamilyServiceResponse.MEMBER_SET_DEVICES_ERROR -> failureDialog = InformMemberDevicesSavingFailed()
            else -> {
                mTrackingManager.track(TrackingPage.FAMILY_ERROR)
                failureDialog = InformFamilyRequestFailed()
            }
        }
        // Closing any failure dialog finishes the activity, so every error ends the setup flow
        // rather than returning to the current step.
        failureDialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
            override fun onDialogClosed() {
                finish()
            }
        })
        failureDialog.show(supportFragmentManager, null)
    }
}
