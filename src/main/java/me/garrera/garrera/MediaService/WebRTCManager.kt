/*
 * Provides one shared, lazily created manager that only stores a nullable media service type.
 */
package me.garrera.garrera.MediaService

import me.garrera.garrera.utils.MediaService

class WebRTCManager : MediaServiceType {

    override var mediaServiceType: MediaService? = null

    companion object {
        private val TAG = WebRTCManager::class.java.name
        /**
         * The instance is built on first read; lazy is synchronized by default.
         */
        val instance: WebRTCManager by lazy {  Holder.INSTANCE}
    }

    private object Holder {
        val INSTANCE = WebRTCManager()
    }
    
}
