/*
 * Shows one family member, looked up by the id in the launching intent, and hosts the member's
 * edit and device-selection screens in one fragment container. Edits to an existing member go
 * straight to a family update, while new or REMOVED members first go through device selection; for
 * a NOTUSED member, a successful device save then triggers an update. Every family-service
 * callback here is routed into handleFamilyServiceResponse while the activity is resumed.
 * Otherwise the response, the member and the fragment to pop back to are parked in the *OnResume
 * fields and replayed by onResume.
 */
package com.orange.mylivebox.fr.gui.family

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.familyref.FamilyServiceResponse
import com.orange.grd.familyref.model.IMember
import com.orange.grd.familyref.model.IMember.MemberType
import com.orange.grd.familyref.model.impl.Member
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.devices.DeviceDetailsActivity
import com.orange.mylivebox.fr.gui.devices.dialogs.DeviceLeftMessageDialog
import com.orange.mylivebox.fr.gui.family.dialogs.AskMemberRemoveConfirm
import com.orange.mylivebox.fr.gui.family.dialogs.InformFamilyRequestFailed
import com.orange.mylivebox.fr.gui.family.dialogs.InformMemberDevicesSavingFailed
import com.orange.mylivebox.fr.gui.family.dialogs.InformMemberUpdateFailed
import com.orange.mylivebox.fr.gui.family.fragments.MemberDetailsFragment
import com.orange.mylivebox.fr.gui.family.fragments.MemberDevicesSelectionFragment
import com.orange.mylivebox.fr.gui.family.fragments.MemberEditFragment
import com.orange.mylivebox.fr.gui.family.fragments.MemberListFragment
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import java.util.Date
import javax.inject.Inject

class MemberDetailsActivity : AbstractFamilyActivity() {

    /**
     * Each fragment is created once per activity instance and reused, so showing a screen again
     * puts the same instance, with whatever member was last set on it, back into the container.
     */
    private val memberDetailsFragment : MemberDetailsFragment = MemberDetailsFragment()
    private val memberDevicesSelectionFragment : MemberDevicesSelectionFragment = MemberDevicesSelectionFragment()
    private val memberEditFragment : MemberEditFragment = MemberEditFragment()

    @Inject
    lateinit var mDeviceDetection : IDeviceDetection
    /**
     * Fragment class to pop back to after device selection finishes; set by
     * showFamilyDevicesListFragment and read by the setDeviceList callback when it fires. It stays
     * null until device selection has been opened once.
     */
    private var userFlowRootFragment = null as Class<out Fragment>?
    private var currentMember : IMember? = null
    private var removeMemberConfirmationDialog: AskMemberRemoveConfirm? = null

    /**
     * True only between onResume and onPause; every callback checks it to choose between handling
     * a response now and parking it.
     */
    internal var isActivityResumed = false
    /**
     * A non-null value means a response arrived while paused. There is a single slot, so a second
     * response while paused overwrites the first; handleFamilyServiceResponse sets it back to null
     * once handled.
     */
    internal var familyServiceResponseOnResume: FamilyServiceResponse? = null
    internal var memberOnResume : IMember? = null
    internal var popBackToFragmentOnResume = null as Class<out Fragment>?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.i(LOG_TAG, "onCreate(...)")

        initLayoutAndActionbar(R.layout.member_activity)

        // The id must arrive as a String extra under PARAM_MEMBER_ID; without it there is nothing
        // to show, so the activity closes at once.
        val memberId = this.intent?.extras?.getString(PARAM_MEMBER_ID)
        if (memberId == null)
        {
            Logger.e(LOG_TAG,"Invalid call, missing required parameter, this should never occur")
            finish()
            return
        }
        else
        {
            // A missing current family also yields null here, so both an unknown id and an absent
            // family close the activity.
            currentMember = familyInstance.currentFamily?.getMemberById(memberId)
            if (currentMember == null)
            {
                Logger.w(LOG_TAG,"Could not find member...")
                finish()
                return
            }
        }

        showMemberDetailsFragment()

        // Done after the details fragment is added, so the progress state is drawn over the
        // details screen.
        displayProgression()
    }

    override fun onResume() {
        Logger.d(LOG_TAG, "entering")
        super.onResume()
        // Must be set before the replay below, because handleFamilyServiceResponse ignores
        // everything while this flag is false.
        isActivityResumed = true
        familyServiceResponseOnResume?.let {
            handleFamilyServiceResponse(it, memberOnResume, popBackToFragmentOnResume)
        }
    }

    override fun onPause() {
        isActivityResumed = false
        // Dismissed so the removal confirmation is not left on screen across a pause; removeMember
        // builds a fresh one next time.
        removeMemberConfirmationDialog?.dismiss()
        super.onPause()
    }

    override fun onBackPressed() {
        Logger.d(LOG_TAG,"entering")
        // The details fragment is the first back-stack entry added in onCreate; popping it would
        // leave an empty container, so the activity finishes instead.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun showFamilyEditMemberFragment(memberToEdit: IMember?, isStandAlone: Boolean) {
        memberEditFragment.setMember(memberToEdit)
        // Stand-alone editing uses a validate label with a cross icon. Otherwise the edit is a
        // step in a longer flow, so it gets the "next" label and left picto resource 0.
        if (isStandAlone) {
            memberEditFragment.setToolbarWording(R.string.common_validate)
            memberEditFragment.setToolbarLeftPicto(R.drawable.navbar_picto_croix)
        } else {
            memberEditFragment.setToolbarWording(R.string.common_next)
            memberEditFragment.setToolbarLeftPicto(0)
        }
        val tag = MemberEditFragment::class.java.name
        replaceCurrentFragmentAndAddToBackStack(memberEditFragment, R.id.family_fragment_container, tag , false)
    }

    fun showFamilyDevicesListFragment(member: IMember?, rootFlowFragment : Class<out Fragment>)
    {
        Logger.v(LOG_TAG, "entering")
        // Stored for the setDeviceList callback, which reads the field only when the response
        // arrives.
        userFlowRootFragment = rootFlowFragment
        memberDevicesSelectionFragment.setMember(member)
        val tag : String = MemberDevicesSelectionFragment::class.java.name
        replaceCurrentFragmentAndAddToBackStack(memberDevicesSelectionFragment, R.id.family_fragment_container, tag, false)
    }

    /**
     * Builds a Member that keeps the old id, type, contract-holder flag, import info and both
     * update dates, and swaps in only name, birthdate and avatar. For example, renaming an
     * ACTIVE-type or NOTUSED member updates it directly, while renaming a REMOVED member or
     * creating one opens device selection, with MemberListFragment as the pop-back target.
     */
    override fun saveMember(oldMember: IMember?, parName: String, parBirthdate: Date?, parAvatarId: Int) {
        var newMember : Member

        if (oldMember != null)
        {
            // Here we do not care about change performed in devices
            // These changes are separated operations.
            newMember = Member( oldMember.id,
                    parName,
                    parBirthdate,
                    parAvatarId,
                    oldMember.type,
                    oldMember.isContractHolder,
                    oldMember.importInfo,
                    oldMember.lastUpdateDate,
                    oldMember.partyLastUpdateDate)

            // a member that is not removed is updated directly
            if (MemberType.REMOVED != oldMember.type)
            {
                // Device changes are not part of this update; they are saved separately through
                // saveDevicesList.
                updateMember(newMember)
                return
            }
        }
        else    //it's a new member
        {
            //Generating a new member by using an empty id and a UNKNOWN MemberType
            newMember = Member("", parName, parBirthdate, parAvatarId,
                    MemberType.UNKNOWN, false, null, "", "")
        }

        //if creation or removed member, show devices selection dialog
        showFamilyDevicesListFragment(newMember, MemberListFragment::class.java)
    }

    /**
     * Any earlier confirmation dialog is dismissed first, so only one is ever open. On confirm, a
     * progress dialog is shown and the removal runs; its response carries no member and pops back
     * to MemberListFragment, and MEMBER_REMOVING_SUCCESS also finishes the activity.
     */
    fun removeMember(member:IMember) {

        removeMemberConfirmationDialog?.dismiss()
        removeMemberConfirmationDialog = AskMemberRemoveConfirm()
        removeMemberConfirmationDialog?.setName(member.name)

        removeMemberConfirmationDialog?.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
            override fun onOk() {

                familyProgressDialog = GrdProgressDialog()
                familyProgressDialog?.setMessageResource(R.string.set_remove_member__progress_message__label)
                familyProgressDialog?.show(supportFragmentManager, GrdProgressDialog::class.java.name)
                mTrackingManager.trackEvent(TrackingEvent.FAMILY_MEMBER_DELETE_WARNING_OK)
                familyInstance.removeMember(member) { familyServiceResponse: FamilyServiceResponse ->
                    // Handle now if resumed, otherwise keep the response for onResume
                    if (isActivityResumed) {
                        // A null member is passed because the removed member no longer has details
                        // to refresh.
                        handleFamilyServiceResponse(
                            familyServiceResponse,
                            null,
                            MemberListFragment::class.java)
                    } else {
                        this@MemberDetailsActivity.familyServiceResponseOnResume = familyServiceResponse
                        this@MemberDetailsActivity.memberOnResume = null
                        this@MemberDetailsActivity.popBackToFragmentOnResume = MemberListFragment::class.java
                    }
                }
            }

            override fun onCancel() {
                mTrackingManager.trackEvent(TrackingEvent.FAMILY_MEMBER_DELETE_WARNING_CANCEL)
            }
        })

        mTrackingManager.track(TrackingPage.FAMILY_MEMBER_DELETE_WARNING)
        removeMemberConfirmationDialog?.show(this.supportFragmentManager,AskMemberRemoveConfirm::class.java.name)
    }

    /**
     * A null list is ignored entirely: no progress dialog and no service call.
     */
    override fun saveDevicesList(newDevicesList: List<IGrdDevice>?, member: IMember) {
        newDevicesList?.let { setDeviceList(it, member) }
    }

    /**
     * Posts to the UI thread so it can be called from any thread; progress is shown as long as
     * device detection has no devices or no restrictions.
     */
    fun displayProgression() {
        runOnUiThread(Runnable {
            displayProgression(!isDataInitialized())
        })

    }

    @Synchronized
    fun launchScheduleFragment(){
        val intent = Intent(this, MemberInternetRestrictionConfigActivity::class.java)
        // The member is sent under the "MEMBER" key, and the cast requires the current member to
        // be a Member instance.
        intent.putExtra("MEMBER", currentMember as Member)
        startActivity(intent)
    }

    fun showDeviceDetailsActivity(deviceId:String?) {
        // A null or empty id means the device is gone, so an informational dialog is shown instead
        // of opening the device details.
        if(!deviceId.isNullOrEmpty()) {
            val intent = Intent(this, DeviceDetailsActivity::class.java)
            val bundle = Bundle()
            intent.putExtra("deviceDisplayedId", deviceId)
            intent.putExtra("PARAM_CALLED_FROM_MAP", false)
            // The bundle is passed as start options and is empty.
            startActivity(intent, bundle)
        } else {
            DeviceLeftMessageDialog().
                    let {
                        it.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                            override fun onDialogClosed() {
                                // do nothing
                            }
                        })
                        it.show(this.supportFragmentManager, DeviceLeftMessageDialog::class.java.name)
                    }
        }

    }

// *********************************************************************************************************************
// PRIVATE METHODS
// *********************************************************************************************************************
    private fun showMemberDetailsFragment()
    {
        // Without a member the details screen cannot be built; an error dialog is shown, and
        // closing it finishes the activity.
        currentMember?.let {
            memberDetailsFragment.member = it
            val tag : String = MemberDetailsFragment::class.java.name
            replaceCurrentFragmentAndAddToBackStack(memberDetailsFragment, R.id.family_fragment_container, tag, false)
        } ?: run {
            displayErrorDialogAndFinish()
        }
    }

    private fun displayErrorDialogAndFinish()
    {
        // Nothing is shown on an activity that is already finishing.
        if (!this.isFinishing)
        {
            mTrackingManager.track(TrackingPage.FAMILY_ERROR)

            val failedDialog = InformFamilyRequestFailed()
            failedDialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    finish()
                }
            })
            failedDialog.show(supportFragmentManager, null)
        }
    }

    /**
     * Shows a progress dialog, then saves the device list. The callback reads userFlowRootFragment
     * when the response arrives, not when this method is called, so the latest flow root is used
     * as the pop-back target.
     */
    private fun setDeviceList(newDevicesList: List<IGrdDevice>, member: IMember) {

        // Change dialog
        familyProgressDialog = GrdProgressDialog()
        familyProgressDialog?.setMessageResource(R.string.set_member_devices_list__progress_message__label)
        familyProgressDialog?.show(supportFragmentManager, GrdProgressDialog::class.java.name)

        // Start change
        familyInstance.setDeviceList(newDevicesList, member) { familyServiceResponse: FamilyServiceResponse, iMember: IMember ->
            // Handle now if resumed, otherwise keep the response for onResume
            if (isActivityResumed) {
                handleFamilyServiceResponse(
                        familyServiceResponse,
                        iMember,
                        userFlowRootFragment)
            } else {
                this@MemberDetailsActivity.familyServiceResponseOnResume = familyServiceResponse
                this@MemberDetailsActivity.memberOnResume = iMember
                this@MemberDetailsActivity.popBackToFragmentOnResume = userFlowRootFragment
            }
        }
    }

    /**
     * Without a current family no update is attempted and the generic activity error handling runs
     * instead.
     */
    private fun updateMember(member: IMember) {
        if (familyInstance.currentFamily != null) {
            // Change dialog
            familyProgressDialog = GrdProgressDialog()
            familyProgressDialog?.setMessageResource(R.string.set_edit_member__progress_message__label)
            familyProgressDialog?.show(supportFragmentManager, GrdProgressDialog::class.java.name)
            // On completion the response goes to onUpdateMemberFinished, which pops back to the
            // details fragment.
            familyInstance.updateMember(member) { iMember: IMember?, familyServiceResponse: FamilyServiceResponse -> onUpdateMemberFinished(iMember, familyServiceResponse)}
        } else {
            Logger.e(LOG_TAG, "Family is null, cannot update member")
            handleActivityError()
        }
    }


    private fun onUpdateMemberFinished(member: IMember?, familyServiceResponse: FamilyServiceResponse)
    {
        Logger.d(LOG_TAG, "entering")
        // Handle now if resumed, otherwise keep the response for onResume
        if (isActivityResumed) {
            handleFamilyServiceResponse(familyServiceResponse, member, MemberDetailsFragment::class.java)
        } else {
            this@MemberDetailsActivity.familyServiceResponseOnResume = familyServiceResponse
            this@MemberDetailsActivity.memberOnResume = member
            this@MemberDetailsActivity.popBackToFragmentOnResume = MemberDetailsFragment::class.java
        }
    }

    /**
     * Does nothing while not resumed. In that case the callers park the response, and the pending
     * field is left untouched for onResume to replay.
     */
    internal fun handleFamilyServiceResponse(familyServiceResponse: FamilyServiceResponse, member: IMember?, fragment: Class<out Fragment>?) {
        Logger.d(LOG_TAG, "entering : isActivityResumed = $isActivityResumed")
        // Only handled while the activity is resumed
        if (isActivityResumed) {
            //End progress
            familyProgressDialog?.dismiss()

            // The value of close decides whether to pop back to the given fragment class. Most
            // outcomes pop back, sometimes after showing an error dialog. Only a device save for a
            // NOTUSED member returns false, since its flow continues with an update.
            val close = when (familyServiceResponse) {
                FamilyServiceResponse.NO_ERROR, FamilyServiceResponse.MEMBER_RESTORING_SUCCESS,
                FamilyServiceResponse.MEMBER_CREATION_SUCCESS, FamilyServiceResponse.MEMBER_CREATION_ERROR,
                FamilyServiceResponse.MEMBER_ALREADY_EXISTS, FamilyServiceResponse.TOO_MANY_MEMBERS, FamilyServiceResponse.MEMBER_SET_DEVICES_MAX_USERS_REACHED -> {
                    true
                }

                // Finishes the activity and still marks close, so the back stack is also popped.
                FamilyServiceResponse.MEMBER_REMOVING_SUCCESS -> {
                    // Close details activity
                    finish()
                    true
                }

                FamilyServiceResponse.MEMBER_UPDATING_SUCCESS -> {
                    // Reloads the member's internet schedule from device detection before the
                    // details fragment gets the updated member.
                    member?.schedule = mDeviceDetection.getInternetScheduling(member.id)
                    memberDetailsFragment.member = member
                    true
                }

                FamilyServiceResponse.MEMBER_UPDATING_ERROR -> {
                    InformMemberUpdateFailed()
                            .let {
                                it.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                                    override fun onDialogClosed() {
                                        // do nothing.
                                    }

                                })

                                it.show(supportFragmentManager, null)
                            }

                    true
                }

                // Example: a NOTUSED member saves devices, then this branch starts updateMember
                // without popping. The update's response then pops back to MemberDetailsFragment
                // through onUpdateMemberFinished.
                FamilyServiceResponse.MEMBER_SET_DEVICES_SUCCESS -> {
                    // A NOTUSED member still has to be updated after its devices selection
                    if (member != null && member.type == MemberType.NOTUSED) {
                        familyInstance.updateMember(member) { iMember: IMember?, iFamilyServiceResponse: FamilyServiceResponse ->
                            onUpdateMemberFinished(iMember, iFamilyServiceResponse)
                        }
                        false
                    } else {
                        // Only a devices selection
                        true
                    }
                }

                FamilyServiceResponse.MEMBER_SET_DEVICES_ERROR -> {
                    InformMemberDevicesSavingFailed()
                            .let {
                                it.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                                    override fun onDialogClosed() {
                                        // do nothing
                                    }
                                })
                                it.show(supportFragmentManager, null)
                            }

                    true
                }

                else -> {
                    mTrackingManager.track(TrackingPage.FAMILY_ERROR)
                    InformFamilyRequestFailed().show(supportFragmentManager, null)
                    true
                }
            }


            // Reset familyServiceResponseOnResume
            familyServiceResponseOnResume = null

            if (close) {
                // Go back
                runOnUiThread(Runnable {
                    // A non-null class is required whenever close is true. Removal and update pass
                    // fixed classes, while the device-save path relies on
                    // showFamilyDevicesListFragment having set userFlowRootFragment.
                    this.popBackStackToFragmentWithClass(fragment!!)
                })
            }
        }
    }

    /**
     * Data counts as loaded only when both the device list and the restriction list are non-empty.
     */
    private fun isDataInitialized(): Boolean = (!mDeviceDetection.devices.isEmpty() && !mDeviceDetection.restrictions.isEmpty())

    companion object {
        private val LOG_TAG = MemberDetailsActivity::class.java.name
        // Intent extra key that onCreate requires; without it the activity finishes immediately.
        const val PARAM_MEMBER_ID = "memberId"
    }

}
