package com.orange.labs.speedtestcore;

/**
 * Constants for Speedtest functionality.
 */
public interface SpeedTestConstants {

    /**
     * Interface fields are implicitly public static final, so an implementing class sees these
     * names unqualified.
     */
    String WIFI = "WIFI";
    /**
     * As a float literal this holds the nearest float to 1e-6, not exactly 0.000001.
     */
    float EPSILON = .000001f;
    // Number of iteration during TCP speed Test
    // for download
    int NUMBER_OF_ITERATIONS_DL_BEFORE_DISPLAY_SPEED_TEST = 10;
    // for upload
    int NUMBER_OF_ITERATIONS_UL_BEFORE_DISPLAY_SPEED_TEST = 20;
    // for download MicroSpeedTest
    int NUMBER_OF_ITERATIONS_DL_BEFORE_DISPLAY_MICRO_SPEED_TEST = 2;
    // Gage accuracy
    float ACCURACY = 50f;
    // Network technology labels
    String TEST_WIFI_LABEL = "Wifi";
    String TEST_2G_LABEL = "2G";
    String TEST_3G_LABEL = "3G";
    String TEST_3GP_LABEL = "3G+";
    String TEST_HP_LABEL = "H+";
    String TEST_4G_LABEL = "4G";
    String TEST_5G_LABEL = "5G";
    // test type labels
    String TEST_ENV_OUTDOOR = "extérieur";
    String TEST_ENV_INDOOR = "intérieur";
    String TEST_ENV_CAR = "voiture";
    String TEST_ENV_UNDERGROUND = "souterrain";
    // Gage progress
    int PROGRESS_RANGE = 200;
    int PROGRESS_INTERVAL = 50;
    String OUI_UPPERCASE = "OUI";
    String NON_UPPERCASE = "NON";
    // Default run settings
    int DEFAULT_DOWNLOAD_NB_THREADS = 2;
    int DEFAULT_DOWNLOAD_MAX_SPEED = 3840000;
    int DEFAULT_DOWNLOAD_RATIO_HIGH_FILTER = 10;
    int DEFAULT_DOWNLOAD_RATIO_LOW_FILTER = 30;
    int DEFAULT_DOWNLOAD_TIMEOUT = 10000;
    int DEFAULT_UPLOAD_NB_THREADS = 2;
    int DEFAULT_UPLOAD_MAX_SPEED = 1200000;
    int DEFAULT_UPLOAD_RATIO_HIGH_FILTER = 10;
    int DEFAULT_UPLOAD_RATIO_LOW_FILTER = 30;
    int DEFAULT_UPLOAD_TIEMOUT = 15000;
    // Class fields
    int DEFAULT_UPLOAD_FILESIZE = 5000000;
    int DEFAULT_PING_TIMEOUT = 10000;
    int DEFAULT_PING_UNIT_TIMEOUT = 5000;
    int GETTING_SPEED_DOWNLOAD_FILE_TIMEOUT = 10000;
    String EMPTY = "";
    // Buffer sizes for download in bytes
    int BUFFERSIZE_EDGE = 4 * 1024;
    int BUFFERSIZE_3G = 32 * 1024;
    int BUFFERSIZE_HSPAP = 128 * 1024;
    /**
     * 3G+ uses the same 32 KiB as 3G, while HSPAP gets 128 KiB, like Wifi.
     */
    int BUFFERSIZE_3GP = 32 * 1024;
    int BUFFERSIZE_4G = 256 * 1024;
    int BUFFERSIZE_5G = 512 * 1024;
    int BUFFERSIZE_WIFI = 128 * 1024;
    // progress micro speed test
    int MICRO_PROGRESS_RANGE = 400;
    // failure cases
    /**
     * When no data are received during test execution failure test code is 2
     */
    int FAIL_NO_DATA_RECEIVED = 2;
}
