package com.orange.labs.mrusagequality.persistance;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper class to handle persistence.
 *
 */
public final class StorageUtils {

    /**
     * Debug tag
     */
    public static final String TAG = "StorageUtils";

    /**
     * Private constructor
     */
    private StorageUtils() {
    }

    /**
     * Get the internal cache directory.
     *
     * @param context Application context
     * @return The cache directory
     */
    public static File getInternalStorage(final Context context) {

        // A null context returns null. new File(null, name) then resolves the name on its own,
        // outside the cache directory.
        if (context == null) {
            return null;
        }

        return context.getCacheDir();
    }

    /**
     * Get the internal files directory.
     *
     * @param context Application context
     * @return The files directory
     */
    public static File getStorage(final Context context) {

        if (context == null) {
            return null;
        }

        return context.getFilesDir();
    }

    /**
     * Delete asked filename file.
     *
     * @param context  Application context
     * @param filename Filename to delete
     */
    public static boolean deleteFile(final Context context, final String filename) {
        if (context == null) {
            return false;
        }

        final File dir = getStorage(context);
        final File file = new File(dir, filename);

        // A file that is already absent counts as deleted, so repeated calls return true.
        if (!file.exists()) {
            return true;
        }

        // Returns false when the delete fails, for example on a non-empty directory.
        return file.delete();
    }

    /**
     * Create an OutputStream to write to a file.
     *
     * @param context  Application context
     * @param filename Filename
     * @return An OutputStream
     */
    public static OutputStream createOutputStream(final Context context, final String filename) {
        final File dir = getStorage(context);
        final File file = new File(dir, filename);

        OutputStream fos = null;
        try {
            // Creates or truncates the file, and the caller must close the returned stream. A
            // FileNotFoundException is only logged and null is returned.
            fos = new FileOutputStream(file);
        } catch (final FileNotFoundException e) {
            Log.d(TAG, String.format("Exception %s", e));
        }

        return fos;
    }

    /**
     * Create an InputStram to read from a file.
     * <p/>
     * /!\ Do not forget to close the stream.
     *
     * @param context  Application context
     * @param filename Filename
     * @return An InputStream
     */
    public static InputStream createInputStream(final Context context, final String filename) {
        final File dir = getStorage(context);
        final File file = new File(dir, filename);

        Log.d(TAG, String.format("Reading local file : %s", file.getAbsolutePath()));
        InputStream fis = null;
        try {
            // Returns null when the file is missing or cannot be opened, so check before reading.
            fis = new FileInputStream(file);
        } catch (final FileNotFoundException e) {
            Log.d(TAG, String.format("Exception %s", e));
        }

        return fis;
    }

    /**
     * Tells whether or not a file exists on the local storage.
     *
     * @param context  Application context
     * @param filename Filename to look for
     * @return True if filename exists, else false.
     */
    public static boolean exists(final Context context, final String filename) {
        // A null context or null filename reports false instead of throwing.
        if (context == null || filename == null) {
            return false;
        }

        final File dir = getStorage(context);
        final File file = new File(dir, filename);

        return file.exists();
    }

    /**
     * Returns the time that the file was last modified.
     *
     * @param context  Application context
     * @param filename Filename to look for
     * @return A long value representing the time the file was last modified, measured in milliseconds since the
     * epoch (00:00:00 GMT, January 1, 1970)
     */
    public static long getLastModified(final Context context, final String filename) {
        if (context == null) {
            return -1;
        }

        final File dir = getStorage(context);
        final File file = new File(dir, filename);

        // -1 marks a missing file or a null context. File.lastModified itself returns 0 on an I/O
        // error.
        return file.exists() ? file.lastModified() : -1;
    }
}
