/*
 * Smooths a value stream: each correct call blends a prediction from the previous output with the
 * new measurement.
 */
package com.orange.mylivebox.fr.gui.smartwifi.walk

// One-dimensional Kalman-style filter used to smooth the Z axis readings
class WalkingZFilter(private val mF: Float, private val mH: Float, private val mMeasureNoise: Float, private val mEnvNoise: Float) {

    private var mCorrectedValue: Float = 0f
    private var mCovariance: Float = 0.1f

    fun init(parInitialValue: Float, parInitialCovariance: Float) {
        mCorrectedValue = parInitialValue
        mCovariance = parInitialCovariance
    }

    fun correct(parMeasuredValue: Float): Float {

        val predictValue: Float = mF * mCorrectedValue
        val predictCovariance: Float = (mF * mCovariance * mF) + mMeasureNoise

        // With mF and mH at 1, the first call gives gain 0.11/0.1125 ≈ 0.978 and covariance about
        // 0.0024, so later measurements count less.
        val kalmanGain = predictCovariance * mH / (mH * predictCovariance * mH + mEnvNoise)

        mCorrectedValue = predictValue + kalmanGain * (parMeasuredValue - (mH * predictValue))
        mCovariance = predictCovariance * (1 - kalmanGain * mH)

        return mCorrectedValue
    }

}
