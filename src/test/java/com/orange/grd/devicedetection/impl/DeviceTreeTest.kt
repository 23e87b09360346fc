package com.orange.grd.devicedetection.impl

import android.app.Application
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5DevicesParser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceTreeTest {

    @Test
    fun treeFollowsTheTopologyReply() {
        val reply = JSONObject("""{"status":[{"Key":"BOX","Name":"Livebox Fibre","Tags":"self hgw","Active":true,"Children":[
            {"Key":"REP","Name":"Salon","DeviceType":"Wi-Fi Extender","PhysAddress":"C0:00:00:00:00:01","Tags":"lan physical","Active":true,"Children":[
                {"Key":"LAP","Name":"Laptop","DeviceType":"Laptop","PhysAddress":"B0:00:00:00:00:01","Tags":"lan physical","Active":true}]},
            {"Key":"TV","Name":"TV","DeviceType":"Set-top box","PhysAddress":"B0:00:00:00:00:03","Tags":"lan physical","Active":false}]}]}""")
        val app = RuntimeEnvironment.getApplication()
        val devices = Livebox3Step5DevicesParser.parseBuildTopology(reply, arrayOf()).devicesList
            .map { GrdDeviceInternal(it, app, emptyList(), LiveboxFormFactor.FORMFACTOR_UNKNOWN) }

        val tree = DeviceTree.getInstance(app, "BOX", devices)

        assertEquals(listOf("REP", "TV"), tree.children.map { it.deviceId })
        val repeater = tree.getSubTreeFromId("REP")!!
        assertEquals(listOf("LAP" to 2), repeater.children.map { it.deviceId to it.depth })
        assertEquals(true, repeater.device!!.hasConnectedChildren)
    }
}
