/*
 * Maps a possibly null JSON body to the box's interface names, using the parser from the step-four
 * package.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.LiveboxInterfaces
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4InterfacesParser

import org.json.JSONObject

/**
 * Has no state, so one shared instance can be used wherever a two-argument function value is
 * expected.
 */
internal object GetLiveboxInterfacesName : Function2<JSONObject?, Array<out Any?>, LiveboxInterfaces?> {
    /**
     * Spreads args, so each element reaches the parser as its own vararg argument; the result may
     * be null.
     */
    override fun invoke(
        body: JSONObject?,
        args: Array<out Any?>,
    ): LiveboxInterfaces? = Livebox3Step4InterfacesParser.parseLiveboxInterfaces(body, *args)
}
