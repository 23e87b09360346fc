/*
 * Forwards the captured authentication result to the wrapped listener when run.
 */
package com.orange.mylivebox.fr.gui.diagnosis

internal class LiveboxAuthenticationResultRunnable(private val outer: LiveboxAuthenticationListener, private val result: Boolean) : Runnable {

    override fun run() {
        outer.listener.onAuthenticateFinish(result)
    }
}
