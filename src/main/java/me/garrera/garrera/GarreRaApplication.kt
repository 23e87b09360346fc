package me.garrera.garrera

import android.app.Application

/**
 * application level class
 */
open class GarreRaApplication : Application() {

    companion object {
        private val TAG = GarreRaApplication::class.java.name
    }

    private lateinit var garreRa: GarreRa

    /**
     * Subclasses overriding onCreate must call super so GarreRa receives its context.
     */
    override fun onCreate() {
        super.onCreate()

        initGarreRa()
    }

    /**
     * initialize the garreRa singleton
     */
    private fun initGarreRa() {
        garreRa = GarreRa
        // Passing the Application means GarreRa's context outlives any single activity.
        garreRa.setContext(this)
    }
}
