package com.orange.mylivebox.fr.gui.devices.adapters;

import com.orange.grd.devicedetection.IGrdDevice;
import com.orange.tools.logger.Logger;

/**
 * Header, footer and section items carry a null device; only device item types hold an IGrdDevice.
 */
public class DevicesRecyclerItem implements Cloneable {

    private static final String LOG_TAG = DevicesRecyclerItem.class.getName();
    private IGrdDevice mDevice;
    private DevicesRecyclerItem.ItemType mType;

    /**
     * Constructeur
     *
     * @param device device de l'item, peut être null
     * @param type type de l'item
     */
    public DevicesRecyclerItem(IGrdDevice device, DevicesRecyclerItem.ItemType type) {
        this.setDevice(device);
        this.setType(type);
    }

    /**
     * Retourne le device de l'item si le device est renseigné dans l'item
     *
     * @return device device de l'item, null si le device n'est pas renseigné dans l'item
     */
    public final IGrdDevice getDevice() {
        return mDevice;
    }

    final void setDevice(IGrdDevice device) {
        this.mDevice = device;
    }

    /**
     * Retourne le type de l'item
     *
     * @return type type de l'item
     */
    public final ItemType getType() {
        return mType;
    }

    private void setType(DevicesRecyclerItem.ItemType type) {
        this.mType = type;
    }

    /**
     * This is a shallow copy, so the clone shares the same IGrdDevice instance. If cloning fails
     * it logs and returns null, so callers must handle null.
     */
    @Override
    public final DevicesRecyclerItem clone() {
        DevicesRecyclerItem clone = null;

        try {
            clone = (DevicesRecyclerItem) super.clone();

        } catch (CloneNotSupportedException e) {
            Logger.e(LOG_TAG, "clone failed");
        }

        return clone;
    }

    /**
     * Declaration order drives list sorting, because compare() uses compareTo on these constants.
     * Reordering them reorders the sections on screen.
     */
    public enum ItemType {
        ITEM_TYPE_HEADER(0),
        ITEM_TYPE_CONNECTED_SECTION(1),
        ITEM_TYPE_MY_DEVICE(2),
        ITEM_TYPE_TV_DECODER(3),
        ITEM_TYPE_CONNECTED_DEVICE(4),
        ITEM_TYPE_DISCONNECTED_SECTION(5),
        ITEM_TYPE_DISCONNECTED_DEVICE(6),
        ITEM_TYPE_FOOTER(7),
        ITEM_TYPE_UNKNOWN(8);

        private int type;

        ItemType(int type) {
            this.type = type;
        }

        public int getNumericType() {
            return type;
        }
    }

}
