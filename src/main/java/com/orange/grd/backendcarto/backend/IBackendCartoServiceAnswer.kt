/*
 * Callback that receives either the parsed carto nodes with optional customer consent, or one
 * error code.
 */
package com.orange.grd.backendcarto.backend

import com.orange.grd.backendcarto.BackendCartoServiceResponse
import com.orange.grd.backendcarto.model.CartoNode

interface IBackendCartoServiceAnswer {
    fun onGetCartographySuccess(response: List<CartoNode>, customerConsent: Boolean?)
    fun onError(errorCode: BackendCartoServiceResponse)
}
