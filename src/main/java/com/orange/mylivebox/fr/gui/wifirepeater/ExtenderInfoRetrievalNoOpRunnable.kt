/*
 * A Runnable that does nothing when run, kept as one shared object.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

object ExtenderInfoRetrievalNoOpRunnable : Runnable {
    override fun run() {
        // nothing
    }
}
