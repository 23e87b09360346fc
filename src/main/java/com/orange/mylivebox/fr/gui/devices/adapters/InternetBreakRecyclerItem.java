package com.orange.mylivebox.fr.gui.devices.adapters;

import com.orange.grd.devicedetection.IGrdDevice;

/**
 * Represents an item of the internet breaks recycler view
 * Can be a section item (name of the set of devices having the current break) or the detail break item
 *
 */
public class InternetBreakRecyclerItem {
    public enum ItemType {
        TYPE_DEVICE_SECTION(0), // Only for elements that are of the name of the set of devices having the current break
        TYPE_DEVICE_ITEM(1),
        TYPE_UNKNOWN(2);

        /**
         * Each type has a fixed number: section 0, device item 1, unknown 2.
         */
        ItemType(int type) {
            mType = type;
        }

        private int mType;

        /**
         * This number is set per constant, so reordering the constants does not change it.
         */
        public int getNumericType() {
            return mType;
        }

    }

    /**
     * The device shown by this row. Nothing here checks for null.
     */
    private IGrdDevice mDevice;
    /** The type of the item : either a section item or the detail item */
    private ItemType mType;
    /** The number of devices associated to the same set of programmed policies */
    private int mDevicesNumber;
    /** Specifies whether the device has been selected for the internet break */
    private boolean mDeviceSelectedForInternetBreak;

    /**
     * Constructor
     *
     * @param device the grd device
     * @param type the type of the item : either a section item or the detail item
     * @param internetBreakNumber the associated number of devices
     * @param isSelectedForInternetBreak whether the associated device is selected for internet break
     */
    public InternetBreakRecyclerItem(IGrdDevice device, ItemType type, int internetBreakNumber, boolean isSelectedForInternetBreak) {
        // No argument is checked, so a null device or type is stored as given.
        setDevice(device);
        setType(type);
        setDevicesNumber(internetBreakNumber);
        setDeviceSelectedForInternetBreak(isSelectedForInternetBreak);
    }

    /**
     * The all grd device object
     *
     * @return the device
     */
    public final IGrdDevice getDevice() {
        return mDevice;
    }

    /**
     * Set the grd device object
     *
     * @param device the device
     */
    final void setDevice(IGrdDevice device) {
        // Package-private, so only code in the adapters package can swap the device after
        // construction.
        mDevice = device;
    }

    public final ItemType getType() {
        return mType;
    }

    private void setType(ItemType type) {
        mType = type;
    }

    /**
     * For a section row this is the number of devices sharing the same programmed policies.
     */
    final int getDevicesNumber() {
        return mDevicesNumber;
    }

    private void setDevicesNumber(int devicesNumber) {
        mDevicesNumber = devicesNumber;
    }

    public boolean isDeviceSelectedForInternetBreak() {
        return mDeviceSelectedForInternetBreak;
    }

    /**
     * The only public setter, so the selection flag is the one state code outside the package can
     * change after construction.
     */
    public void setDeviceSelectedForInternetBreak(boolean isDeviceSelectedForInternetBreak) {
        this.mDeviceSelectedForInternetBreak = isDeviceSelectedForInternetBreak;
    }
}
