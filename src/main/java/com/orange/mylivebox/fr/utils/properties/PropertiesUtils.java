package com.orange.mylivebox.fr.utils.properties;

/**
 * Utilities
 */
public final class PropertiesUtils {

    private static final String SEPARATOR = ".";

    // private constructor to prevent instantiation of this utility class
    private PropertiesUtils() {
    }


    /**
     * Returns file name appended with mode
     * @param fileName file name
     * @param release true if release mode
     * @return file name appended with mode
     */
    public static String getProductionModeFileName(String fileName, boolean release) {
        int indexOfSeparator;
        indexOfSeparator = fileName.lastIndexOf(SEPARATOR);
        // The mode goes before the last dot: "config.properties" with release gives
        // "config-release.properties", and "a.b.c" gives "a.b-release.c". A name with no dot is
        // returned unchanged.
        return indexOfSeparator >= 0
                ? fileName.substring(0, indexOfSeparator)
                + "-" + (release ? "release" : "debug")
                + fileName.substring(indexOfSeparator)
                : fileName;
    }
}
