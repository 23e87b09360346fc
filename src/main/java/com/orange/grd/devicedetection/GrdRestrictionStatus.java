package com.orange.grd.devicedetection;

/**
 * Status possible pour une demande de restriction GRD
 */
public enum GrdRestrictionStatus {

    /** Le service GRD n'est pas disponible sur la Livebox */
    STATUS_NOT_AVAILABLE_ON_LIVEBOX,

    /** Le service GRD n'est pas disponible sur ce device */
    STATUS_NOT_AVAILABLE_ON_DEVICE,

    /** La récupération des informations de restriction a échoué */
    STATUS_RETRIEVAL_FAILED,

    /** La récupération des informations de restriction n'a pas encore été tentée */
    STATUS_NOT_RETRIEVED_YET,

    /** L'équipement est blacklisté */
    STATUS_BLACKLISTED,

    /** La restriction est actuellement programmée */
    STATUS_SCHEDULED_NOW,

    /** La restriction est programmée plus tard */
    STATUS_SCHEDULED_LATER,

    /** Aucune restriction n'est programmée */
    STATUS_SCHEDULED_EMPTY,

    /** La restriction n'est pas programmée */
    STATUS_NOT_SCHEDULED
}
