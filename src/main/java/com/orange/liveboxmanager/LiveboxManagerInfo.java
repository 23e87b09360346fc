package com.orange.liveboxmanager;

/**
 * <p>
 * This class is representing the basic information about the LiveboxManager library.
 * This mean that when displaying LiveboxManager version to users, this is where you can get code version and revision
 *
 */
final public class LiveboxManagerInfo  {


    /** the version of LiveboxManager Library */
    private static final String VERSION_NUMBER =    "%VERSION_NUMBER%";

    /** the revision of this build of the android library */
    private static final String REVISION_NUMBER =    "%REVISION_NUMBER%";


    /** @return the version of the library liveboxmanager. */
    public String getVersion() { return VERSION_NUMBER; }

    /** @return the revision of the library liveboxmanager. */
    public String getRevision() { return REVISION_NUMBER; }

}
