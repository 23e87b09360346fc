package com.orange.liveboxmanager.business.liveboxes.common;

/** 
 * This class define keys for parsing JSON data structure for Liveboxes IInternalManager implementations.
 */
public final class CommonJsonConstants {
	
	/** Json parameters key. */
	public static final String JSON_PARAMETERS_KEY = "parameters";
	
	/** Json name key. */
    public static final String JSON_NAME_KEY = "name";
	
	/** Json value key. */
	public static final String JSON_VALUE_KEY = "value";
	
	/** Json children key. */
	public static final String JSON_CHILDREN_KEY = "children";
	
	/** Json ObjectInfo key. */
	public static final String JSON_OBJECTINFO_KEY = "objectInfo";

	/** Json instances key. */
	public static final String JSON_INSTANCES_KEY = "instances";
	
	/** Constructors are not used. */
    private CommonJsonConstants() {
    }

}
