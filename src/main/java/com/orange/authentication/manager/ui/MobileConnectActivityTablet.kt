/*
 * Overrides findViewCached to look up each view id once with findViewById and keep the result in a
 * map created on first call.
 */
package com.orange.authentication.manager.ui

import android.view.View
import java.util.HashMap

class MobileConnectActivityTablet : MobileConnectActivity() {

    private var viewCache2: HashMap<Int, View?>? = null

    override fun findViewCached(id: Int): View? {
        if(viewCache2==null){
            viewCache2 = HashMap()
        }

        var view = viewCache2!![id]
        // A cached null counts as a miss, so an id with no view is looked up again on every call.
        if(view==null){
            view = findViewById(id)
            viewCache2!![id] = view
        }
        return view
    }
}
