/*
 * Detects walking from accelerometer Z-axis readings and reports it to a listener. After
 * startMonitoring registers it, each sensor event runs its Z value through three chained smoothing
 * filters. The jump between consecutive filtered values then decides the report, until
 * stopMonitoring unregisters it.
 */
package com.orange.mylivebox.fr.gui.smartwifi.walk

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class WalkingMonitor (private val mSensorManager: SensorManager, private val mWalkingListener: IWalkingListener) : SensorEventListener {

    private val mAccelerometer: Sensor
    /**
     * Three filters in series, each smoothing the output of the one before.
     */
    private val filterCascade0: WalkingZFilter = WalkingZFilter(1f, 1f, 0.01f, 0.0025f)
    private val filterCascade1: WalkingZFilter = WalkingZFilter(1f, 1f, 0.01f, 0.0025f)
    private val filterCascade2: WalkingZFilter = WalkingZFilter(1f, 1f, 0.01f, 0.0025f)

    private var mInactivityCount: Int = 0
    /**
     * Starts at 0, so the first event can never report walking.
     */
    private var lastCorrectedZ: Float = 0f

    interface IWalkingListener {
        fun isWalking(parIsWalking: Boolean)
    }

    companion object {
        private var Z_AXIS_DATA = 2
        private var WALK_THRESHOLD_AMPLITUDE = 1f
        private var WALK_THRESHOLD_INACTIVITY = 10
    }

    init {
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    fun startMonitoring() {
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI)
    }

    fun stopMonitoring() {
        mSensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(parEvent: SensorEvent) {
        if (parEvent.sensor.type == Sensor.TYPE_ACCELEROMETER) {

            val zValue: Float = parEvent.values[Z_AXIS_DATA]
            val filter0: Float = filterCascade0.correct(zValue)
            val filter1: Float = filterCascade1.correct(filter0)
            val filter2: Float = filterCascade2.correct(filter1)

            // A jump above 1 in the filtered Z between events means movement; the comparison only
            // runs once the previous filtered value is positive.
            if (lastCorrectedZ > 0 && Math.abs(filter2 - lastCorrectedZ) > WALK_THRESHOLD_AMPLITUDE) {
                mInactivityCount = 0
                mWalkingListener.isWalking(true)
            } else if (mInactivityCount <= WALK_THRESHOLD_INACTIVITY) {
                mInactivityCount++
            } else {
                mWalkingListener.isWalking(false)
            }

            lastCorrectedZ = filter2
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }

}
