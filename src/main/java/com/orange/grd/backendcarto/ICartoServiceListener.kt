package com.orange.grd.backendcarto

import com.orange.grd.backendcarto.model.CartoNode

/**
 * Listener for the Cartography Backend.
 */
interface ICartoServiceListener {

    /**
     * Updates the cartography backend values.
     *
     * @param  nodesList the list that has been retrieved
     * @param  customerConsent user consent to share information
     */
    fun onGetCartographySuccess(nodesList: List<CartoNode>, customerConsent: Boolean?)

    /**
     * On Error from the backend.
     *
     * @param errorCode the error code encountered.
     */
   fun onGetCartographyError(errorCode: BackendCartoServiceResponse)

}
