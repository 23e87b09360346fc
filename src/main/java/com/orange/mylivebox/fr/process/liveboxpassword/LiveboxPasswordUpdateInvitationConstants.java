package com.orange.mylivebox.fr.process.liveboxpassword;

import com.orange.mylivebox.fr.utils.properties.Constants;

/**
 * The POJO used to retrieve the configuration parameters.
 */
public class LiveboxPasswordUpdateInvitationConstants implements Constants {
  /**
   * The number of tries before the Livebox password update screen is displayed,
   * except for the first time.
   */
  private final int numberOfTriesBeforeDisplay;
  /**
   * The maximum number of times the Livebox password update screen is displayed.
   */
  private final int maxNumberOfDisplay;
  /**
   * The delay between 2 displays of the screen.
   */
  private final long waitingdelay;
/**
   * The number of tries before the Livebox password update screen is displayed the first time.
   */
  private final int firstDisplayOccurrence;

  /**
   * The class constructor.
   * @param firstDisplayOccurrence The number of tries before the Livebox password update screen is displayed the first time.
   * @param numberOfTriesBeforeDisplay The number of tries before the Livebox password update screen is displayed except for the first time.
   * @param maxNumberOfDisplay The maximum number of times the Livebox password update screen is displayed.
   * @param waitingdelay The delay between 2 displays of the screen.
   */
  LiveboxPasswordUpdateInvitationConstants(final int firstDisplayOccurrence, final int numberOfTriesBeforeDisplay, 
    final int maxNumberOfDisplay, final long waitingdelay) {
	// No range checks are done: zero or negative values are kept as given. The constructor is
	// package-private, so instances come from this package, such as the properties reader.
	this.firstDisplayOccurrence = firstDisplayOccurrence;
    this.numberOfTriesBeforeDisplay = numberOfTriesBeforeDisplay;
    this.maxNumberOfDisplay = maxNumberOfDisplay;
    this.waitingdelay = waitingdelay;
  }

  /**
   * Gets the number of tries before the Livebox password update screen should be displayed.
   *
   * @return the number of tries before the Livebox password update screen should be displayed.
   */
  int getNumberOfTriesBeforeDisplay() {
    // Counted after the first display: the screen returns once this many further tries have
    // passed.
    return numberOfTriesBeforeDisplay;
  }

  /**
   * Gets the maximum number of times the Livebox password update screen is displayed.
   *
   * @return the maximum number of times the Livebox password update screen is displayed.
   */
  int getMaxNumberOfDisplay() {
    return maxNumberOfDisplay;
  }

  /**
   * Gets the delay between 2 displays of the screen.
   *
   * @return the delay between 2 displays of the screen.
   */
  long getWaitingDelay() {
    // Held as a long, unlike the three int counts, and returned exactly as read, with no unit
    // conversion.
    return waitingdelay;
  }

  /**
   * Gets the number of tries before the Livebox password update screen is displayed the first time.
   * 
   * @return the number of tries before the Livebox password update screen is displayed the first time.
   */
	public int getFirstDisplayOccurrence() {
		return firstDisplayOccurrence;
	}
}
