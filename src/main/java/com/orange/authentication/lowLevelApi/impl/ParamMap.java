package com.orange.authentication.lowLevelApi.impl;

import java.util.TreeMap;

/** Request parameters, sorted by name as the signature requires; a null value is sent as a bare name. */
public class ParamMap extends TreeMap<String, String> {
}
