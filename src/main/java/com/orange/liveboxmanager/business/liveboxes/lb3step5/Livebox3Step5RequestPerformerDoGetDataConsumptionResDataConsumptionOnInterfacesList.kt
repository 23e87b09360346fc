/*
 * Exposes the data-consumption parser as a function value that turns a nullable JSON reply plus an
 * argument array into a per-interface consumption list.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.LiveboxDataConsumptionOnInterface
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5DataConsumptionParser

import java.util.ArrayList

import org.json.JSONObject

internal object Livebox3Step5RequestPerformerDoGetDataConsumptionResDataConsumptionOnInterfacesList :
    (JSONObject?, Array<Any>) -> ArrayList<LiveboxDataConsumptionOnInterface>? {
    /**
     * Returns the parser's ArrayList directly; the spread operator unpacks args into the parser's
     * varargs.
     */
    override fun invoke(json: JSONObject?, args: Array<Any>): ArrayList<LiveboxDataConsumptionOnInterface>? =
        Livebox3Step5DataConsumptionParser.getDataConsumptionOnInterfacesList(json, *args)
}
