/*
 * Declares string getters, each named after one reference code, that an implementing class must
 * supply. Callers read each value only through its matching getter. The interface holds no state
 * and asks for no call order; each value comes entirely from the implementer.
 */
package com.orange.grd.diagnosis.common;

public interface IDiagFaqRealId {

    String getRef202203();

    String getRef289933();

    String getRef289937();

    String getRef6557();

    String getRef6625();

    String getRef6633();

    String getRef6671();

    String getRef6673();

    String getRef6675();

    String getRef6677();

    String getRef6679();

    String getRef6695();

    String getRef6699();

    String getRef6707();

    String getRef6713();

    String getRef6715();

    String getRef6803();

    String getRef6833();

    String getRef6839();

    String getRef6841();

    String getRef6877();

    String getRef7771();

    String getRef9999();

    String getRef8125();

    String getRef8149();

    String getRef8151();

    String getRef8153();

    String getRef8155();

    String getRefPL9901();

    String getRefPL9902();

    String getRefPL9903();

    String getRefPL9904();

    String getRefPL9910();

    String getRefPL9920();

    String getRefPL9923();
}
