package com.orange.mylivebox.fr.utils.properties;

import java.io.IOException;
import java.util.Properties;

/**
 * Properties reader
 */
interface PropertiesReader {

    /**
     * Returns properties loaded from the file
     * @param propertiesFileName properties file name
     * @return properties
     * @throws IOException exception
     */
    Properties getProperties(String propertiesFileName) throws IOException;
}
