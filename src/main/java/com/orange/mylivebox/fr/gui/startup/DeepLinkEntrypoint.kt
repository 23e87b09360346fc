package com.orange.mylivebox.fr.gui.startup

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle

/**
 * This is the entry point for handling deep-links within the app.
 *
 * This delegates to the startup activity.
 */
class DeepLinkEntrypoint : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //convert intent to redirect to startup activity, rather than the deep-links handler
        val intent = intent.clone() as Intent
        // The clone keeps the deep-link data and extras, so only the target changes and
        // StartupActivity receives the original link.
        intent.component = ComponentName(applicationContext, StartupActivity::class.java.name)
        // Assigning flags replaces any copied from the incoming intent, so startup always runs in
        // a fresh, cleared task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        //redirect (keeping initial intent)
        startActivity(intent)
        finish()
    }

}
