/*
 * Wraps a java.io.File behind IFileDescriptor, so callers such as the FAQ index can handle local
 * folders the same way as bundled assets. Most methods forward to File and return null or false
 * when no File is wrapped; a null File can only come from the File-argument constructor. getChild
 * and listFiles wrap their results in new descriptors.
 */
package com.orange.grd.crccontentmanager.impl;

import com.orange.grd.crccontentmanager.IFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LocalFileDescriptor implements IFileDescriptor {

    private static final long serialVersionUID = 3780530737895864410L;

	private final File mFile;

    public LocalFileDescriptor(String path) {
        mFile = new File(path);
    }

    public LocalFileDescriptor(LocalFileDescriptor localFileDescriptor, String name) {
        mFile = new File(localFileDescriptor.getFile(), name);
    }

    public LocalFileDescriptor(File file) {
        mFile = file;
    }

    @Override
    public Boolean isDirectory() {
        // Returns a boxed Boolean that is null when no File is wrapped, so unboxing that result
        // throws NullPointerException.
        return mFile != null ? mFile.isDirectory() : null;
    }

    @Override
    public IFileDescriptor getChild(String name) {
        return new LocalFileDescriptor(this, name);
    }

    @Override
    public FileInputStream getFileInputStream() throws FileNotFoundException {
        // Throws FileNotFoundException for a missing file or a directory; the caller owns and must
        // close the stream.
        return new FileInputStream(mFile);
    }

	@Override
	public InputStream getInputStream() throws FileNotFoundException {
		return getFileInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws FileNotFoundException {
		// FileOutputStream truncates an existing file or creates a missing one, but never creates
		// missing parent folders.
		return new FileOutputStream(mFile);
	}
	
    @Override
    public String getPath() {
        return mFile != null ? mFile.getPath() : null;
    }

    @Override
    public boolean canWrite() {
        return mFile != null ? mFile.canWrite() : false;
    }

    @Override
    public boolean exists() {
        return mFile != null ? mFile.exists() : false;
    }
    
    @Override
    public String getAbsolutePath() {
    	return mFile != null ? mFile.getAbsolutePath() : null;
    }

    @Override
    public boolean mkdir() {
    	return mFile != null ? mFile.mkdir() : false;
    }

    @Override
    public boolean mkdirs() {
    	return mFile != null ? mFile.mkdirs() : false;
    }
    
    @Override
    public IFileDescriptor[] listFiles() {
    	IFileDescriptor[] descriptors = null;
    	
    	if (mFile != null) {
	    	File[] files = mFile.listFiles();
	    	
	    	// File.listFiles returns null for a non-directory or on an I/O error, and that null is
	    	// passed through unchanged; an empty directory instead yields an empty array.
	    	if (files == null) {
	    		return null;
	    	}
	    	descriptors = new IFileDescriptor[files.length];
	    	
	    	int i = 0;
	    	for (File nextFile : files) {
	    		descriptors[i++] = new LocalFileDescriptor(nextFile.getPath());
	    	}
    	}
    	
    	return descriptors;
    }

    @Override
    public boolean delete() {
        return mFile != null ? mFile.delete() : false;
    }

    @Override
    public String getName() {
        return mFile != null ? mFile.getName() : null;
    }

    @Override
    public boolean createNewFile() throws IOException {
        return (mFile != null) ? mFile.createNewFile() : false;
    }

    /**
     * Lets the child constructor reach the parent's File without exposing it through the
     * interface.
     */
    private File getFile() {
        return mFile;
    }
}
