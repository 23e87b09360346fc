package com.orange.mylivebox.fr.process.liveboxpassword.dao;

/**
 * This interface defines the Livebox password update invitation data access object.
 */
public interface LiveboxPasswordUpdateInvitationDAO {
  /**
   * Returns the current Livebox password update invitation.
   *
   * @return The current Livebox password update invitation.
   */
  LiveboxPasswordUpdateInvitation find();

  /**
   * Updates Livebox password update invitation.
   *
   * @param invitation The invitation object.
   *
   * @return The updated Livebox password update invitation.
   */
  LiveboxPasswordUpdateInvitation update(final LiveboxPasswordUpdateInvitation invitation);

  /**
   * Reset the current Livebox password invitation.
   */
  void reset();
}
