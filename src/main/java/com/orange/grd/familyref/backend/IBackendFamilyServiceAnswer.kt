/*
 * Callback contract for backend family calls: a family result, a member result, or an error
 * response.
 */
package com.orange.grd.familyref.backend

import com.orange.grd.familyref.FamilyServiceResponse
import com.orange.grd.familyref.model.IFamily
import com.orange.grd.familyref.model.IMember

interface IBackendFamilyServiceAnswer {
    fun onFamilySuccess(family: IFamily?)
    fun onMemberSuccess(member: IMember)
    fun onError(errorCode: FamilyServiceResponse)
}
