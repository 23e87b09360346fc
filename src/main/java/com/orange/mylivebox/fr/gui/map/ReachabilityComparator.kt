/*
 * Orders devices by carto reachability diagnostics. Both arguments are cast to GrdDeviceInternal,
 * so any other element type throws ClassCastException.
 */
package com.orange.mylivebox.fr.gui.map

import com.orange.grd.backendcarto.model.DiagnosticCode
import com.orange.grd.devicedetection.impl.GrdDeviceInternal

import java.util.Comparator

// Devices diagnosed as out of reach sort before the reachable ones
class ReachabilityComparator<T> : Comparator<T> {
    /**
     * Each side is true unless either out-of-reach code is listed. A null node or list counts as
     * true, and false sorts first.
     */
    override fun compare(first: T, second: T): Int = compareValues(
        (first as GrdDeviceInternal).cartoNode?.diagnosticList?.contains(
            DiagnosticCode.PREDIAG_OUT_OF_REACH
        ) != true
                && first.cartoNode?.diagnosticList?.contains(DiagnosticCode.PREDIAG_OUT_OF_REACH_5) != true,
        (second as GrdDeviceInternal).cartoNode?.diagnosticList
            ?.contains(DiagnosticCode.PREDIAG_OUT_OF_REACH) != true && second.cartoNode?.diagnosticList
            ?.contains(DiagnosticCode.PREDIAG_OUT_OF_REACH_5) != true
    )
}
