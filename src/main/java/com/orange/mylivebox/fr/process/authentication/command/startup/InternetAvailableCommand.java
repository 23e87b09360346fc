/*
 * Internet-availability command that passes true to its AbstractInternetAvailabilityCommand
 * constructor and adds no behaviour of its own.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import javax.inject.Inject;

@SuppressWarnings("unused")
public class InternetAvailableCommand extends AbstractInternetAvailabilityCommand {

    @Inject
    public InternetAvailableCommand() {
        super(true);
    }
}
