package com.orange.easypairing;

/**
 * Receives step, progress and final result callbacks of one easy-pairing run.
 */
public interface EasyPairingListener {

	/**
	 * Called by the handler
	 * @param step which stage of easy-pairing execution
	 */
	void onEzpStep(int step);

	/**
	 * Called by the handler
	 * @param percent percent of the easy-pairing progression stage
	 */
	void onEzpProgress(int percent);

	/**
	 * Called by the handler
	 * @param result the result of the easy-pairing
	 */
	void onEzpResult(int result);
}
