/*
 * Answers each IDiagFaqRealId reference getter with a fixed identifier string, returned as a
 * literal with no state or lookup. The value often differs from the number in the method name, as
 * getRef6557 returns "198558", while getRef202203, getRef289933, getRef289937 and getRef9999
 * return their own number. Several getters share one value, such as getRef6679 and getRef8153,
 * which both return "156571". The PL getters return strings with a "pl_" prefix.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import com.orange.grd.diagnosis.common.IDiagFaqRealId;

public final class DiagFaqRealId implements IDiagFaqRealId {
    public DiagFaqRealId() {
    }

    public String getRef202203() {
        return "202203";
    }

    public String getRef6557() {
        return "198558";
    }

    public String getRef6625() {
        return "159677";
    }

    public String getRef6633() {
        return "198561";
    }

    public String getRef6671() {
        return "156407";
    }

    public String getRef6673() {
        return "156577";
    }

    public String getRef6675() {
        return "198595";
    }

    public String getRef6677() {
        return "196568";
    }

    public String getRef6679() {
        return "156571";
    }

    public String getRef6695() {
        return "159496";
    }

    public String getRef6699() {
        return "157468";
    }

    /**
     * Same value as getRef6699; getRef6695 and getRef6713 likewise share "159496".
     */
    public String getRef6707() {
        return "157468";
    }

    public String getRef6713() {
        return "159496";
    }

    public String getRef6715() {
        return "156575";
    }

    public String getRef6803() {
        return "156574";
    }

    public String getRef6833() {
        return "195212";
    }

    public String getRef6839() {
        return "202206";
    }

    public String getRef6841() {
        return "202209";
    }

    public String getRef6877() {
        return "156607";
    }

    public String getRef8151() {
        return "195119";
    }

    public String getRef8155() {
        return "195277";
    }

    public String getRef8149() {
        return "195116";
    }

    public String getRef289933() {
        return "289933";
    }

    public String getRef289937() {
        return "289937";
    }

    public String getRef7771() {
        return "200239";
    }

    public String getRef8153() {
        return "156571";
    }

    public String getRef9999() {
        return "9999";
    }

    public String getRef8125() {
        return "156385";
    }

    public String getRefPL9901() {
        return "pl_9901";
    }

    public String getRefPL9902() {
        return "pl_9902";
    }

    public String getRefPL9903() {
        return "pl_9903";
    }

    public String getRefPL9904() {
        return "pl_9904";
    }

    public String getRefPL9910() {
        return "pl_9910";
    }

    public String getRefPL9920() {
        return "pl_9920";
    }

    /**
     * The one getter that returns null instead of an identifier, so callers of it must handle a
     * missing reference.
     */
    public String getRefPL9923() {
        return null;
    }
}
