package com.orange.labs.mrusagequality.tools.criteriaParser;

/**
 * Criteria Parser : check if a set of criteria is valid
 *
 * Criteria syntax
 *  Threshold criteria formula for the usages quality are defined as one or several rule parts
 *  connected with & (for AND) or | (for OR) computation operator.
 *
 *  Criteria rule parts are defined as a variable followed by a threshold. A rule part will return
 *  true if the variable being saved in context is above or under the defined threshold.
 *
 *  The operator will be '>' or '<', no other comparative operator are defined.
 *
 *  3 variable are defined for the usage quality evaluation: dl, ul and l which are respectively
 *  downlink, uplink and latency.
 *
 *  Rule parts are evaluated from left to right, without parentheses.
 */



public class CriteriaParser {
    public static final String DL = "dl";
    public static final String UL = "ul";
    public static final String L = "l";

    /**
     * Operators are one character long, so the threshold starts right after the operator index.
     */
    public static final int OPERATOR_SIZE = 1;

    private CriteriaParser(){
        //nothing to do
    }

    /**
     *
     * @param criteria a set of rule as described above
     * @param dl the downlink to check with rules
     * @param ul the uplink to check with rules
     * @param l the latency to check with rules
     * @return true if the criteria defined is set to the downlink value, uplink and latency. (the
     * result must be a single boolean)
     */
    public static boolean check(String criteria, int dl, int ul, int l){
        // A null or empty criteria string returns true. Only outer spaces are trimmed, so each
        // part must read like "dl>5", with no inner spaces.
        boolean res = true;
        if (criteria!=null && criteria.length()>0){
            //Remove leading and trailing spaces
            criteria = criteria.trim();

            //Split the formula into its rule parts
            String[] criteriaParts = criteria.split("[|&]");

            // currentIndex walks the trimmed string. Each part's length plus one operator
            // character gives the next operator's position. Example: for "dl>5&ul>2", after "dl>5"
            // the index is 4, which is '&'.
            int currentIndex = 0;
            String operator = null;
            for (String criteriaPart:criteriaParts){
                //Resolve inequality which concern the same parameter
                boolean partialResult = isSimpleOperationValid(criteriaPart,dl,ul,l);
                // The first part has no operator and ANDs with the initial true, so it just sets
                // res.
                if(operator==null || operator.equals("&")){
                    res = (res && partialResult);
                    }else if (operator.equals("|")){
                         res = (res || partialResult);
                    }
                // Find the next operator (! may be null if it was the last one)
                currentIndex+=criteriaPart.length();
                if (currentIndex<criteria.length()) {
                    // ++currentIndex steps past the operator character so the next part's length
                    // adds up correctly. After the last part the index equals the length, and
                    // operator keeps its previous value.
                    operator = criteria.substring(currentIndex, ++currentIndex);
                }
                // Once res is true and the next operator is '|', true is returned and no later
                // part is evaluated, including parts joined by '&'.
                if (operator!=null && operator.equals("|") && res){
                    // As soon as one of the criteria is true in this OR criteria, we don't need to test next one
                    return true;
                }
            }
        }
        return res;
    }

    /**
     * Splits one part such as "ul>20" into parameter "ul", operator ">" and threshold 20. The part
     * must contain '<' or '>', and the threshold must parse as an int, or substring/parseInt
     * throws.
     */
    private static boolean isSimpleOperationValid(String simpleOperation,int dl, int ul, int l) {
        CriteriaOperationFactory criteriaOperationFactory = new CriteriaOperationFactory();
        int operatorIndex = -1;
        for (String operator : criteriaOperationFactory.getOperatorsAsSet()) {
            operatorIndex = simpleOperation.indexOf(operator);
            if (operatorIndex != -1) {
                break;
            }
        }
        String parameter = simpleOperation.substring(0, operatorIndex);
        String operator = simpleOperation.substring(operatorIndex, operatorIndex + OPERATOR_SIZE);
        String valueToReach = simpleOperation.substring(operatorIndex + OPERATOR_SIZE,
                simpleOperation.length());
        int valueToCheckFromCriteria = Integer.parseInt(valueToReach);
        int valueToCheckFromTest = getValueToCheckFromField(parameter, dl, ul, l);
        CriteriaOperation criteriaOperation = criteriaOperationFactory.getCriteriaOperationFromOperator(operator);
        // The threshold goes first and the measured value second, matching
        // CriteriaOperation.isValid.
        boolean partialResult = criteriaOperation.isValid(valueToCheckFromCriteria,
                valueToCheckFromTest);
        return partialResult;
    }

    private static int getValueToCheckFromField(String parameter, int dl, int ul, int l) {
        // An empty or unknown parameter yields -1, so "x>0" is false and "x<0" is true.
        int res = -1;
        if(parameter!=null && parameter.length()>0){
            switch(parameter){
                case DL: {res = dl; break;}
                case UL: {res = ul; break;}
                case L: {res = l; break;}
            }
        }
        return res;
    }
}
