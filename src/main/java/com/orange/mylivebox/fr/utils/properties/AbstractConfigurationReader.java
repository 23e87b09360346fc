/*
 * Base for readers that build a Constants-typed value from a Configuration given at construction.
 * Subclasses implement read() and pull their settings through getConfiguration().
 */
package com.orange.mylivebox.fr.utils.properties;

import com.orange.mylivebox.fr.utils.Reader;

/**
 * Abstract configuration reader
 */
public abstract class AbstractConfigurationReader<T extends Constants> implements Reader<T> {

    private final static String LOG_TAG = AbstractConfigurationReader.class.getName();

    private final Configuration configuration;


    /**
     * Constructor
     * @param configuration configuration
     */
    public AbstractConfigurationReader(Configuration configuration) {
        this.configuration = configuration;
    }


    /**
     * Getter
     * @return configuration
     */
    protected Configuration getConfiguration() {
        return configuration;
    }
}
