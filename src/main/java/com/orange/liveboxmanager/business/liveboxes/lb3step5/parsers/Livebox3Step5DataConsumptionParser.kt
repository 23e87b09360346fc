package com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers

import com.orange.liveboxmanager.business.datamodel.LiveboxDataConsumptionItem
import com.orange.liveboxmanager.business.datamodel.LiveboxDataConsumptionOnInterface
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.tools.logger.Logger

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Livebox3Step5DataConsumptionParser {

    private val LOG_TAG : String = Livebox3Step5DataConsumptionParser::class.java.getName()

    /**
     * Parse data consumption JSON in the following form
     * [Optional] : parJSON.status contains one entry by interface
     * entry.Traffic[] contains the raw data consumption data set for an interface
     * entry.Traffic[].Timestamp is a timestamp
     * entry.Traffic[].Rx_Counter is the received counter
     * entry.Traffic[].Tx_Counter is the transmitted counter
     *
     * Returns an array list of LiveboxDataConsumptionOnInterface
     */
    @Throws(ParsingException::class, Step4ParserException::class)
    fun getDataConsumptionOnInterfacesList(jsonResult: JSONObject?, vararg parsingParameters: Any?) : ArrayList<LiveboxDataConsumptionOnInterface> {

        // check parsingParameters
        if (parsingParameters.size != 3) { //Note : 3 parsingParameters is expected (from, filter and error container)
            // This check runs before the null-body check, so a wrong parameter count throws even
            // when jsonResult is null.
            throw ParsingException("Parameters wrong : parsingParameters = " + parsingParameters + " ")
        }
        // Parameters are positional (from, filter, error container); a wrong type throws
        // ClassCastException rather than ParsingException.
        val from : Long = (parsingParameters[0] as Long)
        val filter : List<String> = (parsingParameters[1] as List<String>)
        val errorContainer = (parsingParameters[2] as LiveboxRequestErrorContainer)

        Logger.v(LOG_TAG, "entering")

        val result = ArrayList<LiveboxDataConsumptionOnInterface>()

        if (jsonResult != null) {
            val entries = jsonResult.optJSONObject("status")
            // Without a "status" object, errors throw, but a body with no errors returns an empty
            // list instead of failing.
            if (entries == null) {
                // no 'status' node
                Logger.e(LOG_TAG, "No 'status' JSONArray.")
                // search for Livebox API error
                val listLiveboxRestErrors = Livebox3Step4ErrorJsonParser.getErrors(jsonResult)
                if (!listLiveboxRestErrors.isEmpty()) {
                    Logger.e(LOG_TAG,  "Associated returned Error : $listLiveboxRestErrors")
                    throw Step4ParserException(listLiveboxRestErrors)
                }
            } else {
                // Skip interfaces that are not in the filter
                for (interfaceName in entries.keys() as Iterator<String>) {
                    // An empty filter keeps every interface; a non-empty one keeps only the names
                    // it lists.
                    if (!filter.isEmpty() && !filter.contains(interfaceName)) {
                        continue
                    }
                    val entry = entries.optJSONObject(interfaceName)
                    if (entry != null) {
                        val trafficEntries = entry.optJSONArray("Traffic")
                        // Interfaces with a missing or empty "Traffic" array get no entry in the
                        // result.
                        if (trafficEntries != null && trafficEntries.length() != 0) {
                            val itemsOnInterface = getDataConsumptionItems(trafficEntries)
                            Logger.v(LOG_TAG, "Number of parsed consumption items for $interfaceName : " + itemsOnInterface.size)
                            // Every interface gets the same "from" value taken from the
                            // parameters.
                            result.add(LiveboxDataConsumptionOnInterface(interfaceName, from, itemsOnInterface))
                        }
                    }
                }
            }
        }

        return result
    }


    /**
     * Parse a JSONArray of items (each item is a JSONObject associated to a timestamp and 2 counters)
     * Returns an array list of LiveboxDataConsumptionItem
     */
    private fun getDataConsumptionItems(jsonDataConsumptionItems: JSONArray) : ArrayList<LiveboxDataConsumptionItem> {
        val result = ArrayList<LiveboxDataConsumptionItem>()
        for (index in 0 until jsonDataConsumptionItems.length()) {
            // Non-object entries are skipped, and missing counters or timestamps default to 0
            // through optLong.
            val item = jsonDataConsumptionItems.optJSONObject(index)
            if (item != null) {
                val timestamp = item.optLong("Timestamp")
                val rxCounter = item.optLong("Rx_Counter")
                val txCounter = item.optLong("Tx_Counter")
                result.add(LiveboxDataConsumptionItem(timestamp, rxCounter, txCounter))
            }
        }
        return result
    }

    /**
     * Generic parsing of the "status" JSONArray into a list of strings
     *
     * @param parJSON parsed JSON object
     * @return the strings of the "status" array
     */
    @Throws(ParsingException::class, Step4ParserException::class)
    fun parseStringList(parJSON: JSONObject?, vararg parsingParameters: Any?): List<String> {
        // A null body yields an empty list.
        val result = ArrayList<String>()

        // Parse parameters JSON
        if (parJSON != null) {
            // Errors are looked up only when reading "status" as an array fails, so a body with a
            // valid array is returned even if it also carries errors.
            try {
                val statusJSON = parJSON.getJSONArray("status")
                for (index in 0 until statusJSON.length()) {
                    result.add(statusJSON.getString(index))
                }
            } catch (e: JSONException) {
                //not even once a 'status' array
                Logger.i(LOG_TAG, "No 'status' JSONArray. Searching for error node...")

                // search for Livebox API error
                val listLiveboxRestErrors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
                if (!listLiveboxRestErrors.isEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error: $listLiveboxRestErrors")

                    // send exception with the parsed errors
                    throw Step4ParserException(listLiveboxRestErrors)
                }
                Logger.e(LOG_TAG, "parsestatus(): \"status\" node was missing in: $parJSON")

                // Reached when "status" is not a usable array and no errors were returned.
                throw ParsingException("parsestatus(): \"status\" node was missing in: $parJSON")
            }

        }

        return result
    }
}
