/*
 * Condition that holds only when every child holds; it checks children in order, stops at the
 * first false, and is true with no children.
 */
package com.orange.orangeconnect.lib.connection.strategy;

import com.orange.orangeconnect.lib.connection.strategy.conditions.Condition;

public class And implements Condition {

    private final Condition[] _conditions;

    public And(Condition... conditions) {
        _conditions = conditions;
    }

    @Override
    public boolean isValid() {
        boolean result = false;

        for (Condition condition : _conditions) {
            if (!condition.isValid()) {
                return result;
            }
        }

        result = true;

        return result;
    }
}
