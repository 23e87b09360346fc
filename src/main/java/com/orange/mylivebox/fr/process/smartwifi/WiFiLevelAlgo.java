package com.orange.mylivebox.fr.process.smartwifi;

import java.util.ArrayList;

/**
 * Algorithme de calcul de la distance de l'utilisateur (ou de son smartphone), par rapport à la Livebox.
 *
 */
public class WiFiLevelAlgo implements IWiFiLevelAlgo {

	/**
	 * Valeur par défaut (nominale) du nombre d'échantillons de RSSI (en dB) utilisés pour calculer la moyenne.
	 */
	private static final int MAX_AVERAGE_SIZE = 4;

	/**
	 * Valeur par défaut (nominale) de l'offset externe appliqué à la référence 'trop loin' de la bande courante
	 * pour évaluer si la distance est satisfaisante ou non.
	 */
	private static final int OKEXT_FAR_VALUE = 3;

	/**
	 * Valeur par défaut (nominale) de l'offset interne appliqué à la référence 'trop loin' de la bande courante
	 * pour évaluer si la distance est satisfaisante ou non.
	 */
	private static final int OKINT_FAR_VALUE = 0;

	/**
	 * Valeur par défaut (nominale) de l'offset externe appliqué à la référence 'trop près' de la bande courante
	 * pour évaluer si la distance est satisfaisante ou non.
	 */
	private static final int OKEXT_CLOSE_VALUE = 3;

	/**
	 * Valeur par défaut (nominale) de l'offset interne appliqué à la référence 'trop près' de la bande courante
	 * pour évaluer si la distance est satisfaisante ou non.
	 */
	private static final int OKINT_CLOSE_VALUE = 0;

	/**
	 * Niveau RSSI de référence (en dB) en 2.4GHz au-dessus duquel la réception est estimée 'trop près' de la Livebox.
	 */
	private static final int RSSI_MAX_OK_24GHZ_TOO_CLOSE = -60;

	/**
	 * Niveau RSSI de référence (en dB) en 2.4GHz en deça duquel la réception est estimée 'trop loin' de la Livebox.
	 */
	private static final int RSSI_MIN_OK_24GHZ_TOO_FAR = -79;

	/**
	 * Niveau RSSI de référence (en dB) en 5GHz au-dessus duquel la réception est estimée 'trop près' de la Livebox.
	 */
	private static final int RSSI_MAX_OK_5GHZ_TOO_CLOSE = -66;

	/**
	 * Niveau RSSI de référence (en dB) en 5GHz en deça duquel la réception est estimée 'trop loin' de la Livebox.
	 */
	private static final int RSSI_MIN_OK_5GHZ_TOO_FAR = -84;

	/**
	 * The first field is the entry level for TOO_FAR, and the second is the exit level back to
	 * CORRECT.
	 */
	private int mOkFar;
	private int mTooFarOk;

	/**
	 * The first field is the entry level for TOO_CLOSE, and the second is the exit level back to
	 * CORRECT.
	 */
	private int mOkClose;
	private int mTooCloseOk;

	/**
	 * Dernières valeurs de RSSI utilisées pour effectuer une moyenne à un instant 't'.
	 * Cette liste permet de faire varier le nombre de valeurs utiles à la moyenne.
	 */
	private final ArrayList<Integer> mRSSILinkedList = new ArrayList<>();

	private int mVariableAverageSize;

	/**
	 * This stays null until the first addNewRSSI call.
	 */
	private Integer mComputedRSSIAverage;

	/**
	 * Distance courante (variable) de l'IHM, par rapport à la Livebox, déterminée à partir de la moyenne des
	 * valeurs RSSI
	 */
	private TargetDistance mCurrentTargetDistance = TargetDistance.CORRECT;

	private final String mBand;

	/**
	 * Offset interne (en dB) appliqué à la référence 'trop loin' de la Livebox.
	 */
	private int mVariableOKIntFar;
	/**
	 * Offset externe (en dB) appliqué à la référence 'trop loin' de la Livebox.
	 */
	private int mVariableOKExtFar;
	/**
	 * Offset interne (en dB) appliqué à la référence 'trop près' de la Livebox.
	 */
	private int mVariableOKIntClose;
	/**
	 * Offset externe (en dB) appliqué à la référence 'trop près' de la Livebox.
	 */
	private int mVariableOKExtClose;

	public WiFiLevelAlgo(final String bandLabel) {

		// 1 - Partie commune
		mBand = bandLabel;

		// 2 - Partie variable

		// 2.1 - moyenne
		setAverageSize(MAX_AVERAGE_SIZE);

		// 2.2 - associées aux références RSSI
		setOKIntFar(OKINT_FAR_VALUE);
		setOKExtFar(OKEXT_FAR_VALUE);
		setOKIntClose(OKINT_CLOSE_VALUE);
		setOKExtClose(OKEXT_CLOSE_VALUE);

		computeThresholds();
	}

	/**
	 * Incrémente le seuil (dans soustraction) RSSI d'accès à l'indicateur 'OK' des dB entiers passés en argument, et positionne la valeur
	 * adéquate
	 *
	 * @param delta valeur de décalage (en plus ou en moins) du seuil d'accès à l'indicateur 'OK'.
	 */
	@Override
	public void incOKIntFar(final int delta) {
		mVariableOKIntFar = mVariableOKIntFar + delta;
		// No offset goes below zero. A negative offset would move the exit threshold past the
		// entry threshold and remove the hysteresis.
		if (mVariableOKIntFar < 0) {
			mVariableOKIntFar = 0;
		}
		// Thresholds are cached, so every offset change recomputes them before the next sample is
		// judged.
		computeThresholds();
	}

	/**
	 * Incrémente le seuil (dans soustraction) RSSI d'accès à l'indicateur 'OK' des dB entiers passés en argument, et positionne la valeur
	 * adéquate
	 *
	 * @param delta valeur de décalage (en plus ou en moins) du seuil d'accès à l'indicateur 'OK'.
	 */
	@Override
	public void incOKIntClose(final int delta) {
		mVariableOKIntClose = mVariableOKIntClose + delta;
		// The same floor at zero keeps the close thresholds ordered.
		if (mVariableOKIntClose < 0) {
			mVariableOKIntClose = 0;
		}
		computeThresholds();
	}

	/**
	 * Incrémente le seuil (dans soustraction) RSSI d'accès à l'indicateur 'OK' des dB entiers passés en argument, et positionne la valeur
	 * adéquate
	 *
	 * @param delta valeur de décalage (en plus ou en moins) du seuil d'accès à l'indicateur 'OK'.
	 */
	@Override
	public void incOKExtFar(final int delta) {
		mVariableOKExtFar = mVariableOKExtFar + delta;
		if (mVariableOKExtFar < 0) {
			mVariableOKExtFar = 0;
		}
		computeThresholds();
	}

	/**
	 * Incrémente le seuil (dans soustraction) RSSI d'accès à l'indicateur 'OK' des dB entiers passés en argument, et positionne la valeur
	 * adéquate
	 *
	 * @param delta valeur de décalage (en plus ou en moins) du seuil d'accès à l'indicateur 'OK'.
	 */
	@Override
	public void incOKExtClose(final int delta) {
		mVariableOKExtClose = mVariableOKExtClose + delta;
		if (mVariableOKExtClose < 0) {
			mVariableOKExtClose = 0;
		}
		computeThresholds();
	}

	@Override
	public int getOKIntFar() {
		return mVariableOKIntFar;
	}

	@Override
	public int getOKExtFar() {
		return mVariableOKExtFar;
	}

	@Override
	public int getOKIntClose() {
		return mVariableOKIntClose;
	}

	@Override
	public int getOKExtClose() {
		return mVariableOKExtClose;
	}

	@Override
	public int getOkFar() {
		return mOkFar;
	}

	@Override
	public int getOkClose() {
		return mOkClose;
	}

	@Override
	public int getTooCloseOk() {
		return mTooCloseOk;
	}

	@Override
	public int getTooFarOk() {
		return mTooFarOk;
	}

	/**
	 * @param rssiValue la valeur de RSSI à ajouter
	 */
	@Override
	public void addNewRSSI(final Integer rssiValue) {

		// 1 - Ajout de la nouvelle référence
		mRSSILinkedList.add(rssiValue);

		// 2 - Suppression de l'ancienne référence
		while (mRSSILinkedList.size() > mVariableAverageSize) {
			// This is a loop rather than a single removal because incAverageSize may have shrunk
			// the window by several samples. The oldest samples are dropped first.
			mRSSILinkedList.remove(0);
		}

		// 3 - Calcul la moyenne des valeurs RSSI
		mComputedRSSIAverage = computeRSSIBoxAverage();

		// 4 - Nouvelle distance selon cette moyenne ?
		mCurrentTargetDistance = updateCurrentTargetDistance(mComputedRSSIAverage);
	}

	/**
	 * Incrémente le nombre de références RSSI utiles à la détermination de la moyenne, du delta passé en paramètre d'entrée
	 * (sans descendre en dessous d'une seule référence RSSI)
	 *
	 * @param delta quantité de décalage (en plus ou en moins) du nombre de références utiles
	 */
	@Override
	public void incAverageSize(final int delta) {
		// The list itself is trimmed only at the next addNewRSSI. Until then the average still
		// reflects the older, larger window.
		mVariableAverageSize = mVariableAverageSize + delta;
		// A window of zero would empty the list after every add, and the average would then be
		// computed over no samples.
		if (mVariableAverageSize < 1) {
			mVariableAverageSize = 1;
		}
	}

	@Override
	public int getAverageSize() {
		return mVariableAverageSize;
	}

	@Override
	public int getAverage() {
		return mComputedRSSIAverage;
	}

	@Override
	public TargetDistance getCurrentTargetDistance() {
		return mCurrentTargetDistance;
	}

	/**
	 * @return l'indicateur de distance entre l'IHM et la Livebox, par rapport à la valeur RSSI passée en paramètre d'entrée
	 * @param currentRSSI la valeur RSSI
	 */
	private TargetDistance updateCurrentTargetDistance(final Integer currentRSSI) {
		TargetDistance newTargetDistance;
		// The result depends on the current state, which gives hysteresis: leaving a state needs a
		// stricter level than entering it. Example on 2.4 GHz with default offsets: CORRECT
		// becomes TOO_FAR at -82 or below, but TOO_FAR returns to CORRECT only above -79. Averages
		// from -81 to -79 therefore keep the previous state.
		switch (mCurrentTargetDistance) {
		case CORRECT:
			if (currentRSSI <= mOkFar) {
				newTargetDistance = TargetDistance.TOO_FAR;
			} else if (currentRSSI >= mOkClose) {
				newTargetDistance = TargetDistance.TOO_CLOSE;
			} else {
				newTargetDistance = TargetDistance.CORRECT;
			}
			break;
		case TOO_CLOSE:
			if (currentRSSI <= mOkFar) {
				newTargetDistance = TargetDistance.TOO_FAR;

			} else if (currentRSSI <= mTooCloseOk) {
				newTargetDistance = TargetDistance.CORRECT;

			} else {
				newTargetDistance = TargetDistance.TOO_CLOSE;
			}
			break;
		case TOO_FAR:
			if (currentRSSI >= mOkClose) {
				newTargetDistance = TargetDistance.TOO_CLOSE;
			} else if (currentRSSI > mTooFarOk) {
				newTargetDistance = TargetDistance.CORRECT;

			} else {
				newTargetDistance = TargetDistance.TOO_FAR;
			}
			break;
		// UNDEFINED reaches this branch and becomes TOO_FAR.
		default:
			newTargetDistance = TargetDistance.TOO_FAR;
			break;
		}
		return newTargetDistance;
	}

	/**
	 * Calcul des seuils associés aux valeurs RSSI
	 */
	private void computeThresholds() {
		mOkFar = computeOKFar();
		mTooFarOk = computeTooFarOK();
		mOkClose = computeOKClose();
		mTooCloseOk = computeTooClose();
	}

	/**
	 * Représente le niveau de RSSI au-dessus duquel l'utilisateur passe 'trop près' de la Livebox
	 *
	 * @return la valeur associée
	 */
	private int computeOKClose() {
		int okClose;
		// Any band label other than g24 and g5 sets every threshold to -1.
		if (mBand.contentEquals("g24")) {
			// Example on 2.4 GHz: -60 + 3 = -57. The external offset raises the level needed to
			// enter TOO_CLOSE.
			okClose = RSSI_MAX_OK_24GHZ_TOO_CLOSE + mVariableOKExtClose;
		} else if (mBand.contentEquals("g5")) {
			okClose = RSSI_MAX_OK_5GHZ_TOO_CLOSE + mVariableOKExtClose;
		} else { // ajouter codes accès autres bandes (théoriques : 60...), s'il s'en trouve.
			okClose = -1;
		}
		return okClose;
	}

	/**
	 * Représente le niveau de RSSI en dessous duquel l'utilisateur, trop près de la Livebox, revient à une distance correcte
	 *
	 * @return la valeur associée
	 */
	private int computeTooClose() {
		int tooClose;
		if (mBand.contentEquals("g24")) {
			// Example: -60 - 0 = -60. The internal offset lowers the level needed to leave
			// TOO_CLOSE.
			tooClose = RSSI_MAX_OK_24GHZ_TOO_CLOSE - mVariableOKIntClose;
		} else if (mBand.contentEquals("g5")) {
			tooClose = RSSI_MAX_OK_5GHZ_TOO_CLOSE - mVariableOKIntClose;
		} else { // ajouter codes accès autres bandes (théoriques : 60...), s'il s'en trouve.
			tooClose = -1;
		}
		return tooClose;
	}

	/**
	 * Représente le niveau de RSSI en dessous duquel l'utilisateur passe 'trop loin' de la Livebox
	 *
	 * @return la valeur associée
	 */
	private int computeOKFar() {
		int okFar;
		if (mBand.contentEquals("g24")) {
			// Examples: -79 - 3 = -82 on 2.4 GHz and -84 - 3 = -87 on 5 GHz.
			okFar = RSSI_MIN_OK_24GHZ_TOO_FAR - mVariableOKExtFar;
		} else if (mBand.contentEquals("g5")) {
			okFar = RSSI_MIN_OK_5GHZ_TOO_FAR - mVariableOKExtFar;
		} else { // ajouter codes accès autres bandes (théoriques : 60...), s'il s'en trouve.
			okFar = -1;
		}
		return okFar;
	}

	/**
	 * Seuil critique de trop loin
	 *
	 * @return la valeur associée
	 */
	private int computeTooFarOK() {
		int tooFarOk;
		if (mBand.contentEquals("g24")) {
			// Example on 2.4 GHz: -79 + 0 = -79. A TOO_FAR average must exceed this to become
			// CORRECT.
			tooFarOk = RSSI_MIN_OK_24GHZ_TOO_FAR + mVariableOKIntFar;
		} else if (mBand.contentEquals("g5")) {
			tooFarOk = RSSI_MIN_OK_5GHZ_TOO_FAR + mVariableOKIntFar;
		} else { // ajouter codes accès autres bandes (théoriques : 60...), s'il s'en trouve.
			tooFarOk = -1;
		}
		return tooFarOk;
	}

	/**
	 * @return la moyenne des valeurs de RSSI
	 */
	private Integer computeRSSIBoxAverage() {
		float sum = 0;
		for (Integer rssi : mRSSILinkedList) {
			sum += rssi;
		}
		// The list is never empty here, because a sample is added before trimming and the window
		// is at least one. Example: -70, -71, -72 and -71 sum to -284, so the average is -71.
		final float average = sum / mRSSILinkedList.size();
		// Halves round upward, so -70.5 becomes -70.
		return Math.round(average);
	}

	/**
	 * Initialisation du nombre de références utiles à la détermination de la moyenne.
	 *
	 * @param averageSize le nombre souhaité de références
	 */
	protected void setAverageSize(final int averageSize) {
		mVariableAverageSize = averageSize;
	}

	/**
	 * Initialisation de l'offset externe d'accès à l'indicateur OK à applique aux valeurs de RSSI
	 *
	 * @param okExtFarValue l'offset souhaité
	 */
	protected void setOKExtFar(final int okExtFarValue) {
		mVariableOKExtFar = okExtFarValue;
		computeThresholds();
	}

	/**
	 * Initialisation de l'offset externe d'accès à l'indicateur OK à applique aux valeurs de RSSI
	 *
	 * @param okExtCloseValue l'offset souhaité
	 */
	protected void setOKExtClose(final int okExtCloseValue) {
		mVariableOKExtClose = okExtCloseValue;
		computeThresholds();
	}

	/**
	 * Initialisation de l'offset interne d'accès à l'indicateur OK à applique aux valeurs de RSSI
	 *
	 * @param okIntCloseValue l'offset souhaité
	 */
	protected void setOKIntClose(final int okIntCloseValue) {
		mVariableOKIntClose = okIntCloseValue;
		computeThresholds();
	}

	/**
	 * Initialisation de l'offset interne d'accès à l'indicateur OK à applique aux valeurs de RSSI
	 *
	 * @param okIntFarValue l'offset souhaité
	 */
	protected void setOKIntFar(final int okIntFarValue) {
		mVariableOKIntFar = okIntFarValue;
		computeThresholds();
	}
}
