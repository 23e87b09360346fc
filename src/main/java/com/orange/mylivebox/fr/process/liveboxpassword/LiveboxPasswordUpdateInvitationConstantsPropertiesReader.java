package com.orange.mylivebox.fr.process.liveboxpassword;

import com.orange.mylivebox.fr.utils.properties.AbstractConfigurationReader;
import com.orange.mylivebox.fr.utils.properties.Configuration;

/**
 * The class used to get the Livebox update password settings.
 */
public class LiveboxPasswordUpdateInvitationConstantsPropertiesReader
  extends AbstractConfigurationReader<LiveboxPasswordUpdateInvitationConstants> {
  /**
   * The constructor of the constants reader. The class instantiate using a configuration.
   *
   * @param configuration The configuration.
   */
  public LiveboxPasswordUpdateInvitationConstantsPropertiesReader(final Configuration configuration) {
    super(configuration);
  }

  /**
   * Reads the configuration.
   *
   * @return a representation of the configuration content.
   */
  @Override
  public LiveboxPasswordUpdateInvitationConstants read() {
    final Configuration configuration = getConfiguration();
    // Missing keys fall back to defaults: first display on try 1, then every 5 tries, at most 3
    // displays, and a delay of 86400. The argument order must match the constructor; swapping two
    // int values still compiles.
    return new LiveboxPasswordUpdateInvitationConstants(
      configuration.getInt("firstDisplayOccurrence", 1),
      configuration.getInt("numberOfTriesBeforeDisplay", 5),
      configuration.getInt("maxNumberOfDisplay", 3),
      configuration.getLong("waitingDelay", 86400L));
  }
}
