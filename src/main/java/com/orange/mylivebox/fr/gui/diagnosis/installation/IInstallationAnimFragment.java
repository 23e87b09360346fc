/*
 * Callbacks an installation screen implements to prepare its content, animate its images and
 * reveal its buttons.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation;

public interface IInstallationAnimFragment {
    void setUp();

    void startImageAnimation();

    void showButtons();
}
