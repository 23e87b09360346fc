/*
 * Callbacks reporting how global startup authentication ended: success, failure with a help id,
 * cancellation or plain failure.
 */
package com.orange.mylivebox.fr.process.authentication;

public interface IStartupControllerListener {
    void onGlobalAuthenticationSuccess();

    void onGlobalAuthenticationFailureDispHelp(final int helpId);

    void onGlobalAuthenticationCancelled();

    void onGlobalAuthenticationFailure();
}
