package com.orange.mylivebox.fr.process.authentication.controller;

import com.orange.mylivebox.fr.process.authentication.StartupProgression;

/**
 * Provides the command configuration of each startup step.
 */
public interface IControllerFactory {

    ControllerCommand getControllerCommand(StartupProgression currentStep);
}
