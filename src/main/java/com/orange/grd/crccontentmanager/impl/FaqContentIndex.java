/*
 * Builds and answers lookups on two maps from FAQ id to HTML file path: one read from the update
 * folder inside the bundled assets, one from the update folder under the app's private files
 * directory. updateIndex must run before lookups; it rebuilds both maps from scratch and then sets
 * the initialised flag. getPathForFaqId and getAllFaqIDs only read the maps, and a downloaded file
 * wins over a bundled one with the same id. The Application field is set by member injection after
 * construction, so no path method works before that.
 */
package com.orange.grd.crccontentmanager.impl;

import android.app.Application;

import com.orange.grd.crccontentmanager.IFaqContentIndex;
import com.orange.grd.crccontentmanager.IFileDescriptor;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Singleton, so the injector keeps one shared instance whose two maps are the state every caller
 * reads.
 */
@Singleton
public final class FaqContentIndex implements IFaqContentIndex {

    private static final String LOG_TAG = FaqContentIndex.class.getName();

    // This is the root folder for content included as assets, below the assets FAQ folder.
    public static final String EMBEDDED_CONTENT_ROOT = "full_crc_content";
    public static final String ASSET_FAQS_FOLDER = "faqs";

    // This is the root folder for updated content in the local file system.
    public static final String UPDATED_CONTENT_ROOT = "FullContent";

    public static final String UPDATE_FOLDER_NAME = "update";

    /**
     * Set by the member injector after the constructor returns; getAssets and getFilesDir below
     * dereference it, so injection must happen before updateIndex or either root getter runs.
     */
    @Inject
    Application mApplication;

    /**
     * Key is the file name without .html, value is the directory's absolute path, "/", then the
     * full file name; for example help.html maps key help to that path.
     */
    private final Map<String, String> mEmbeddedContentIndex;
    private final Map<String, String> mUpdatedContentIndex;

    /**
     * Becomes true on the first updateIndex and is never reset.
     */
    private boolean mIsInitialised;

    public FaqContentIndex() {
        mEmbeddedContentIndex = new HashMap<String, String>();
        mUpdatedContentIndex = new HashMap<String, String>();
        mIsInitialised = false;
    }

    @Override
    public boolean isInitialised() {
        return mIsInitialised;
    }

    @Override
    public void updateIndex() {
        // Both maps are cleared and refilled before the flag is set, so isInitialised true means
        // both have been built at least once.
        buildEmbeddedContentIndex();
        buildUpdatedContentIndex();

        mIsInitialised = true;
    }

    @Override
    public String getPathForFaqId(String faqId) {
        String faqPath;

        // Download version take precedence
        if (mUpdatedContentIndex.containsKey(faqId)) {
            faqPath = mUpdatedContentIndex.get(faqId);
        } else if (mEmbeddedContentIndex.containsKey(faqId)) {
            faqPath = mEmbeddedContentIndex.get(faqId);
        } else {
            // An unknown id, or any id before updateIndex has run, lands here, so callers must
            // handle a null path.
            faqPath = null;
            Logger.w(LOG_TAG, "Could not return faq " + faqId + ", returning null content");
        }

        return faqPath;
    }

    @Override
    public List<String> getAllFaqIDs() {

        List<String> returnList;
        // Returns null rather than an empty list when both maps are empty, for example before
        // updateIndex.
        if(mUpdatedContentIndex.size() > 0 || mEmbeddedContentIndex.size() > 0) {
            returnList = new ArrayList<String>();

            // Put the ones from updated content first, they are "newer"
            returnList.addAll(mUpdatedContentIndex.keySet());

            // Add the embedded ones
            Iterator<String> iterator = mEmbeddedContentIndex.keySet().iterator();
            while (iterator.hasNext()) {
                String candidateId = iterator.next();
                // Is candidate not present already ?
                if(!returnList.contains(candidateId)) {
                    returnList.add(candidateId);
                }
            }

        } else {
            // No content at all
            returnList = null;
        }

        return returnList;
    }

    @Override
    public IFileDescriptor getEmbeddedFaqDirRoot() {
        IFileDescriptor embeddedContentPath = null;

        try {
            // Returns the bundled root faqs/full_crc_content; if the asset manager is missing, the
            // exception is logged and null is returned.
            embeddedContentPath = new AndroidAssetFileDescriptor(mApplication.getAssets(), ASSET_FAQS_FOLDER + "/" + EMBEDDED_CONTENT_ROOT);
        } catch (AndroidAssetFileDescriptor.MissingAssetManagerException e) {
            Logger.e(LOG_TAG, e.getClass().getSimpleName()+ " exception caught", e);
        }

        return embeddedContentPath;
    }

    @Override
    public IFileDescriptor getUpdateFaqDirRoot() {
        IFileDescriptor updatedContentPath;
        // getUpdatedFaqDir appends "/update" to this same string, so the indexed folder sits
        // directly below this root.
        String updatedContentPathString = mApplication.getFilesDir().getAbsolutePath() + ASSET_FAQS_FOLDER + "/" + UPDATED_CONTENT_ROOT;
        updatedContentPath = new LocalFileDescriptor(updatedContentPathString);
        Logger.v(LOG_TAG, "FAQ directory in local file system is "+ updatedContentPath.getAbsolutePath());
        return updatedContentPath;
    }

    private IFileDescriptor getEmbeddedFaqDir() {
        IFileDescriptor embeddedContentUpdatePath = null;

        try {
            // Indexes faqs/full_crc_content/update within the app's assets.
            embeddedContentUpdatePath = new AndroidAssetFileDescriptor(mApplication.getAssets(), ASSET_FAQS_FOLDER + "/" + EMBEDDED_CONTENT_ROOT + "/" + UPDATE_FOLDER_NAME);
        } catch (AndroidAssetFileDescriptor.MissingAssetManagerException e) {
            Logger.e(LOG_TAG, e.getClass().getSimpleName()+ " exception caught", e);
        }

        return embeddedContentUpdatePath;
    }

    private IFileDescriptor getUpdatedFaqDir() {
        IFileDescriptor updatedContentPath;
        String updatedContentPathString = mApplication.getFilesDir().getAbsolutePath() + ASSET_FAQS_FOLDER + "/" + UPDATED_CONTENT_ROOT + "/" + UPDATE_FOLDER_NAME;
        updatedContentPath = new LocalFileDescriptor(updatedContentPathString);
        Logger.v(LOG_TAG, "FAQ directory in local file system is "+ updatedContentPath.getAbsolutePath());
        return updatedContentPath;
    }

    private void buildEmbeddedContentIndex() {
        IFileDescriptor embeddedContentPath = getEmbeddedFaqDir();

        // Cleared before the null check, so a failed asset lookup leaves the map empty rather than
        // holding entries from the previous build.
        mEmbeddedContentIndex.clear();

        if (embeddedContentPath != null) {
            mEmbeddedContentIndex.putAll(buildIndexFromContentAtPath(embeddedContentPath));

            Logger.v(LOG_TAG, "Found " + mEmbeddedContentIndex.size() + " entries in embedded content.");
        }
    }

    private void buildUpdatedContentIndex() {
        IFileDescriptor updatedContentPath = getUpdatedFaqDir();

        // If mkdirs fails, its result is ignored; exists stays false and
        // buildIndexFromContentAtPath then returns an empty map.
        if (!updatedContentPath.exists()) {
            updatedContentPath.mkdirs();
        }

        // The maps are final fields, so their contents are replaced in place rather than the maps
        // being reassigned.
        mUpdatedContentIndex.clear();
        mUpdatedContentIndex.putAll(buildIndexFromContentAtPath(updatedContentPath));

        Logger.v(LOG_TAG, "Found " + mUpdatedContentIndex.size() + " entries in updated content.");
    }

    private Map<String, String> buildIndexFromContentAtPath(IFileDescriptor path) {
        Map<String, String> atPathIndex = new HashMap<String, String>();

        // Only direct children are scanned; subfolders and files without a case-sensitive .html
        // suffix are skipped.
        if(path.exists()) {
            IFileDescriptor[] allEntries = path.listFiles();
            if ((allEntries != null) && (allEntries.length > 0)) {
                for (IFileDescriptor entry : allEntries) {
                    String entryName = entry.getName();

                    // lastIndexOf removes only the final extension, so a.html.html gives key
                    // a.html and faq42.html gives faq42.
                    if (entryName.endsWith(".html")) {
                        // Lop off the extension
                        atPathIndex.put(entryName.substring(0, entryName.lastIndexOf(".html")), path.getAbsolutePath() + "/" + entryName);
                    }
                }
            }
        }

        return atPathIndex;
    }
}
