/*
 * Holds a meeting's dashboard and client and merges JSON updates into both. Either side is created
 * on first use before it takes changes.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class Meeting(
    @SerializedName("dashboard")
    var dashboard: Dashboard?,
    @SerializedName("client")
    var client: Client?
) {
    // Applies the client and dashboard changes; true if either side reported a change
    fun receiveChanges(dict: JSONObject): Boolean {
        var returnValue : Boolean ?
        //fill client parameters
        val client = dict.get("client") as JSONObject
        if(this.client == null){
            this.client = Client()
        }
        returnValue = this.client?.receiveChanges(client)


        // JSONObject.get throws if dashboard is absent, and by then the client changes are already
        // applied.
        val dashboard = dict.get("dashboard") as JSONObject
        if(this.dashboard == null){
            this.dashboard = Dashboard()
        }
        val res = this.dashboard?.receiveChanges(dashboard)
        // Both receiveChanges calls have already run, so the short-circuit here skips no update.
        if (returnValue!! || res!!){
            return true
        }
        return false
    }
}
