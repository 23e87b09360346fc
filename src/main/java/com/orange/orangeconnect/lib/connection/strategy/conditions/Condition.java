/*
 * Contract for a yes-or-no check that each condition class answers in isValid.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

/**
 * Condition interface
 */
public interface Condition {

    public boolean isValid();

}
