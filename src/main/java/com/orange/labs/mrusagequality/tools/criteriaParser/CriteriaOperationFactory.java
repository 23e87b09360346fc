/*
 * Builds a lookup from operator symbol to comparison rule, registering the less-than and
 * greater-than implementations under the symbols they return from getOperator.
 */
package com.orange.labs.mrusagequality.tools.criteriaParser;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class CriteriaOperationFactory {
    Map<String, CriteriaOperation> criteriaOperationsMap = null;

    public CriteriaOperationFactory(){
        criteriaOperationsMap = new Hashtable<>();
        CriteriaOperationInf inf = new CriteriaOperationInf();
        criteriaOperationsMap.put(inf.getOperator(), inf);
        CriteriaOperationSup sup = new CriteriaOperationSup();
        criteriaOperationsMap.put(sup.getOperator(), sup);
    }

    /**
     * Returns null for any symbol not registered, such as "=" or ">=".
     */
    public CriteriaOperation getCriteriaOperationFromOperator(String operator){
        return criteriaOperationsMap.get(operator);
    }

    /**
     * Hashtable gives no defined iteration order over these keys.
     */
    public Set<String> getOperatorsAsSet(){
        return criteriaOperationsMap.keySet();
    }
}
