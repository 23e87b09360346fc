package com.orange.mylivebox.fr.process;

/**
 * The required interface that all classes that want to be notified when the authentication process
 * is complete must implement.
 *
 */
public interface ILiveboxAuthenticationListener {
    /**
     * Called when the authentication process is complete.
     *
     * @param success true if the password entered by the user is valid, false if it is invalid.
     *
     */
    void onLiveboxAuthenticationComplete(boolean success);

    /**
     * Called when the authentication process is cancelled (typically because there is
     * currently no Livebox).
     *
     */
    void onLiveboxAuthenticationCancelled();
}
