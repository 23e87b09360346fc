package com.orange.mylivebox.fr.process.liveboxpassword.dao;

import java.util.Date;

/**
 * The POJO class used to describe the Livebox password update invitation.
 * It has the following attributes:
 * <ul>
 * <li>The number of tries to change Livebox password</li>
 * <li>The date of the last Livebox password prompt was displayed to the end user</li>
 * <li>The flag indicating the end user never wants to update is Livebox password</li>
 * <li>The number of time the update Livebox password screen was displayed</li>
 * </ul>
 */
public class LiveboxPasswordUpdateInvitation {
  /**
   * The number of tries to change Livebox password.
   */
  private int numberOfTries;
  /**
   * The date of the last Livebox password prompt was displayed to the end user.
   */
  private Date lastDisplayDate;
  /**
   * The flag indicating the end user never wants to update is Livebox password.
   */
  private boolean neverAskAgain;
  /**
   * The number of time the update Livebox password screen was displayed.
   */
  private int numberOfDisplay;

  /**
   * Gets the number of tries to change Livebox password.
   * 
   * @return the number of tries to change Livebox password.
   */
  public int getNumberOfTries() {
    // A new instance holds 0, false and a null date; the storage DAO sets every field when
    // reading.
    return numberOfTries;
  }

  /**
   * Sets the number of tries to change Livebox password.
   * 
   * @param numberOfTries
   *          The number of tries to change Livebox password.
   */
  public void setNumberOfTries(final int numberOfTries) {
    this.numberOfTries = numberOfTries;
  }

  /**
   * Gets the date of the last Livebox password prompt was displayed to the end user.
   * 
   * @return the lastDisplayDate
   */
  public Date getLastDisplayDate() {
    return lastDisplayDate;
  }

  /**
   * Sets the date of the last Livebox password prompt was displayed to the end user.
   * 
   * @param lastDisplayDate
   *          The date of the last Livebox password prompt was displayed to the end user.
   */
  public void setLastDisplayDate(final Date lastDisplayDate) {
    // The given Date reference is stored as is, so changing that Date later also changes this
    // object's equality and hash.
    this.lastDisplayDate = lastDisplayDate;
  }

  /**
   * Gets the flag indicating the end user never wants to update is Livebox password.
   * 
   * @return the flag indicating the end user never wants to update is Livebox password.
   */
  public boolean isNeverAskAgain() {
    return neverAskAgain;
  }

  /**
   * Sets the flag indicating the end user never wants to update is Livebox password.
   * 
   * @param neverAskAgain
   *          The flag indicating the end user never wants to update is Livebox password.
   */
  public void setNeverAskAgain(final boolean neverAskAgain) {
    this.neverAskAgain = neverAskAgain;
  }

  /**
   * Gets the number of time the update Livebox password screen was displayed.
   * 
   * @return the number of time the update Livebox password screen was displayed.
   */
  public int getNumberOfDisplay() {
    return numberOfDisplay;
  }

  /**
   * Sets the number of time the update Livebox password screen was displayed.
   * 
   * @param numberOfDisplay
   *          The number of time the update Livebox password screen was displayed.
   */
  public void setNumberOfDisplay(final int numberOfDisplay) {
    this.numberOfDisplay = numberOfDisplay;
  }

  /**
   * {@inheritDoc}
   * 
   * @see Object#hashCode()
   */
  @Override
  public int hashCode() {
    // This must use the same four fields as equals, so that equal invitations hash alike.
    final int prime = 31;
    int result = 1;
    // A null date hashes as 0, matching equals, which treats two null dates as equal.
    result = prime * result + (lastDisplayDate == null ? 0 : lastDisplayDate.hashCode());
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    result = prime * result + (neverAskAgain ? 1231 : 1237);
    result = prime * result + numberOfDisplay;
    result = prime * result + numberOfTries;
    return result;
  }

  /**
   * {@inheritDoc}
   * 
   * @see Object#equals(Object)
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // instanceof also accepts subclasses, so a subclass instance can equal a base instance with
    // the same fields.
    if (!(obj instanceof LiveboxPasswordUpdateInvitation)) {
      return false;
    }
    final LiveboxPasswordUpdateInvitation other = (LiveboxPasswordUpdateInvitation) obj;
    if (lastDisplayDate == null) {
      if (other.lastDisplayDate != null) {
        return false;
      }
    } else if (!lastDisplayDate.equals(other.lastDisplayDate)) {
      return false;
    }
    if (neverAskAgain != other.neverAskAgain) {
      return false;
    }
    if (numberOfDisplay != other.numberOfDisplay) {
      return false;
    }
    if (numberOfTries != other.numberOfTries) {
      return false;
    }
    return true;
  }
}
