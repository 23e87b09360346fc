package com.orange.authentication.lowLevelApi.impl

import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.NodeList

/**
 * Output keys are the name attributes; other attributes and child content are not read.
 */
internal object XmlToJsonConverter {
    /**
     * Converts the name and value attributes of the XML nodes to a JSON object,
     * not preserving the prefixes and namespaces. UNAVAILABLE values become empty strings.
     */
    @Synchronized
    @Throws(JSONException::class)
    fun xmlToJson(xml: NodeList): JSONObject {
        val json = JSONObject()
        for (i in 0..xml.length) {
            val node = xml.item(i)
            // item() returns null for an index outside the list, and such entries are skipped.
            if (node != null) {
                val attrs = node.attributes
                if (attrs != null) {
                    val nameAttr = if (attrs.getNamedItem("name") != null) attrs.getNamedItem("name").nodeValue else null
                    var valAttr = if (attrs.getNamedItem("value") != null) attrs.getNamedItem("value").nodeValue else null
                    if ("UNAVAILABLE".equals(valAttr)) {
                        valAttr = ""
                    }
                    // Nodes without a name are dropped, and a repeated name overwrites the earlier
                    // value. A missing value passes null to put, which removes the key.
                    if (nameAttr != null) {
                        json.put(nameAttr, valAttr)
                    }
                }
            }
        }
        return json
    }
}
