package com.orange.grd.crccontentmanager;

import java.util.List;

/**
 * Index of the FAQ content.
 */
public interface IFaqContentIndex {


    /**
     * Return the faq path of given id
     *
     * @param id
     *              the module id to retrieve.
     * 
     * @return the module path if exists.
     */
    public String getPathForFaqId(String id);

    /**
     * Return every faq ids
     *
     * @return the list of ids.
     */
    public List<String> getAllFaqIDs();

    /**
     *
     * Init the content index and update the cache if needed
     *
     */
    public void updateIndex();
    
    /**
     * Return true if the faq Content is correctly initialised
     *
     * @return true if the content is initialised
     */
    public boolean isInitialised();


    /**
     * Get the directory wherein the faq should be updated
     *
     */    
    public IFileDescriptor getUpdateFaqDirRoot();

    /**
     * Get the directory where the embedded faq resides
     *
     */    
    public IFileDescriptor getEmbeddedFaqDirRoot();
}
