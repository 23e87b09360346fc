/*
 * Strict greater-than rule: valid only when the tested value exceeds the threshold, so 5 against 5
 * fails.
 */
package com.orange.labs.mrusagequality.tools.criteriaParser;

public class CriteriaOperationSup implements CriteriaOperation{
    @Override
    public String getOperator() {
        return ">";
    }

    @Override
    public boolean isValid(int valueToReach, int valueToTestThanksToRule) {
		if (valueToTestThanksToRule > valueToReach ){
			return true ;
		}else{
			return false ;
		}
    }
}
