package com.orange.mylivebox.fr.gui.wifirepeater.walk

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Utilise un accéléromètre pour détecter si l'utilisateur est entrain de se déplacer avec son téléphone, ou s'il est immobile.
 */
 @Suppress("JoinDeclarationAndAssignment")
class WalkingMonitor(private val mSensorManager: SensorManager, private val mWalkingListener: IWalkingListener) : SensorEventListener {
    /**
     * Représente l'accéléromètre.
     */
    private val mAccelerometer: Sensor

    /**
     * Les 3 filtres utilisés pour corriger la donnée brute de l'accéléromètre.
     */
    private val filterCascade0 = WalkingZFilter(1.0f, 1.0f, 0.01f, 0.0025f)
    /**
     * The three filters are chained, each smoothing the previous one's output, and each keeps its
     * own state across events.
     */
    private val filterCascade1 = WalkingZFilter(1.0f, 1.0f, 0.01f, 0.0025f)
    private val filterCascade2 = WalkingZFilter(1.0f, 1.0f, 0.01f, 0.0025f)

    /**
     * Contient la dernière donnée corrigée par accéléromètre.
     */
    private var lastCorrectedZ: Float = 0.toFloat()

    /**
     * Compteur permettant de savoir depuis combien d'itération l'accéléromètre est inactif.
     */
    private var mInactivityCount: Int = 0

    init {
        // getDefaultSensor returns null on a device without an accelerometer, and assigning that
        // to this non-null property throws, so construction requires one.
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    /**
     * Lance l'écoute du capteur.
     */
    fun startMonitoring() {
        // Events arrive at the SENSOR_DELAY_UI rate, so the inactivity threshold counts events,
        // not time.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI)
    }

    /**
     * Stop l'écoute du capteur.
     */
    fun stopMonitoring() {
        // This removes the listener from every sensor it is registered on.
        mSensorManager.unregisterListener(this)
    }

    /**
     * Callback du SensorManager qui contient les nouvelles données.
     * @param parEvent Event contenant les nouvelles données.
     */
    override fun onSensorChanged(parEvent: SensorEvent) {
        val sensor: Sensor = parEvent.sensor
        if (sensor.type == Sensor.TYPE_ACCELEROMETER) {
            // Correction par le filtre de Kalman
            val kalmanFilteredZ = filterCascade2.correct(filterCascade1.correct(filterCascade0.correct(parEvent.values[Z_AXIS_DATA])))
            // The first event sees lastCorrectedZ at 0 and is never compared, and a non-positive
            // previous value never reports walking. A jump over 1.0 between consecutive filtered
            // values reports walking and resets the count.
            if (lastCorrectedZ > 0 && Math.abs(kalmanFilteredZ - lastCorrectedZ) > WALK_THRESHOLD_AMPLITUDE) {
                mInactivityCount = 0
                mWalkingListener.isWalking(true)
            } else if (mInactivityCount > WALK_THRESHOLD_INACTIVITY) {
                mWalkingListener.isWalking(false)
            } else {
                mInactivityCount++
            }
            // On sauvegarde la dernière donnée corrigée.
            lastCorrectedZ = kalmanFilteredZ
        }
    }

    /**
     * Callback du SensorManager en cas de changement de précision de l'accéléromètre.
     * Ne prend actuellement pas en compte le changement de précision.
     * @param sensor Représente l'accéléromètre.
     * @param value La nouvelle précision de l'accéléromètre.
     */
    override fun onAccuracyChanged(sensor: Sensor, value: Int) {
        // On ne prend pas en compte le changement de précicion de l'accéléromètre actuellement.
    }

    /**
     * This is called on every qualifying event, not only when the state changes, so repeated
     * values are expected.
     */
    interface IWalkingListener {
        /**
         * Callback appelé par le WalkingMonitor.
         * @param parIsWalking true si l'utilisateur se déplace, false s'il est statique.
         */
        fun isWalking(parIsWalking: Boolean)
    }

    companion object {

        /**
         * Représente l'axe Z des données brutes par l'accéléromètre.
         */
        private val Z_AXIS_DATA = 2

        /**
         * Le seuil d'amplitude minimal permettant de déterminer que l'utilisateur est actif.
         */
        private val WALK_THRESHOLD_AMPLITUDE = 1.0f

        /**
         * Le seuil d'inactivité permettant de déterminer que l'utilisateur est inactif.
         */
        private val WALK_THRESHOLD_INACTIVITY = 10
    }
}
