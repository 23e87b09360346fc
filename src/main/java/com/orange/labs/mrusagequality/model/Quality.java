/*
 * Four quality levels, each with a numeric score; Gson reads them into UsageQuality by constant
 * name.
 */
package com.orange.labs.mrusagequality.model;

public enum Quality {
    UNKNOW,
    BAD,
    MEDIUM,
    GOOD;

    public int value() {
        switch (this) {
            case BAD:
                return 1;
            case MEDIUM:
                return 3;
            case GOOD:
                return 5;
        }

        // UNKNOW, the only constant without a case, ends here with 0.
        return 0;
    }
}
