package com.orange.wispeed;

/**
 * Listener interface that the engine can use to notify the client's progress in computing the best 2.4Ghz channel
 */
public interface ICalculeBilanProgressListener {
    /**
     * Event fired when the progress increases.
     * The estimation of the progress is now using the number of frequencies to scan, assuming each frequency takes the same
     * time to be scan.
     * Also note that we can force 10% or some % to the "conclusion" phase because we always have the same steps at the end
     * @param percentageProgress a Percentage value, normalized between 0% and 100%
     */
    void onCalculeBilanProgressUpdate(int percentageProgress);


}
