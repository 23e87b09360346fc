package com.orange.grd.crccontentmanager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * IFileDescriptor is a simple specification made to avoid specific implementation of a file descriptor. The main goal
 * is to allow use of different file sources (e.g. assets and file system can be used together).
 */
public interface IFileDescriptor extends Serializable {

    /**
     * Return a boolean to know if the file descriptor is a directory
     *
     * @return true if the file descriptor is a directory
     */
    Boolean isDirectory();

    /**
     * Return a IFileDescriptor object to a child of given file descriptor. The implementation depend of the specific IFileDescriptor implementation
     *
     * @param child a String object to the file or folder name
     * @return a IFileDescriptor object on the current file descriptor and for the given child name
     */
    IFileDescriptor getChild(String child);

    /**
     * Return a InputStream object to the physical file depending of the implementation.
     * It could return null if the handled file doesn't exist
     *
     * @return a InputStream object on the physical file described by the current file descriptor
     * @throws FileNotFoundException if the InputStream can not be generated.
     */
    InputStream getInputStream() throws FileNotFoundException;

    /**
     * Return the path of the current file descriptor, path is dependent of the IFileDescriptor. The path will be used
     * in the {@link #getInputStream()} method.
     *
     * @return a String object to the path built by the current IFileDescriptor implementation
     */
    String getPath();

    /**
     * Return true if the file descriptor points to an existing file.
     *
     * @return Boolean flag that is true only if the file system file pointed by this descriptor exists.
     */
    boolean exists();

    /**
     * Return the absolute path of the given file descriptor.
     *
     * @return a String object on the absolute path corresponding to the given file descriptor
     */
    String getAbsolutePath();

    /**
     * Return the collection of file descriptors for files and directories contained in given directory. If the
     * descriptor does not point to an existing directory then the returned array will be null.
     *
     * @return an IFileDescriptor[] object given the parameter authority
     */
    IFileDescriptor[] listFiles();

    /**
     * Return a string with the name of the file or directory denoted by this file descriptor. This is just the last
     * name in the name's path. Used to escape information from the file's path when no real file system exists.
     *
     * @return a String object for the name of the current file descriptor
     */
    String getName();

    /**
     * Creates an empty file at this path. It returns false when nothing was created, which is
     * always the case for asset descriptors.
     */
    boolean createNewFile() throws IOException;

    /**
     * True only if this descriptor can be written. Asset descriptors always report false.
     */
    boolean canWrite();

    /**
     * Deletes the file or directory. False means nothing was removed.
     */
    boolean delete();

    /**
     * Creates this directory together with any missing parents. mkdir creates only the last level.
     */
    boolean mkdirs();

    boolean mkdir();

    /**
     * Opens a stream that writes to the file. Read-only sources such as assets return null.
     */
    OutputStream getOutputStream() throws FileNotFoundException;

    /**
     * Unlike getInputStream, this is a stream on a real file. Asset descriptors return null here.
     */
    FileInputStream getFileInputStream() throws FileNotFoundException;

}
