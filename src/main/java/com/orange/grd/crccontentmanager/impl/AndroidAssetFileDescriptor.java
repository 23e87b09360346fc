package com.orange.grd.crccontentmanager.impl;

import android.content.res.AssetManager;

import com.orange.grd.crccontentmanager.IFileDescriptor;
import com.orange.tools.logger.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementation of the IFileDescriptor interface for assets files. In Android, the asset manager is the one responsible
 * for the asset files access. An instance is then registered and reused for each method call.
 */
public final class AndroidAssetFileDescriptor implements IFileDescriptor {

    static private final String LOG_TAG = AndroidAssetFileDescriptor.class.getName();

    /**
     * Data compatibility marker for the Serializable interface. Increment only if the class changed is not compatible
     * with the older one.
     */
    private static final long serialVersionUID = -6401921274038533321L;

    /**
     * It is the asset folder characters separator. This separator needs to be a slash in order to work fine with the
     * assets management. Hence this value should never be changed.
     */
    private static final char FILE_SEPARATOR = '/';
    /**
     * An Android AssetManager instance, used by all instances of AndroidAssetFileDescriptor.
     */
    private static AssetManager mAssetManager;
    /**
     * The current file path from the Android root folder.
     */
    private String mPath = null;
    /**
     * Indicate if this instance is a created as a directory.
     */
    private boolean mIsDirectory = false;
    /**
     * Indicate if the file descriptor exists.
     */
    private boolean mExists = false;

    /**
     * Basic file descriptor constructor. The parent path must exist as an asset and must be a folder. The file or
     * folder to be read must be a child of the specified folder. The path needs to be resolvable by the user of the
     * instance. E.g. a file named "README.txt" stored in the "Documents" folder can be defined as "Documents/README
     * .txt", and this path only works for the user of this instance.
     *
     * @param newAssetManager The AssetManager instance to register.
     * @param path A String object to the parent asset path. This asset path corresponds also to the parent relative
     *             folder for the child name.
     * @throws MissingAssetManagerException If no AssetManager was registered prior to the call to this constructor.
     * @see #setAssetManager(AssetManager)
     */
    public AndroidAssetFileDescriptor(AssetManager newAssetManager, String path) throws MissingAssetManagerException {
        // The AssetManager is static, so registering here replaces it for every descriptor,
        // including those already built.
        setAssetManager(newAssetManager);
        initInstance(path);
    }

    /**
     * Basic file descriptor constructor based on a parent descriptor. The parent path must exist as an asset and must
     * be a folder. The file or folder to be read must be a child of the specified folder. By using this constructor, we
     * ensure that the file exists if there is no AssetManager error.
     *
     * @param descriptor The parent descriptor.
     * @param name       The relative child name of the parent descriptor. The name must point to an existing file or
     *                   folder.
     * @throws MissingAssetManagerException If no AssetManager was registered prior to the call to this constructor.
     * @see #setAssetManager(AssetManager)
     */
    public AndroidAssetFileDescriptor(AndroidAssetFileDescriptor descriptor, String name)
            throws MissingAssetManagerException {
        // The child path is the parent path, a slash, then the name; for example, "docs" and
        // "a.txt" give "docs/a.txt". Under the empty root path it is the name alone. The child
        // inherits the shared AssetManager.
        initInstance("".equals(descriptor.mPath) ? name : descriptor.mPath + FILE_SEPARATOR + name);
    }

    /**
     * Basic file descriptor constructor. It uses the AssetManager registered through
     * {@link #setAssetManager(AssetManager)} or {@link #AndroidAssetFileDescriptor(AssetManager, String)}.
     * We suppose that a unique instance of AssetManager is needed for the whole application. Hence we unify the
     * registration of this instance in order to reuse it in each constructor call.
     * <p>
     * The parent path must exist as an asset and must be a folder. The file or folder to be read must be a child of the
     * specified folder. The path needs to be resolvable by the user of the instance. E.g. a file named "README.txt"
     * stored in the "Documents" folder can be defined as "Documents/README.txt", and this path only works for the user
     * of this instance.
     *
     * @param path A String object to the parent asset path. This asset path corresponds also to the parent relative
     *             folder for the child name.
     * @throws MissingAssetManagerException If no AssetManager was registered prior to the call to this constructor.
     * @see #setAssetManager(AssetManager)
     */
    public AndroidAssetFileDescriptor(String path) throws MissingAssetManagerException {
        // Throws when no AssetManager has been registered yet through setAssetManager or the other
        // constructor.
        initInstance(path);
    }

    /**
     * Register the AssetManager to this class instances.
     * <p>
     * The register of a {@link AssetManager} instance is mandatory to allow the usage of the class
     * {@link AndroidAssetFileDescriptor}.
     *
     * @param newAssetManager The AssetManager instance shared by all descriptors.
     */
    public static void setAssetManager(AssetManager newAssetManager) {
        // The last call wins for all instances. Passing null makes every later constructor throw.
        mAssetManager = newAssetManager;
    }

    public Boolean isDirectory() {
        return mIsDirectory;
    }

    /**
     * Returns null instead of throwing when no AssetManager is registered. The child name is not
     * checked for existence.
     */
    public IFileDescriptor getChild(String child) {

        AndroidAssetFileDescriptor childFileDescriptor;

        try {
            // Rebuild a new AndroidAssetFileDescriptor object for the current child, considering the authority as
            // the current folder.
            childFileDescriptor = new AndroidAssetFileDescriptor(this, child);

        } catch (MissingAssetManagerException e) {
            // An exception has occurred. The AssetManager seems to be not registered.
            Logger.w(LOG_TAG, "MissingAssetManagerException caught in AndroidAssetFileDescriptor#getChild()");
            childFileDescriptor = null;
        }

        return childFileDescriptor;
    }

    /**
     * Returns null when no AssetManager is registered or when open fails with any IOException
     * other than FileNotFoundException. Only FileNotFoundException reaches the caller, who owns
     * and must close the returned stream.
     */
    public InputStream getInputStream() throws FileNotFoundException {


        InputStream inputStream = null;
        try {
            if (mAssetManager == null) {
                return null;
            }
            inputStream = mAssetManager.open(mPath);
        } catch (FileNotFoundException fileNotFoundException) {
            throw fileNotFoundException;
        } catch (IOException e) {
            Logger.d(LOG_TAG, "IOException received during AssetManager#open() ", e);
        }

        return inputStream;
    }

    public String getPath() {
        return mPath;
    }

    public boolean exists() {
        return mExists;
    }

    /**
     * Assets have no file-system path. For example, "docs/a.txt" is reported as
     * "/android_asset/docs/a.txt".
     */
    public String getAbsolutePath() {
        return "/android_asset/" + mPath;
    }

    /**
     * Returns null if the listing fails or any child cannot be built. An empty listing gives an
     * empty array.
     */
    public IFileDescriptor[] listFiles() {

        IFileDescriptor[] descriptors = null;

        String[] filesList = assetsList();

        if (filesList != null) {
            descriptors = new AndroidAssetFileDescriptor[filesList.length];
            int index = 0;

            try {
                for (String filename : filesList) {
                    // Each child probes its own path by opening a stream, so listing costs one
                    // open per entry.
                    descriptors[index++] = new AndroidAssetFileDescriptor(this, filename);
                }
            } catch (MissingAssetManagerException e) {
                // There is no way to return an exception in an IFileDescriptor implementation. When it is caught,
                // the current loop is broken and null is returned.
                Logger.w(LOG_TAG, "MissingAssetManagerException caught in AndroidAssetFileDescriptor#listFiles()");
                descriptors = null;
            }
        }

        return descriptors;
    }

    /**
     * Return the last filename of the file path.
     * <p>
     * This name represents the last part of the path. The name will not contains entire or relative path information, nor the
     * path separator. The behavior of this method is the same as of the {@link java.io.File#getName() } method.
     * <p>
     * Its main aim is to escape the path management from the other modules and make the {@link IFileDescriptor}
     * interface a bit more independent to a File system.
     *
     * @return the name of the file.
     */
    public String getName() {
        return buildNameFromPath(mPath);
    }

    /**
     * Init this instance. Basic initialisation given a path for the future filedescriptor.
     *
     * @param path A String object to the parent asset path. This asset path corresponds also to the parent relative
     *             folder for the child name.
     */
    private void initInstance(String path) throws MissingAssetManagerException {
        // Verify that the assets manager exists.
        if (mAssetManager == null) {
            // Checked before the path is used, so no descriptor can exist without an AssetManager.
            throw new MissingAssetManagerException();
        }
        mPath = path;
        // mPath has to be set first, because the probe opens that path.
        refreshStatus();
    }

    /**
     * Refresh the status of the current descriptor. The status of the file includes : File existence and File type
     * (directory or not).
     *
     */
    private void refreshStatus() {
        // Every descriptor is marked as existing, whatever the probe below finds. Only the
        // directory flag depends on the probe.
        mExists = true;

        // The assets have no way to check for file existence or file type. We must make some assumptions.
        // The first assumption is: If I can get an input stream then the file exists and it is not a directory.
        InputStream is;

        // A path that opens is a file; any IOException, including FileNotFoundException, marks it
        // as a directory. If getInputStream returns null instead, neither flag changes and
        // mIsDirectory keeps its default of false.
        try {
            is = getInputStream();
            // If is is not null, than mExist is true
            if (is != null) {
                mExists = true;
                mIsDirectory = false;
                // some kind of cleaning, but no direct use.
                is.close();
            }

        } catch (IOException e) {
            // The second assumption is: If the stream cannot be opened, the path is a directory.
            mIsDirectory = true;
        }
    }

    /**
     * Return the list of files contained in the current path. Depending of the current path, this list can be a list of
     * files or a list of folders.
     *
     * @return A String[] object containing all the content files and folders names or <tt>null</tt> when an IOException
     * occurred
     */
    private String[] assetsList() {
        String[] assetsList = null;
        try {
            // A failed listing leaves null, which listFiles passes on as a null array.
            assetsList = mAssetManager.list(mPath);
        } catch (IOException e) {
            // If the list method does not work, then the assetsList returned will be a null object. This object shall
            // be tested by the calling function.
            Logger.w(LOG_TAG, "IOException received during AssetManager#list() ", e);
        }

        return assetsList;
    }


    /**
     * Retrieve the filename based on the file path.
     * <p>
     * This name represents the last part of the path. The name will not contains entire or relative path information, nor the
     * path separator. The behavior of this method is the same as of the {@link java.io.File#getName() } method.
     *
     * @param pathName A String object on the path from which the level is retrieved.
     * @return a String object for the last level of the path.
     * @see java.io.File#getName()
     */
    private String buildNameFromPath(String pathName) {
        // String.split drops trailing empty strings. So "docs/" gives "docs", "" gives "", and a
        // path of only "/" splits to an empty array, making the index lookup throw.
        String name = null;

        // Split the path with the file separator as a reference
        String[] splitName = pathName.split(String.valueOf(FILE_SEPARATOR));

        // Take the last element
        // Ex: ("/first/last").split("/") = ["", "first", "last"]) from which we retrieve the "last" item
        name = splitName[splitName.length - 1];
        return name;
    }


    /**
     * Check if resource is writable. Due to assets immutability, this method always return false.
     *
     * @return false
     */
    public boolean canWrite() {
        return false;
    }

    /**
     * Assets are read-only. Every mutating method below reports failure, and the stream getters
     * return null.
     */
    public boolean createNewFile() throws IOException {
        return false;
    }

    public boolean delete() {
        return false;
    }

    public FileInputStream getFileInputStream() throws FileNotFoundException {
        return null;
    }

    public OutputStream getOutputStream() throws FileNotFoundException {
        return null;
    }

    public boolean mkdir() {
        return false;
    }

    public boolean mkdirs() {
        return false;
    }

    /**
     * Thrown when no AssetManager was registered before creating a descriptor.
     */
    public static final class MissingAssetManagerException extends IOException {

        private static final long serialVersionUID = 5774933369749875218L;

        private static final String EXCEPTION_DEFAULT_MESSAGE = "An Android AssetManager instance must be registered "
                + "before using a " + AndroidAssetFileDescriptor.class.getSimpleName();

        public MissingAssetManagerException() {
            super(EXCEPTION_DEFAULT_MESSAGE);
        }

    }
}
