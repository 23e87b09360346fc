package com.orange.liveboxmanager.business;

import com.orange.liveboxmanager.business.datamodel.LiveboxSessionCredentials;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;

/**
 * Livebox factory interface.
 * This is the interface to be used to get a Livebox.
 */
public interface ILiveboxFactory {

    /**
     * Create a new Livebox.
     *
     * @param ip Livebox address.
     * @param liveboxType {@link com.orange.liveboxmanager.business.liveboxes.ILivebox.LiveboxType} of Livebox.
     * @see LiveboxFactory#isSupported(ILivebox.LiveboxType)
     *
     * @return {@link com.orange.liveboxmanager.business.liveboxes.ILivebox}
     */
    ILivebox getLivebox(String ip, ILivebox.LiveboxType liveboxType);

    /**
     * Create a new Livebox.
     * <p>See {@link #getLivebox(String, ILivebox.LiveboxType)} for details.</p>
     *
     * @param ip Livebox address.
     * @param liveboxType {@link ILivebox.LiveboxType} of Livebox.
     * @param credentials {@link LiveboxSessionCredentials}
     * @see LiveboxFactory#isSupported(ILivebox.LiveboxType)
     *
     * @return {@link ILivebox}
     */
    ILivebox getLivebox(String ip, ILivebox.LiveboxType liveboxType, LiveboxSessionCredentials credentials);

    /**
     * Check if this factory will be able to create such Livebox type.
     *
     * @param liveboxType {@link ILivebox.LiveboxType} of Livebox.
     *
     * @return: true if this Livebox type is supported.
     */
    boolean isSupported(ILivebox.LiveboxType liveboxType);
}
