/*
 * Strict less-than rule: valid only when the tested value is below the threshold, so 5 against 5
 * fails.
 */
package com.orange.labs.mrusagequality.tools.criteriaParser;

public class CriteriaOperationInf implements CriteriaOperation {
    @Override
    public String getOperator() {
        return "<";
    }

    @Override
    public boolean isValid(int valueToReach, int valueToTestThanksToRule) {
		if (valueToTestThanksToRule< valueToReach){
			return true;
		}else{
			return false;
		}
    }
}
