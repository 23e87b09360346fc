/*
 * Common base type so header and clickable entries can share one adapter list.
 */
package com.orange.mylivebox.fr.gui.devices.adapters

open class DeviceInstallItem
