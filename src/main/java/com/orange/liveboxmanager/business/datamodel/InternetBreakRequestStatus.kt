package com.orange.liveboxmanager.business.datamodel

/**
 * Status of an internet break devices request.
 */
@Suppress("EnumEntryName", "SpellCheckingInspection", "RedundantSuppression")
public data class InternetBreakRequestStatus(var status: Boolean? = null, var devicesList: List<String>? = null)
