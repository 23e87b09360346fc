/*
 * Header row type that derives from DeviceInstallItem and adds no members.
 */
package com.orange.mylivebox.fr.gui.devices.adapters

class HeaderDeviceInstallItem : DeviceInstallItem() {}
