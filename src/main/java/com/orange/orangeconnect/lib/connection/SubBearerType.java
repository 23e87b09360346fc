package com.orange.orangeconnect.lib.connection;

/**
 * Covers mobile radio technologies, Wi-Fi categories and UNKNOWN. Callers may still receive null
 * instead of UNKNOWN from OrangeConnectManager.determineSubBearerType.
 */
public enum SubBearerType {
	/** Mobile other */
	MOBILE_OTHER,
	/** MOBILE GPRS (2G) */
	MOBILE_GPRS,
	/** MOBILE EDGE (2G) */
	MOBILE_EDGE,
	/** MOBILE UMTS (3G) */
	MOBILE_UMTS,
	/** MOBILE HSDPA (3,5G) */
	MOBILE_HSDPA,
	/** MOBILE HSUPA (3,5G) */
	MOBILE_HSUPA,
	/** MOBILE HSPA (3,5G) */
	MOBILE_HSPA,
	/** MOBILE HSPAP (HSPA+ 3,5G+) */
	MOBILE_HSPAP,
	/** MOBILE LTE (4G) */
	MOBILE_LTE,
	/** WIFI LIVEBOX */
	WIFI_LIVEBOX,
	/** WIFI HOTSPOT (P0) */
	WIFI_HOTSPOT_P0,
	/** WIFI HOTSPOT (P1) */
	WIFI_HOTSPOT_P1,
	/** WIFI HOTSPOT (P2) */
	WIFI_HOTSPOT_P2,
	/** WIFI HOTSPOT (P3) */
	WIFI_HOTSPOT_P3,
	/** WIFI HOTSPOT (P5) */
	WIFI_HOTSPOT_P5,
	/** WIFI HOTSPOT Orange */
	WIFI_HOTSPOT_OTHER,
	/** WIFI Non Orange */
	WIFI_OTHER,
	/** WIFI DOMINO */
	WIFI_DOMINO,
	/** Unknown */
	UNKNOWN
}
