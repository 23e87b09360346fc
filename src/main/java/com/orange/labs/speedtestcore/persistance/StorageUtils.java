package com.orange.labs.speedtestcore.persistance;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is intended to access and/or create local files.
 */

public final class StorageUtils {

    /**
     * Class Log Tag.
     */
    public static final String TAG = "ST_StorageUtils";

    /**
     * Private constructor.
     */
    private StorageUtils() {

    }

    /**
     * Get Cache directory.
     *
     * @param context : Android context.
     * @return Cache directory
     */
    public static File getInternalStorage(final Context context) {
        if (context == null) {
            return null;
        }
        // With a null context this returns null. The cache directory is app-internal and the
        // system may purge it.
        return context.getCacheDir();
    }

    /**
     * Get Data directory.
     * Call context.getFilesDir()
     *
     * @param context : Android context.
     * @return Files directory
     */
    public static File getStorage(final Context context) {
        if (context == null) {
            return null;
        }
        return context.getFilesDir();
    }

    /**
     * Delete local file.
     *
     * @param context  : Android context.
     * @param filename : name of the file to remove.
     * @return true if deleted, false otherwise
     */
    public static boolean deleteFile(final Context context, final String filename) {
        if (context == null) {
            return false;
        }
        File dataDirectory = getStorage(context);
        File localfile = new File(dataDirectory, filename);
        // A file that is already missing counts as deleted, so true means the file is gone, not
        // that this call removed it.
        return !localfile.exists() || localfile.delete();
    }

    /**
     * Create Output Stream to save data in an internal file.
     *
     * @param context  : Android context.
     * @param filename : filename where to save data
     * @return FileOutputStream used to save data in internal file
     */
    public static OutputStream createOutputStream(final Context context, final String filename) {
        // There is no context check here. With a null context getStorage returns null, and
        // File(null, name) treats filename as a plain path.
        File dataDir = getStorage(context);
        File localfile = new File(dataDir, filename);

        FileOutputStream fos = null;

        try {
            // A FileOutputStream opened this way truncates any existing file. On failure this
            // returns null instead of throwing, so the caller must null-check the stream and close
            // it.
            fos = new FileOutputStream(localfile);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "Exception " + e);
        }
        return fos;
    }

    /**
     * Create the InputStream to read data from internal file.
     *
     * @param context  : Android context.
     * @param filename : filename to read data from
     * @return FileInputStream used to read data in internal file
     */
    public static InputStream createInputStream(final Context context, final String filename) {
        File dataDir = getStorage(context);
        File localfile = new File(dataDir, filename);
        Log.d(TAG, "Reading local file : " + localfile.getAbsolutePath());

        FileInputStream fis = null;

        try {
            // Returns null when the file is missing or cannot be opened; the caller must
            // null-check the stream and close it.
            fis = new FileInputStream(localfile);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "Exception " + e);
        }
        return fis;
    }

    /**
     * Check if the specify file exists.
     *
     * @param context  : Android context.
     * @param filename : the name of the file
     * @return true if the file exists, false otherwise
     */
    public static boolean exists(final Context context, final String filename) {
        // A null filename returns false instead of reaching new File(dir, null), which would
        // throw.
        if (context == null || filename == null) {
            return false;
        }
        File dataDir = getStorage(context);
        File localfile = new File(dataDir, filename);
        return localfile.exists();
    }

    /**
     * Get time of last modification of specified file.
     *
     * @param context  : Android context.
     * @param filename : name of the file
     * @return last modified in milliseconds
     */
    public static long getLastModified(final Context context, final String filename) {
        if (context == null) {
            // -1 means a null context or a missing file. Otherwise the value is milliseconds since
            // the epoch.
            return -1;
        }
        long lastModified = -1;
        File dataDir = getStorage(context);

        File localfile = new File(dataDir, filename);

        if (localfile.exists()) {
            lastModified = localfile.lastModified();
        }
        return lastModified;
    }
}
