/*
 * Writes the response half of the carto service's last backend parameters-and-response pair into
 * its own log file, which uses the CARTORESPONSE sub-name.
 */
package com.orange.mylivebox.fr.tools.reporting

import android.content.Context
import com.orange.grd.backendcarto.ICartoService
import javax.inject.Inject
import toothpick.Toothpick

class CartoBackendResponseCollector(context: Context, logFileNameSuffix: String?) : AbstractDataCollector(context, LOG_FILE_SUBNAME, logFileNameSuffix) {

    @Inject
    lateinit var cartoServiceInstance: ICartoService

    init {
        // Fills the lateinit service field from the scopes opened for this context; reading it in
        // collectInfo before injection would throw.
        Toothpick.inject(this, Toothpick.openScopes(context))
    }

    companion object {
        private const val LOG_FILE_SUBNAME = "CARTORESPONSE"
    }

    override fun getTitle(): String? {
        return null
    }

    /**
     * The returned value reflects file creation alone; adding the line and closing the file run in
     * either case.
     */
    override fun collectInfo(): Boolean {
        var result = createLogFile()
        addLogLine(cartoServiceInstance.getLastBackendParamsAndResponse().second)
        closeLogFile()
        return result
    }
}
