package com.orange.liveboxmanager.business.liveboxes.funbox3

import com.orange.liveboxmanager.business.liveboxes.funbox2step6.FunBox2Step6RequestPerformer

class FunBox3RequestPerformer(lbBaseUrl: String) : FunBox2Step6RequestPerformer(lbBaseUrl) {

    init {
        mCapabilities = FunBox3Capabilities()
    }
}
