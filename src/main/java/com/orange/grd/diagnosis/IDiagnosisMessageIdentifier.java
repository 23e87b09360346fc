package com.orange.grd.diagnosis;

/**
 * Stores identifiers for texts used by the Diagnosis
 */
public interface IDiagnosisMessageIdentifier {
}
