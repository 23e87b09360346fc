package com.orange.wispeed;

import com.orange.tools.logger.Logger;

/**
 * Factory used to instantiate objects that will be
 * used to calculate estimations and propose best frequency.
 */
public final class CalculeBilanFactory {
  private static final String LOG_TAG = CalculeBilanFactory.class.getName();

  /**
   * Private so the class only exposes its static factory method.
   */
  private CalculeBilanFactory() {
    // non instantiable
  }

  /**
   * Instantiates a new ICalculeBilan object.
   *
   * @param parCalculeBilanProgressListener the ICalculeBilanProgressListener to be attached to this processor.
   * @return the new ICalculeBilan object
   */
  public static ICalculeBilan getCalculeBilan(final ICalculeBilanProgressListener parCalculeBilanProgressListener) {
    Logger.d(LOG_TAG, "getCalculeBilan(...)entering");
    ICalculeBilan returnedObject = new CalculeBilanWiSpeed(parCalculeBilanProgressListener);

    Logger.d(LOG_TAG, "getCalculeBilan() returning = " + returnedObject.getClass().getName());
    return returnedObject;
  }
}
