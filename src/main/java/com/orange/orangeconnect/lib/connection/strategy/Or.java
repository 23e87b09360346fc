/*
 * Condition that holds when any child holds; it checks children in order, stops at the first true,
 * and is false with no children.
 */
package com.orange.orangeconnect.lib.connection.strategy;

import com.orange.orangeconnect.lib.connection.strategy.conditions.Condition;

public class Or implements Condition {

    private final Condition[] _conditions;

    public Or(Condition... conditions) {
        _conditions = conditions;
    }

    @Override
    public boolean isValid() {
        boolean result = false;

        for (Condition condition : _conditions) {
            if (condition.isValid()) {
                result = true;
                break;
            }
        }

        return result;
    }
}
