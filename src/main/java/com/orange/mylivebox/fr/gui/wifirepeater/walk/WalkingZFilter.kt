package com.orange.mylivebox.fr.gui.wifirepeater.walk

/**
 * Classe correspondant à un filtres de la cascade.
 */
class WalkingZFilter
/**
 * Constructeur de la classe
 * @param mF Opérateur d'évolution du système.
 * @param mH Opérateur d'observation du système.
 * @param mMeasureNoise Niveau de bruit des capteurs.
 * @param mEnvNoise Niveau de bruit de l'environnement.
 */
(private val mF: Float, private val mH: Float, private val mMeasureNoise: Float, private val mEnvNoise: Float) {

    /**
     * Déclenche la correction de la donnée.
     *
     * @param parMeasuredValue La dernière donnée mesurée par le capteur (accéléromètre).
     * @return La donnée corrigée.
     */
    fun correct(parMeasuredValue: Float): Float {
        // This is a one-dimensional Kalman step, where mMeasureNoise is added to the predicted
        // covariance and mEnvNoise enters the gain. With the monitor's values and covariance 0.1,
        // the predicted covariance is 0.11, the gain 0.11/0.1125 ≈ 0.98 and the covariance after ≈
        // 0.0024. The gain then settles near 0.83.
        val predictedValue = mF * mCorrectedValue
        val predictedCovariance = mF * mCovariance * mF + mMeasureNoise
        val K = predictedCovariance * mH / (mH * predictedCovariance * mH + mEnvNoise)
        mCovariance = (1 - K * mH) * predictedCovariance
        // Starting from a corrected value of 0, the first output is about 0.98 times the first
        // measurement.
        mCorrectedValue = predictedValue + K * (parMeasuredValue - mH * predictedValue)
        return mCorrectedValue
    }

    /**
     * Initialise les valeur du filtre
     *
     * @param parInitialValue      La donnée initiale du filtre.
     * @param parInitialCovariance L'écart type initiale du filtre.
     */
    fun init(parInitialValue: Float, parInitialCovariance: Float) {
        this.mCorrectedValue = parInitialValue
        this.mCovariance = parInitialCovariance
    }

    /**
     * Initiale l'écart type du la mesure
     */
    private var mCovariance = .1f
    /**
     * Contient la dernier valeur corrigée sortie par le filtre.
     */
    private var mCorrectedValue: Float = 0.toFloat()
}
