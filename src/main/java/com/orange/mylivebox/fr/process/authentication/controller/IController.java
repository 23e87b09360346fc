package com.orange.mylivebox.fr.process.authentication.controller;

import com.orange.mylivebox.fr.process.authentication.StartupProgression;

/**
 * Runs the startup steps: each step's command is provided by {@link IControllerFactory}.
 */
public interface IController {

    void run(StartupProgression step);
}
