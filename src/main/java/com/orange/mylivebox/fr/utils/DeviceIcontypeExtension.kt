/*
 * Maps each device icon type to the Android resources used to show it: a drawable for its icon, a
 * string for its visible label, and a separate string for its accessibility description. The three
 * extension properties share no state and keep nothing between reads; each one picks its result
 * from a fixed table on every access. All three return plain resource ids, so the caller must
 * resolve them through its own resources before they can be shown. The three tables list the same
 * constants in the same order, so edit them together.
 */
package com.orange.mylivebox.fr.utils

import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.DeviceIconType.*
import com.orange.mylivebox.fr.R

/**
 * Gives the drawable resource id for this type's icon, for use wherever a drawable id is accepted.
 */
val ILiveboxDevice.DeviceIconType.img: Int
    get() = run {
        // With no else branch, this when is exhaustive and only compiles while every constant of
        // the enum is listed, so a new constant must be mapped here and in the two properties
        // below.
        when(this) {
            UNKNOWN -> R.drawable.ic_periph
            MASS_STORAGE -> R.drawable.ic_usbstorage
            PRINTER -> R.drawable.ic_printer
            LIVEPHONE -> R.drawable.ic_fixedligne
            SETTOPBOX -> R.drawable.ic_blackstb
            COMPUTER -> R.drawable.ic_desktop
            LAPTOP -> R.drawable.ic_laptop
            MOBILE -> R.drawable.ic_smartphone
            TABLET -> R.drawable.ic_tablet
            LIVEPLUG -> R.drawable.ic_liveplug
            // The three extender constants share one icon, so a screen cannot tell them apart by
            // icon alone; the label and accessibility tables group them the same way.
            WIFIEXTENDER, WIFIEXTENDER_CLASSIC, WIFIEXTENDER_ORANGE -> R.drawable.ic_wifiextender
            VIDEOGAME -> R.drawable.ic_game
            TV -> R.drawable.ic_connectedtv
            HOMELIBRARY -> R.drawable.ic_networkstorage
            LIVERADIO -> R.drawable.ic_liveradio
            LEBLOC -> R.drawable.ic_theblock
            HOMEPOINT -> R.drawable.ic_homepoint
            HOMELIVE -> R.drawable.ic_homelive
            SWITCH_HUB -> R.drawable.ic_switchhub
            AIRBOX -> R.drawable.ic_airbox
            IP_CAMERA -> R.drawable.ic_cameraip
            TV_KEY -> R.drawable.ic_tvkey
            DJINGO -> R.drawable.ic_djingo
        }
    }

/**
 * Gives the string resource id for the type's visible label; most keys follow the constant's name,
 * with a few exceptions noted below.
 */
val ILiveboxDevice.DeviceIconType.text: Int
    get() = run {
        when(this) {
            UNKNOWN -> R.string.grd_device_type_unknown
            MASS_STORAGE -> R.string.grd_device_type_harddrive
            PRINTER -> R.string.grd_device_type_printer
            LIVEPHONE -> R.string.grd_device_type_livephone
            SETTOPBOX -> R.string.grd_device_type_settopbox
            COMPUTER -> R.string.grd_device_type_computer
            LAPTOP -> R.string.grd_device_type_laptop
            MOBILE -> R.string.grd_device_type_smartphone
            TABLET -> R.string.grd_device_type_tablet
            LIVEPLUG -> R.string.grd_device_type_liveplug
            WIFIEXTENDER, WIFIEXTENDER_CLASSIC, WIFIEXTENDER_ORANGE -> R.string.grd_device_type_wifiextender
            VIDEOGAME -> R.string.grd_device_type_game
            TV -> R.string.grd_device_type_tv
            HOMELIBRARY -> R.string.grd_device_type_homelibrary
            LIVERADIO -> R.string.grd_device_type_liveradio
            LEBLOC -> R.string.grd_device_type_bloc
            HOMEPOINT -> R.string.grd_device_type_homepoint
            // HOMELIVE is one of the exceptions: it takes the sensor key rather than a key named
            // after the constant, and the accessibility table below does the same.
            HOMELIVE -> R.string.grd_device_type_sensor
            SWITCH_HUB -> R.string.grd_device_type_switch_hub
            AIRBOX -> R.string.grd_device_type_airbox
            IP_CAMERA -> R.string.grd_device_type_ip_camera
            // TV_KEY is another exception and maps to the tv_dongle key, matched line for line in
            // the accessibility table.
            TV_KEY -> R.string.grd_device_type_tv_dongle
            DJINGO -> R.string.grd_device_type_djingo
        }
    }

/**
 * Gives a separate accessibility string for each type, so spoken descriptions can differ from the
 * visible label while still covering every constant.
 */
val ILiveboxDevice.DeviceIconType.accessibility: Int
    get() = run {
        when(this) {
            UNKNOWN -> R.string.accessibility_grd_device_type_unknown
            MASS_STORAGE -> R.string.accessibility_grd_device_type_harddrive
            PRINTER -> R.string.accessibility_grd_device_type_printer
            LIVEPHONE -> R.string.accessibility_grd_device_type_livephone
            SETTOPBOX -> R.string.accessibility_grd_device_type_settopbox
            COMPUTER -> R.string.accessibility_grd_device_type_computer
            LAPTOP -> R.string.accessibility_grd_device_type_laptop
            MOBILE -> R.string.accessibility_grd_device_type_smartphone
            TABLET -> R.string.accessibility_grd_device_type_tablet
            LIVEPLUG -> R.string.accessibility_grd_device_type_liveplug
            WIFIEXTENDER, WIFIEXTENDER_CLASSIC, WIFIEXTENDER_ORANGE -> R.string.accessibility_grd_device_type_wifiextender
            VIDEOGAME -> R.string.accessibility_grd_device_type_game
            TV -> R.string.accessibility_grd_device_type_tv
            HOMELIBRARY -> R.string.accessibility_grd_device_type_homelibrary
            LIVERADIO -> R.string.accessibility_grd_device_type_liveradio
            LEBLOC -> R.string.accessibility_grd_device_type_bloc
            HOMEPOINT -> R.string.accessibility_grd_device_type_homepoint
            HOMELIVE -> R.string.accessibility_grd_device_type_sensor
            SWITCH_HUB -> R.string.accessibility_grd_device_type_switch_hub
            AIRBOX -> R.string.accessibility_grd_device_type_airbox
            IP_CAMERA -> R.string.accessibility_grd_device_type_ip_camera
            TV_KEY -> R.string.accessibility_grd_device_type_tv_dongle
            DJINGO -> R.string.accessibility_grd_device_type_djingo
        }
    }
