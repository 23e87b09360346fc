/*
 * Keeps the current family in memory and turns backend family calls and Livebox requests into
 * single callbacks that report a FamilyServiceResponse. Family and member operations go to the
 * backend service, and their success handlers update currentFamily before calling back. Member
 * operations need currentFamily to be set first by getFamily or createFamily; without it they
 * report an error at once. Removing a member chains three Livebox requests, each started from the
 * previous request's listener: remove the user, delete the user's schedule template, then clear
 * the user's device ownership. Only after that does the backend removal run. Assigning devices
 * works out which other owners to drop, sends one combined request through device detection, and
 * then updates the ownership cache.
 */
package com.orange.grd.familyref.impl

import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.familyref.FamilyServiceResponse
import com.orange.grd.familyref.IFamilyService
import com.orange.grd.familyref.backend.IBackendFamilyService
import com.orange.grd.familyref.backend.IBackendFamilyServiceAnswer
import com.orange.grd.familyref.model.IFamily
import com.orange.grd.familyref.model.IMember
import com.orange.liveboxmanager.business.datamodel.SetOrRemoveOwnerOnDevicesListStatus
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestStatus
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.tools.logger.Logger
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Both constructor parameters default to "no family" and "not initialized". The three injected
 * properties must be set before any method is called, because reading an unset lateinit property
 * throws.
 */
@Singleton
class FamilyService(override var currentFamily : IFamily? = null,
                    override var isCurrentFamilyInitialized : Boolean = false) : IFamilyService {
    companion object {
        /**
         * This is the fully qualified class name, and every log line in this class uses it as its
         * tag.
         */
        val LOG_TAG: String = FamilyService::class.java.name
    }

    /**
     * Handles family and member create, read, update, remove and restore. Each call answers
     * through an IBackendFamilyServiceAnswer.
     */
    @Inject
    lateinit var mBackendFamilyService : IBackendFamilyService

    /**
     * Gives the current Livebox. A null box makes the remove-user and schedule-template launchers
     * return false, and it also disables the LB4 tolerance in removeMember.
     */
    @Inject
    lateinit var mConnectivityInstance : ILiveboxConnectivityManager

    /**
     * Holds the device-ownership cache that getDevicesByOwner reads and setDeviceList updates. It
     * also launches the combined set-or-remove-owner request.
     */
    @Inject
    lateinit var mDeviceDetection : IDeviceDetection

    /**
     * On success this replaces currentFamily and marks the family as initialized. On error it
     * leaves both untouched and forwards the backend's code unchanged. A member answer is ignored
     * here.
     */
    override fun getFamily(callBack: (FamilyServiceResponse) -> Unit) {
        mBackendFamilyService.getFamily(object : IBackendFamilyServiceAnswer {

            override fun onError(errorCode: FamilyServiceResponse) {
                callBack(errorCode)
            }

            override fun onFamilySuccess(family: IFamily?) {
                Logger.d(LOG_TAG, "entering")
                // A null family still sets the flag to true. So isCurrentFamilyInitialized means
                // the backend answered, not that a family exists, and member calls made afterwards
                // will still fail on the null currentFamily.
                currentFamily = family
                isCurrentFamilyInitialized = true
                callBack(FamilyServiceResponse.NO_ERROR)
            }

            override fun onMemberSuccess(member: IMember) {}
        })
    }

    /**
     * Handles state the same way getFamily does: a successful creation becomes the cached family
     * and marks it initialized, while errors are passed through unchanged.
     */
    override fun createFamily(callBack: (FamilyServiceResponse) -> Unit) {
        mBackendFamilyService.createFamily((object : IBackendFamilyServiceAnswer {
            override fun onError(errorCode: FamilyServiceResponse) {
                callBack(errorCode)
            }

            override fun onFamilySuccess(family: IFamily?) {
                currentFamily = family
                isCurrentFamilyInitialized = true
                callBack(FamilyServiceResponse.NO_ERROR)
            }

            override fun onMemberSuccess(member: IMember) {}
        }))
    }

    /**
     * The id of the cached family is sent with the new member's data. Only a member answer counts
     * as success; a family answer is ignored.
     */
    override fun createMember(name: String, birthdate: Date?, avatarId: Int, callBack: (IMember?, FamilyServiceResponse) -> Unit) {
        Logger.d(LOG_TAG, "entering")

        currentFamily?.apply {
            mBackendFamilyService.createMember(name, birthdate, avatarId, this.id , object : IBackendFamilyServiceAnswer {
                // Only TOO_MANY_MEMBERS and MEMBER_ALREADY_EXISTS reach the caller as they are.
                // Any other backend code, for example INTERNAL_ERROR, is reported as
                // MEMBER_CREATION_ERROR.
                override fun onError(errorCode: FamilyServiceResponse) {

                    //we also manage specific error to be able to notify the user according to the error
                    if(errorCode == FamilyServiceResponse.TOO_MANY_MEMBERS || errorCode == FamilyServiceResponse.MEMBER_ALREADY_EXISTS)
                        callBack(null, errorCode)
                    else
                        callBack(null, FamilyServiceResponse.MEMBER_CREATION_ERROR)
                }

                override fun onMemberSuccess(member: IMember) {
                    // currentFamily is read again when the answer arrives. If it was cleared in
                    // the meantime, nothing is added, but the callback still reports success with
                    // the member.
                    currentFamily?.addMember(member)
                    callBack(member, FamilyServiceResponse.MEMBER_CREATION_SUCCESS)
                }

                override fun onFamilySuccess(family: IFamily?) {

                }

            })

        } ?: run {
            // With no cached family the backend is never called and the caller gets the error
            // right away.
            callBack(null, FamilyServiceResponse.MEMBER_CREATION_ERROR)
        }


    }

    /**
     * Follows the same pattern as createMember, with the UPDATING codes. The member returned by
     * the backend is passed to addMember on the cached family, just as a created member is.
     */
    override fun updateMember(member: IMember, callBack: (IMember?, FamilyServiceResponse) -> Unit) {
        currentFamily?.apply {
            mBackendFamilyService.updateMember(member, this.id, object : IBackendFamilyServiceAnswer {
                override fun onError(errorCode: FamilyServiceResponse) {
                    //we also manage specific error to be able to notify the user according to the error
                    if(errorCode == FamilyServiceResponse.TOO_MANY_MEMBERS || errorCode == FamilyServiceResponse.MEMBER_ALREADY_EXISTS)
                        callBack(null, errorCode)
                    else
                        callBack(null, FamilyServiceResponse.MEMBER_UPDATING_ERROR)
                }

                override fun onMemberSuccess(member: IMember) {
                    currentFamily?.addMember(member)
                    callBack(member, FamilyServiceResponse.MEMBER_UPDATING_SUCCESS)
                }

                override fun onFamilySuccess(family: IFamily?) {

                }

            })

        } ?: run {
            // With no cached family the backend is never called and the caller gets the error
            // right away.
            callBack(null, FamilyServiceResponse.MEMBER_UPDATING_ERROR)
        }
    }

    /**
     * Steps 2 to 4 run one after another on the Livebox, and the backend removal runs only after
     * step 4 succeeds. The listeners are declared in reverse order because each one starts the
     * next step and so must refer to a listener already declared. Every failure path reports
     * INTERNAL_ERROR, and each path calls the callback once.
     */
    override fun removeMember(member: IMember, callBack: (FamilyServiceResponse) -> Unit) {
        currentFamily?.apply {

            // This is the listener for step 4, the last Livebox step. Only a successful request
            // whose result has globalStatus true goes on to the backend removal.
            val cleanDeviceListListener = object : ILiveboxRequestListener<SetOrRemoveOwnerOnDevicesListStatus> {
                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<SetOrRemoveOwnerOnDevicesListStatus>, newStatus: LiveboxRequestStatus) {

                    if (request.hasSucceeded()) {
                        // A null result, or a globalStatus of false, stops the chain before the
                        // backend is called.
                        if (request.result != null && request.result.globalStatus) {
                            Logger.d(LOG_TAG, "setOrRemoveOwnerOnDevicesList() succeeded")
                            // This uses currentFamily as it is when the Livebox answers, so it
                            // relies on a family still being cached at that point.
                            mBackendFamilyService.removeMember(member, currentFamily!!.id, object : IBackendFamilyServiceAnswer {
                                override fun onError(errorCode: FamilyServiceResponse) {
                                    //the error is ignored and the removal is reported as successful
                                    callBack(FamilyServiceResponse.MEMBER_REMOVING_SUCCESS)
                                }
                                override fun onFamilySuccess(family: IFamily?) {
                                    // The family returned by the backend replaces the cached one,
                                    // while isCurrentFamilyInitialized keeps its earlier value.
                                    currentFamily = family
                                    callBack(FamilyServiceResponse.MEMBER_REMOVING_SUCCESS)
                                }
                                override fun onMemberSuccess(member: IMember) {}
                            })
                        } else {
                            Logger.d(LOG_TAG, "setOrRemoveOwnerOnDevicesList() : the request succeeded but" +
                                    "result is false so some sub-requests failed)")
                            callBack(FamilyServiceResponse.INTERNAL_ERROR)
                        }
                    } else if (request.isFinished()) {
                        val error = request.error
                        if (error.liveboxRequestError == LiveboxRequestError.AUTHENT_ERROR) {
                            Logger.i(LOG_TAG, "setOrRemoveOwnerOnDevicesList(): failed with authentication error.")
                            callBack(FamilyServiceResponse.INTERNAL_ERROR)
                        } else {
                            Logger.i(LOG_TAG, "setOrRemoveOwnerOnDevicesList(): finished failure")
                            callBack(FamilyServiceResponse.INTERNAL_ERROR)
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<SetOrRemoveOwnerOnDevicesListStatus>, progression: Int) {
                }
            }

            // This is the listener for step 3. Only authentication errors stop the chain here; any
            // other failure still moves on to step 4.
            val removeUserScheduleTemplateListener = object : ILiveboxRequestListener<Boolean> {
                // This starts step 4. It passes the member's cached devices as the old list and an
                // empty list as the new one. With an empty new list, findOldOwnersToBeRemoved
                // returns an empty map, so no other owner is touched. If the request is not
                // launched, no listener will ever fire, so the error is reported here.
                private fun launchNextRequest() {
                    if (member.id.length > 0) {
                        /* Step 4 : clean the devices of the user to be deleted by giving
                         * an empty list of devices to affect to the user.
                         */
                        if (!launchRequestSetOrRemoveOwnerOnDevicesList(getDevicesByOwner(member.id), ArrayList<IGrdDevice>(), member.id, cleanDeviceListListener)) {
                            callBack(FamilyServiceResponse.INTERNAL_ERROR)
                        }
                    } else {
                        callBack(FamilyServiceResponse.INTERNAL_ERROR)
                    }
                }

                // For example, a schedule-template failure with a non-authentication error logs
                // the failure and still clears the devices through launchNextRequest.
                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: LiveboxRequestStatus) {
                    if (request.hasSucceeded()) {
                        Logger.d(LOG_TAG, "removeUserScheduleTemplate() : the request succeed")
                        launchNextRequest()
                    } else if (request.isFinished()) {
                        /* finished with error. Except for authentication errors, go and try to do the next request */
                        val error = request.error
                        if (error.liveboxRequestError == LiveboxRequestError.AUTHENT_ERROR) {
                            Logger.i(LOG_TAG, "removeUserScheduleTemplate(): failed with authentication error.")
                            callBack(FamilyServiceResponse.INTERNAL_ERROR)
                        } else {
                            Logger.i(LOG_TAG, "removeUserScheduleTemplate(): finished with failure but we ignore it.")
                            launchNextRequest()
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {
                }
            }

            // This is the listener for step 2. A request that succeeds but has a false result is
            // treated as a failure and ends the removal.
            val removeUserListener = object : ILiveboxRequestListener<Boolean> {
                private fun launchNextRequest() {
                    if (member.id.length > 0) {
                        /* Step 3 : delete the user's schedule template */
                        if (!launchRequestDeleteUserScheduleTemplate(member.id, removeUserScheduleTemplateListener)) {
                            callBack(FamilyServiceResponse.INTERNAL_ERROR)
                        }
                    } else {
                        callBack(FamilyServiceResponse.INTERNAL_ERROR)
                    }
                }

                // On success, request.result must also be true before step 3 starts.
                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: LiveboxRequestStatus) {
                    if (request.hasSucceeded()) {
                        if (request.result) {
                            Logger.d(LOG_TAG, "removeUser() : the request succeed")
                            launchNextRequest()
                        } else {
                            Logger.d(LOG_TAG, "removeUser() : the request failed")
                            callBack(FamilyServiceResponse.INTERNAL_ERROR)
                        }
                    } else if (request.isFinished()) {
                        /* If the livebox request fails and the livebox cannot remove users (LB4),
                         * we ignore the error and go ahead.
                         */
                        val liveboxcapabilities = mConnectivityInstance.getLivebox()?.capabilities
                        // Missing capabilities count as "cannot remove user".
                        val liveboxCanRemoveUser = if (liveboxcapabilities != null) { liveboxcapabilities.canRemoveUser() }else { false }
                        // The failure is tolerated only when a box is present and cannot remove
                        // users. For example, if the box's canRemoveUser() is false, a failed
                        // removeUser still goes on to step 3. If there is no box, or the box can
                        // remove users, the whole removal ends with INTERNAL_ERROR.
                        if (mConnectivityInstance.getLivebox() != null && !liveboxCanRemoveUser) {
                            /* the remove User request failed but we don't care on LB4 ! We continue
                             * our remove user request
                             */
                            Logger.w(LOG_TAG, "removeUser() : the request failed but we don't care on LB4 !")
                            launchNextRequest()
                        } else {
                            /* finished with error: cancel the whole request */
                            val error = request.error
                            if (error.liveboxRequestError == LiveboxRequestError.AUTHENT_ERROR) {
                                Logger.i(LOG_TAG, "removeUser(): failed with authentication error.")
                                callBack(FamilyServiceResponse.INTERNAL_ERROR)
                            } else {
                                Logger.i(LOG_TAG, "removeUser(): finished failure")
                                callBack(FamilyServiceResponse.INTERNAL_ERROR)
                            }
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {
                }
            }

            // This is the entry point of the chain. launchRequestRemoveUser returns false when
            // there is no box, the request is not ready, or the submit is refused. In that case no
            // listener fires, so the error is reported here.
            if (member.id.length > 0) {
                /* Step 2 : launch a request to remove the user on the livebox */
                if (!launchRequestRemoveUser(member.id, removeUserListener)) {
                    callBack(FamilyServiceResponse.INTERNAL_ERROR)
                }
            } else {
                callBack(FamilyServiceResponse.INTERNAL_ERROR)
            }
        }?: run {
            // With no cached family, no Livebox request is made.
            callBack(FamilyServiceResponse.INTERNAL_ERROR)
        }
    }

    /**
     * Unlike createMember and updateMember, this passes every backend error code through
     * unchanged. On success, the restored member is added to the cached family.
     */
    override fun restoreMember(oldMember: IMember, newName: String, newBirthdate: Date?, newAvatarId: Int, callBack: (IMember?, FamilyServiceResponse) -> Unit) {
        currentFamily?.apply {

            mBackendFamilyService.restoreMember(oldMember, newName, newBirthdate, newAvatarId, this.id,
                object : IBackendFamilyServiceAnswer {
                override fun onError(errorCode: FamilyServiceResponse) {

                    callBack(null, errorCode)
                }

                override fun onMemberSuccess(member: IMember) {
                    currentFamily?.addMember(member)
                    callBack(member, FamilyServiceResponse.MEMBER_RESTORING_SUCCESS)
                }

                override fun onFamilySuccess(family: IFamily?) {

                }
            })
        } ?: run {
            // With no cached family, restoreMember is never called on the backend.
            callBack(null, FamilyServiceResponse.INTERNAL_ERROR)
        }

    }

    /**
     * The callback always receives the same member object that was passed in, whatever the
     * outcome. The ownership cache is written only when the request succeeds with a true
     * globalStatus, but the device list is refreshed after any finished outcome.
     */
    override fun setDeviceList(deviceList: List<IGrdDevice>, member: IMember, callBack: (FamilyServiceResponse, _ : IMember) -> Unit) {

        if(member.id.length > 0) {
            // The snapshot is taken before launch, so it holds the member's devices as they were
            // before the change.
            val oldDevicesList = getDevicesByOwner(member.id)

            val setOrRemoveListener = object : ILiveboxRequestListener<SetOrRemoveOwnerOnDevicesListStatus> {
                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<SetOrRemoveOwnerOnDevicesListStatus>, newStatus: LiveboxRequestStatus) {
                    if (request.hasSucceeded()) {
                        if (request.result != null && request.result.globalStatus) {
                            Logger.d(LOG_TAG, "setOrRemoveOwnerOnDevicesList() succeeded)")
                            //update the device detection cache, we store the new list of devices
                            //owned by this member
                            val mDeviceIdList: MutableList<String> = ArrayList<String>()
                            // The ids of the requested devices become the member's ownership in
                            // the cache. For example, the list [A, B] stores ["A-id", "B-id"] for
                            // member.id and replaces the old entry.
                            for (device in deviceList) {
                                mDeviceIdList.add(device.id)
                            }
                            mDeviceDetection.setDevicesByOwner(mDeviceIdList, member.id)
                            callBack(FamilyServiceResponse.MEMBER_SET_DEVICES_SUCCESS, member)
                        } else {
                            Logger.d(LOG_TAG, "setOrRemoveOwnerOnDevicesList() : the request succeeded but" +
                                    "result is false so some sub-requests failed)")
                            callBack(FamilyServiceResponse.MEMBER_SET_DEVICES_ERROR, member)
                        }
                        // This refresh runs after the callback, whether globalStatus was true or
                        // false.
                        mDeviceDetection.refreshDevicesList()
                    } else if (request.isFinished()) {
                        val error = request.error
                        // Authentication errors and other failures both map to
                        // MEMBER_SET_DEVICES_ERROR. Only MAX_INSTANCES_REACHED has its own code,
                        // so the caller can report that the Livebox's user limit was hit.
                        if (error.liveboxRequestError == LiveboxRequestError.AUTHENT_ERROR) {
                            Logger.i(LOG_TAG, "setOrRemoveOwnerOnDevicesList(): failed with authentication error.")
                            callBack(FamilyServiceResponse.MEMBER_SET_DEVICES_ERROR, member)
                        } else if (error.liveboxRequestError == LiveboxRequestError.MAX_INSTANCES_REACHED) {
                            Logger.i(LOG_TAG, "setOrRemoveOwnerOnDevicesList(): failed as the maximum number of users is reached on the livebox.")
                            callBack(FamilyServiceResponse.MEMBER_SET_DEVICES_MAX_USERS_REACHED, member)
                        } else {
                            Logger.i(LOG_TAG, "setOrRemoveOwnerOnDevicesList(): finished failure")
                            callBack(FamilyServiceResponse.MEMBER_SET_DEVICES_ERROR, member)
                        }
                        mDeviceDetection.refreshDevicesList()
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<SetOrRemoveOwnerOnDevicesListStatus>, progression: Int) {
                    // Ignore
                }
            }

            /* STEP 1 : launch a request to set or remove the owner of all the devices */
            if (!launchRequestSetOrRemoveOwnerOnDevicesList(oldDevicesList, deviceList, member.id, setOrRemoveListener)) {
                // If the request is not launched, no listener will fire, so the error is reported
                // here.
                callBack(FamilyServiceResponse.MEMBER_SET_DEVICES_ERROR, member)
            }
        }else{
            // An empty member id never reaches the Livebox.
            callBack(FamilyServiceResponse.MEMBER_SET_DEVICES_ERROR, member)
        }
    }

    //look up in device detection cache and get all the iGrdDevices owned by a family member
    private fun getDevicesByOwner(memberId : String) : List<IGrdDevice> {

        // The result is copied into a new ArrayList, so callers that change the returned list do
        // not change the collection device detection returned.
        val oldDevicesList = mDeviceDetection.getDevicesByOwner(memberId)
        val oldDevices = ArrayList<IGrdDevice>()

        for (device in oldDevicesList) {
            oldDevices.add(device)
        }

        return oldDevices
    }

    /**
     * This returns whether device detection accepted the request. The old-owner map is worked out
     * from the new list before delegating. An empty memberId returns false without calling device
     * detection, so callers must report the error themselves.
     */
    private fun launchRequestSetOrRemoveOwnerOnDevicesList(oldDevicesList: List<IGrdDevice>, newDevicesList: List<IGrdDevice>,
                                                           memberId: String, callback: ILiveboxRequestListener<SetOrRemoveOwnerOnDevicesListStatus>) : Boolean {
        Logger.v(LOG_TAG, "entering")

        var iLaunched = false
        if (memberId.length > 0) {
            val oldOwner = findOldOwnersToBeRemoved(newDevicesList, memberId)
            iLaunched = mDeviceDetection.launchRequestSetOrRemoveOwnerOnDeviceList(oldDevicesList, oldOwner, newDevicesList, memberId, callback)
        } else {
            Logger.w(LOG_TAG, "setOrRemoveOwnerOnDevicesList(): failure, memberId is null or empty.")
        }
        return iLaunched
    }

    /**
     * The listener is attached before the request is submitted, so every status change reaches it.
     * The request is submitted only if isReady() is true. The method returns false when there is
     * no box, the id is empty, the request is not ready, or submitRequest refuses it.
     */
    private fun launchRequestRemoveUser(memberId: String, callback: ILiveboxRequestListener<Boolean>) : Boolean {
        Logger.v(LOG_TAG, "entering")

        var iLaunched = false

        val livebox = mConnectivityInstance.getLivebox()
        if (livebox != null) {

            if (memberId.length > 0) {
                /* build the request to remove the user*/
                val iRemoveUserRequest : ILiveboxRequest<Boolean> = livebox.removeUser(memberId)
                iRemoveUserRequest.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                iRemoveUserRequest.setListener(callback)

                /* launch the requests */
                if (iRemoveUserRequest.isReady()) {
                    iLaunched = livebox.submitRequest(iRemoveUserRequest)
                }
            } else {
                Logger.w(LOG_TAG, "removeUser(): failure, memberId is null or empty.")
            }
        } else {
            Logger.w(LOG_TAG, "removeUser(): failure, no livebox.")
        }

        return iLaunched
    }

    /**
     * This works like launchRequestRemoveUser, for the deleteUserSchedulingTemplate request. The
     * same four cases make it return false.
     */
    private fun launchRequestDeleteUserScheduleTemplate(memberId: String, callback: ILiveboxRequestListener<Boolean>) : Boolean {
        Logger.v(LOG_TAG, "entering")

        var iLaunched = false

        val livebox = mConnectivityInstance.getLivebox()
        if (livebox != null) {

            if (memberId.length > 0) {
                /* build the request to delete the user schedule*/
                val iDeleteUserSchedulingTemplateRequest : ILiveboxRequest<Boolean> = livebox.deleteUserSchedulingTemplate(memberId)
                iDeleteUserSchedulingTemplateRequest.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                iDeleteUserSchedulingTemplateRequest.setListener(callback)

                /* launch requests */
                if (iDeleteUserSchedulingTemplateRequest.isReady()) {
                    iLaunched = livebox.submitRequest(iDeleteUserSchedulingTemplateRequest)
                }

            } else {
                Logger.w(LOG_TAG, "deleteUserSchedulingTemplate(): failure, memberId is null or empty.")
            }
        } else {
            Logger.w(LOG_TAG, "deleteUserSchedulingTemplate(): failure, no livebox.")
        }

        return iLaunched
    }

    /**
     * Collects the other owners of the new devices who lose all of their devices to this member.
     * Example with memberId m1, new list [A(m2), B(m2), C(m3)], where the cache has m2 owning A
     * and B, and m3 owning C and D. The candidate owners are m2 and m3. m2's devices are all in
     * the new list, so m2 maps to [A, B]. m3 keeps D, so m3 is left out. The result is {m2: [A,
     * B]}.
     */
    private fun findOldOwnersToBeRemoved(newDevicesList: List<IGrdDevice>, memberId: String): Map<String, List<String>> {
        val oldOwners: MutableMap<String, List<String>> = HashMap()

        // here we will get the old owners (if any) that will have
        // to be removed by DeviceDetection, with their devices.
        var devicesList = ArrayList<String>()
        val oldOwnerList = ArrayList<String>()

        if (newDevicesList.isNotEmpty()) {
            // this member will be the owner of these devices
            // from now on so we have to find if new devices had
            // an old owner we will have to remove
            for (device in newDevicesList) {
                // Devices with no owner, a blank owner, or owner memberId add no candidate. Each
                // owner is listed only once.
                val oldOwner = device.owner
                if (oldOwner != null && oldOwner.isNotEmpty()) {
                    // compareTo returns 0 only for equal strings, so this skips devices the member
                    // already owns.
                    if (oldOwner.compareTo(memberId) != 0) {
                        //the new owner is not the old owner
                        if (!oldOwnerList.contains(oldOwner)) {
                            //we store this owner, we will have to remove it later
                            oldOwnerList.add(oldOwner)
                        }
                    }
                }
            }

            if (oldOwnerList.size > 0) {
                // we have found some old owners existing
                // we want to remove them if all their old
                // associated devices are part of the new list
                for (owner in oldOwnerList) {
                    // first get all devices owner by this old owner
                    val devicesListOld = mDeviceDetection.getDevicesByOwner(owner)
                    // A fresh list for each owner keeps the entries in the map from sharing one
                    // list.
                    devicesList = ArrayList<String>()
                    var bOldDeviceListInNewList = true
                    // contains depends on how IGrdDevice implementations define equality. A single
                    // device that is missing from the new list stops the scan for that owner.
                    for(device in devicesListOld) {
                        // all these devices will be part of the new list
                        // if all devices for this old owner match the list of new devices
                        if(newDevicesList.contains(device)) {
                            devicesList.add(device.id)
                        } else {
                            // if one device in old list is not in the new list
                            // we will have to keep this owner as it has one
                            // device not associated to the new owner
                            bOldDeviceListInNewList = false
                            break
                        }
                    }

                    // An owner with no cached devices gives an empty list and is not added to the
                    // map.
                    if (bOldDeviceListInNewList) {
                        // if we have a positive match and if devicesList has
                        // values greater than empty we add it to the old owners
                        // associated to the list of all devices
                        if (devicesList.isNotEmpty()) {
                            oldOwners[owner] = devicesList
                        }
                    }
                }
            }
        }
        // The map is empty when the new list is empty or no other owner loses all of their
        // devices.
        return oldOwners
    }


}
