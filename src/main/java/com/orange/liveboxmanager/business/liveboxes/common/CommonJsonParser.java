package com.orange.liveboxmanager.business.liveboxes.common;

import com.orange.tools.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Helper class to parse JSON data structure for Liveboxes IInternalManager implementations.
 */
public final class CommonJsonParser {

	/** The Constant LOG_TAG. */
	private static final String LOG_TAG = CommonJsonParser.class.getName();
	
	/** Constructors are not used. */
	private CommonJsonParser() {
	}
	
    /**
     * Search for a parameter in a Json object at 'parameters' level.
     * 
     * @param jsonObject json parent object
     * @param parameterName parameter name to search
     * @return the associated JSON Parameter Value.
     */
    public static String getNamedParameterValue(JSONObject jsonObject, String parameterName) {
        
        // Stays null when an argument is null, there is no "parameters" entry, no entry has the
        // name, or the matching entry has no value.
        String parameterValue = null;

        if (jsonObject != null && parameterName != null) {

            if (jsonObject.has(CommonJsonConstants.JSON_PARAMETERS_KEY)) {
                // getJSONArray throws when "parameters" exists but is not an array; this is logged
                // and null is returned.
                try {
                    // Getting parameters list from instance
                    JSONArray children = jsonObject.getJSONArray(CommonJsonConstants.JSON_PARAMETERS_KEY);

                    JSONObject child;
                    String name;
                    // The first entry whose name matches wins, and later duplicates are ignored.
                    // Entries that are not objects are skipped.
                    for (int i = 0 ; i < children.length(); i++) {
                        child = children.optJSONObject(i);
                        if (child != null) {
	                        name = child.optString(CommonJsonConstants.JSON_NAME_KEY, null);
	                        if (name != null && name.equals(parameterName)) {
	                        	parameterValue = child.optString(CommonJsonConstants.JSON_VALUE_KEY, null);
	                        	if (parameterValue == null) {
	                        		Logger.w(LOG_TAG, "getParameterValue() Error : found '"+parameterName+"' object with missing value !");
	                        	}
	                        	break;
	                        }
                        }
                    }
                } catch (JSONException e) {
                	Logger.w(LOG_TAG, "getParameterValue() parameter doesn't exist.");
                }
            } else {
            	Logger.e(LOG_TAG, "getParameterValue() Error : no parameters in json object !");
            }                
        } else {
	    	Logger.e(LOG_TAG, "jsonObject == null || parameterName == null");
        }

        return parameterValue;
    }

    /**
     * Search for one of the MANY sub children of a JSON Parent.
     * 
     * @param jsonObject        the JSON parent.
     * @param childName         the name of the sub child to be found.
     * @return The child JSON with the correct name. Else null.
     */
    public static JSONObject getNamedChild(JSONObject jsonObject, String childName) {
    	if (jsonObject == null || childName == null || childName.length() == 0) {
	    	Logger.e(LOG_TAG, "jsonObject == null || childName == null || childName.length() == 0");
    	} else {
	    	// Getting children list of object
	    	JSONArray childrenArray = jsonObject.optJSONArray(CommonJsonConstants.JSON_CHILDREN_KEY);
	    	if (childrenArray == null) {
	    		Logger.e(LOG_TAG, "No '" + CommonJsonConstants.JSON_CHILDREN_KEY + "' found.");
	    	} else {
		    	JSONObject child = null;
				// Returns the first child whose objectInfo name matches. Entries that are not
				// objects are logged and skipped.
				for (int i = 0 ; i < childrenArray.length(); i++) {
					// Getting a specific child
					child = childrenArray.optJSONObject(i);
					if (child == null) {
						Logger.e(LOG_TAG, "No child in position '" + i + "'.");
					} else {
						// Getting child name
						String objectInfoName = getObjectInfoNameValue(child);
						// getObjectInfoNameValue returns "" when objectInfo or its name is
						// missing, so unnamed nodes never match.
						if (objectInfoName.length() != 0 && objectInfoName.equals(childName)) {
							return child;
						}
					}
				}
	    	}
    	}
    	return null;
    }

    /**
     * Search for one of the MANY sub instances of a JSON Parent.
     * 
     * @param jsonObject        the JSON parent.
     * @param instanceName         the name of the sub instance to be found.
     * @return The instance JSON with the correct name. Else null.
     */
    public static JSONObject getNamedInstance(JSONObject jsonObject, String instanceName) {
    	if (jsonObject == null || instanceName == null || instanceName.length() == 0) {
	    	Logger.e(LOG_TAG, "jsonObject == null || instanceName == null || instanceName.length() == 0");
    	} else {
	    	// Getting instances list of object
	    	JSONArray instances = jsonObject.optJSONArray(CommonJsonConstants.JSON_INSTANCES_KEY);
	    	if (instances == null) {
	    		Logger.e(LOG_TAG, "getNamedChild() Error : no 'instances' found.");
	    	} else {
		    	JSONObject instance = null;
				// Instances are matched by their objectInfo name, not by array position.
				for (int i = 0 ; i < instances.length(); i++) {
					// Getting a specific instance
					instance = instances.optJSONObject(i);
					if (instance == null) {
						Logger.e(LOG_TAG, "getNamedChild() Error : no instance in position '" + i + "'.");
					} else {
						// Getting instance name
						String objectInfoName = getObjectInfoNameValue(instance);
						if (objectInfoName.length() != 0 && objectInfoName.equals(instanceName)) {
							return instance;
						}
					}
				}
	    	}
    	}
    	return null;
    }
    
    /**
     * Search for objects in a JSON tree.
     * 
     * @param jsonObject        the json.
     * @param path      the search's path.
     * @return The elements JSON Object. Else null.
     */
    public static JSONObject getObjectWithPath(final JSONObject jsonObject, String path) {
    	JSONObject result = jsonObject;
    	if (jsonObject == null || path == null) {
    		result = null;
	    	Logger.e(LOG_TAG, "jsonObject == null || path == null");
    	} else if (path.length() == 0 || path.equals("/")) {
    		Logger.d(LOG_TAG, "Found the object.");
    	} else {
	    	// split path
	    	String[] pathSteps = (path.startsWith("/") ? path.substring(1) : path).split("/");
	    	
	    	// split path into numeric or text
	    	int index = -1;
	    	
	    	for (int i = 0; i < pathSteps.length; i++) {
	    		String currentStep = pathSteps[i];
				
	    		// check if currentStep is either an integer or text
		    	try {
		    		// Any step that parses as an int goes to instances, except "-1", which is
		    		// treated as a child name. Values outside int range throw and are also looked
		    		// up as children.
		    		index = Integer.valueOf(currentStep);
		    	} catch (NumberFormatException e) {
		    		Logger.v(LOG_TAG, "NAN.");
		    		index = -1;
		    	}
		    	
		    	if (index != -1) { // instances
		    		result = CommonJsonParser.getNamedInstance(result, currentStep);
		    		// The search stops at the first missing step and returns null, never a partial
		    		// result.
		    		if (result == null) { return result; }
		    	} else { // children
		    		result = CommonJsonParser.getNamedChild(result, currentStep);
		    		if (result == null) { return result; }
		    	}
			}
    	}
    	return result;
    }
	    
    /**
     * get a JSONObject objectInfo name value.
     *
     * @param jsonObject the json object
     * @return the object info name value
     */
    public static String getObjectInfoNameValue(JSONObject jsonObject) {
		// Never returns null, so callers can call length() directly; "" means no name was found.
		String objectInfoNameValue = "";
		if (jsonObject == null) {
			Logger.e(LOG_TAG, "getObjectInfoNameValue() : Null parameter");
		} else {
			JSONObject objectInfo = jsonObject.optJSONObject(CommonJsonConstants.JSON_OBJECTINFO_KEY);
			if (objectInfo == null) {
				Logger.e(LOG_TAG, "getObjectInfoNameValue() : No '" + CommonJsonConstants.JSON_OBJECTINFO_KEY + "' found in child.");
			} else {
				objectInfoNameValue = objectInfo.optString(CommonJsonConstants.JSON_NAME_KEY);
				if (objectInfoNameValue.length() == 0) {
					Logger.e(LOG_TAG, "getObjectInfoNameValue() : No '" + CommonJsonConstants.JSON_NAME_KEY + "' found in " + CommonJsonConstants.JSON_OBJECTINFO_KEY + ".");
				}
			}
		}
		return objectInfoNameValue;
    }
}
