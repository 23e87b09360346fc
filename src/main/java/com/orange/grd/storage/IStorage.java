/*
 * Declares a key-value store where every value type has its own setter and getter under a String
 * key; removeDataForKey drops a single entry and removeAllStoredData drops everything.
 */
package com.orange.grd.storage;

import java.io.Serializable;

/**
 * Set/Get stored data by key
 */
public interface IStorage {

    void setStringForKey(String key, String value);

    void setBooleanForKey(String key, Boolean value);

    void setNumberForKey(String key, Number value);

    void setSerializableForKey(String key, Serializable value);

    void removeDataForKey(String key);

    void removeAllStoredData();

    String getStringForKey(String key);

    Boolean getBooleanForKey(String key);

    Number getNumberForKey(String key);

    Serializable getSerializableForKey(String key);

}
