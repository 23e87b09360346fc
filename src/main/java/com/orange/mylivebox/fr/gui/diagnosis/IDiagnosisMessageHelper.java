package com.orange.mylivebox.fr.gui.diagnosis;

import com.orange.grd.diagnosis.IDiagnosisMessageIdentifier;

/**
 * Maps a diagnosis message identifier to the resource id of the text to show.
 */
public interface IDiagnosisMessageHelper {
    /**
     * Returns the message id to display for this messageIdentifier.
     *
     * @param messageIdentifier a DiagnosisMessageIdentifier.
     * @return the message id to display.
     */
    public int getDiagnosisMessageId(IDiagnosisMessageIdentifier messageIdentifier);
}
