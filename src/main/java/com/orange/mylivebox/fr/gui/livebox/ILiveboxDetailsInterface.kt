package com.orange.mylivebox.fr.gui.livebox

import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.RemoteAccessStatus

interface ILiveboxDetailsInterface {
    /**
     * Takes a non-null list, yet getWifiInfos may still return null before any list has been set.
     */
    fun setWifiInfos(wifiInfosList: LiveboxWifiInfosList)

    /**
     * @return [LiveboxWifiInfosList] of the livebox.
     */
    fun getWifiInfos(): LiveboxWifiInfosList?

    /**
     * @return The ssid of the connected wifi.
     */
    fun getSsid(): String?

    /**
     * @return [RemoteAccessStatus] of the livebox.
     */
    fun getRemoteAccessStatus(): RemoteAccessStatus?
}
