/*
 * Predicate object that keeps only devices whose isConnected flag is true.
 */
package com.orange.mylivebox.fr.gui.map

import com.orange.grd.devicedetection.IGrdDevice

internal object ConnectedDeviceFilter :Function1<IGrdDevice,Boolean>{
    override fun invoke(device: IGrdDevice): Boolean {
        return device.isConnected
    }
}
