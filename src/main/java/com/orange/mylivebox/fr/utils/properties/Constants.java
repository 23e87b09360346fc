package com.orange.mylivebox.fr.utils.properties;

/**
 * Common constants
 */
public interface Constants {

    // typically it is empty
}
