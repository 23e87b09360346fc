package com.orange.labs.mrusagequality.tools.criteriaParser;

/**
 * interface implemented and used by a graphic operator you can find between 2 criteria
 */
public interface CriteriaOperation {
    /**
     * get the operator corresponding to the Criteria Operation
     * @return a NON NULL NON EMPTY String representing an operator
     */
    public String getOperator();

    /**
     * check if 2 criteria inputs are valid
     * @param valueToReach the reference ( the threshold fixed by the criteria rule)
     * @param valueToTestThanksToRule the value to compare with the reference
     * @return true if the rule is respected
     */
    public boolean isValid(int valueToReach, int valueToTestThanksToRule);
}
