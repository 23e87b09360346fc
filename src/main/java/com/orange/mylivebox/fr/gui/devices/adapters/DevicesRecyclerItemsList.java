/*
 * Keeps the rows of a device list in a RecyclerView SortedList, ordered by item type in enum
 * declaration order and then, for device rows, by connection mode and case-insensitive name.
 * addItem both inserts and updates: header, footer and section items are unique per type, and
 * device items are matched by device id, so re-adding a known device replaces it in place and
 * re-sorts it. Each insert, update with a connection change, or removal of a device row also
 * re-adds the matching section item, so that section's row is reported as changed. SortedList
 * change callbacks go to the single listener set with setListener, and the two counters read the
 * list by row type.
 */
package com.orange.mylivebox.fr.gui.devices.adapters;

import androidx.recyclerview.widget.SortedList;

import com.orange.grd.devicedetection.IGrdDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice;
import com.orange.tools.logger.Logger;

public class DevicesRecyclerItemsList {

    private static final String LOG_TAG = DevicesRecyclerItemsList.class.getName();

    /**
     * addItem and removeItem synchronize on this object; addItem re-enters the same lock through
     * its section refresh calls, which Java monitors allow.
     */
    private final SortedList<DevicesRecyclerItem> mItemsList;
    /**
     * Null until setListener is called; changes made before that are not forwarded anywhere.
     */
    private DevicesRecyclerItemsListInterface mListener;

    public DevicesRecyclerItemsList() {

        mItemsList = new SortedList<>(DevicesRecyclerItem.class, new SortedList.Callback<DevicesRecyclerItem>() {
            @Override
            public void onInserted(final int position, final int count) {
                Logger.d(LOG_TAG, "entering");
                if (mListener != null) {
                    mListener.onItemRangeInserted(position, count);
                }
            }

            @Override
            public void onRemoved(final int position, final int count) {
                Logger.d(LOG_TAG, "entering");
                if (mListener != null) {
                    mListener.onItemRangeRemoved(position, count);
                }
            }

            @Override
            public void onMoved(final int fromPosition, final int toPosition) {
                Logger.d(LOG_TAG, "entering");
                if (mListener != null) {
                    mListener.onItemMoved(fromPosition, toPosition);
                }
            }

            @Override
            public void onChanged(final int position, final int count) {
                Logger.d(LOG_TAG, "entering");
                if (mListener != null) {
                    mListener.onItemRangeChanged(position, count);
                }
            }

            @Override
            public int compare(final DevicesRecyclerItem item1, final DevicesRecyclerItem item2) {
                Logger.d(LOG_TAG, "entering item1 = " + item1.toString() + " item2 = " + item2.toString());
                // Enums compare by declaration order, so rows sort HEADER, CONNECTED_SECTION,
                // MY_DEVICE, TV_DECODER, CONNECTED_DEVICE, DISCONNECTED_SECTION,
                // DISCONNECTED_DEVICE, FOOTER, UNKNOWN; each section row therefore sits just above
                // the device rows it heads.
                int result = item1.getType().compareTo(item2.getType());
                if (result == 0) {
                    // same type: order by connection mode, then by name
                    switch (item1.getType()) {
                        // These types call getDevice() without a null check, so items of these
                        // types must carry a device.
                        case ITEM_TYPE_TV_DECODER:
                            // FALL THROUGH
                        case ITEM_TYPE_CONNECTED_DEVICE:
                            // FALL THROUGH
                        case ITEM_TYPE_DISCONNECTED_DEVICE:
                            // Connection mode breaks ties only when both devices are connected;
                            // otherwise ordering goes straight to the name.
                            if (item1.getDevice().isConnected() && item2.getDevice().isConnected()) {
                                result = item1.getDevice().getConnectionMode().compareTo(item2.getDevice().getConnectionMode());
                            }
                            if (result == 0) {
                                final String deviceName1 = item1.getDevice().getName();
                                final String deviceName2 = item2.getDevice().getName();
                                // If either name is null the result stays 0 and the rows are equal
                                // in order. Example: names "TV" and "phone" compare as "tv"
                                // against "phone", giving a positive result, so the phone row
                                // comes first.
                                if (deviceName1 != null && deviceName2 != null) {
                                    result = (deviceName1.toLowerCase()).compareTo(deviceName2.toLowerCase());
                                }
                            }
                            break;

                        // Header, section, footer and unknown rows of the same type compare as
                        // equal.
                        default:
                            break;
                    }
                }
                Logger.d(LOG_TAG, "returning result = " + result);
                return result;
            }

            @Override
            public boolean areContentsTheSame(final DevicesRecyclerItem oldItem, final DevicesRecyclerItem newItem) {
                Logger.d(LOG_TAG, "entering");
                // Only when both rows carry devices are their contents compared field by field;
                // header, section, footer and unknown rows always report changed content, so
                // updating one of them in place is reported as a change.
                if ((oldItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_MY_DEVICE
                        || oldItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_TV_DECODER
                        || oldItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE
                        || oldItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE)
                        && (newItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_MY_DEVICE || newItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_TV_DECODER
                        || newItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE || newItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE)) {
                    return compareDevice(oldItem.getDevice(), newItem.getDevice());
                } else {
                    return false;
                }
            }

            @Override
            public boolean areItemsTheSame(final DevicesRecyclerItem oldItem, final DevicesRecyclerItem newItem) {
                Logger.d(LOG_TAG, "entering");
                boolean result = false;
                if ((oldItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_MY_DEVICE
                        || oldItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_TV_DECODER
                        || oldItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE
                        || oldItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE)
                        && (newItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_MY_DEVICE || newItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_TV_DECODER
                        || newItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE || newItem.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE)) {
                    // Two "my device" rows are the same item whatever their ids; otherwise
                    // identity is the device id, so a device moving from the connected to the
                    // disconnected type stays the same item. Non-device rows match by type alone,
                    // and a device row never matches a non-device row.
                    result = (oldItem.getDevice().isMyDevice() && newItem.getDevice().isMyDevice()) || oldItem.getDevice().getId().equals(newItem.getDevice().getId());
                } else if (oldItem.getType() == newItem.getType()) {
                    result = true;
                }
                return result;
            }
        });

    }

    /**
     * Returns the backing list itself; changes made through it skip the locking and section
     * refresh done by addItem and removeItem.
     */
    public SortedList<DevicesRecyclerItem> getItemsList() {
        return mItemsList;
    }

    /**
     * Mettre en place le listener de la liste
     *
     * @param listener listener à notifier des modifications de la liste
     */
    public void setListener(DevicesRecyclerItemsListInterface listener) {
        this.mListener = listener;
    }

    /**
     * Ajouter un item à la liste des items du DevicesRecyclerItemsList
     *
     * @param itemToAdd Item à ajouter
     */
    public void addItem(DevicesRecyclerItem itemToAdd) {
        Logger.d(LOG_TAG, "entering");
        // A null item is ignored.
        if (itemToAdd != null) {
            synchronized (mItemsList) {
                int indexToUpdate = -1;
                boolean deviceConnectionHasChanged = false;
                // On an empty list no lookup is done and the item is simply added.
                if (mItemsList.size() > 0) {
                    switch (itemToAdd.getType()) {
                        case ITEM_TYPE_HEADER:
                            // FALLTHROUGH
                        case ITEM_TYPE_FOOTER:
                            // FALLTHROUGH
                        case ITEM_TYPE_CONNECTED_SECTION:
                            // FALLTHROUGH
                        case ITEM_TYPE_DISCONNECTED_SECTION:
                            // Header, footer and section items are kept unique per type: the first
                            // row of the same type is replaced instead of adding a second.
                            for (int i = 0; i < mItemsList.size(); i++) {
                                if (mItemsList.get(i).getType() == itemToAdd.getType()) {
                                    indexToUpdate = i;
                                    break;
                                }
                            }
                            break;

                        case ITEM_TYPE_MY_DEVICE:
                            // FALLTHROUGH
                        case ITEM_TYPE_TV_DECODER:
                            // FALLTHROUGH
                        case ITEM_TYPE_CONNECTED_DEVICE:
                            // FALLTHROUGH
                        case ITEM_TYPE_DISCONNECTED_DEVICE:
                            if (itemToAdd.getDevice() != null) {
                                for (int i = 0; i < mItemsList.size(); i++) {
                                    // Matches any existing row with the same device id, whatever
                                    // its type, so a device switching between connected and
                                    // disconnected is updated rather than duplicated; rows without
                                    // a device are skipped.
                                    if (mItemsList.get(i).getDevice() != null && mItemsList.get(i).getDevice().getId().compareTo(itemToAdd.getDevice().getId()) == 0) {
                                        // A flip of isConnected means the device leaves one
                                        // section for the other, so both sections are refreshed
                                        // below.
                                        if (itemToAdd.getDevice().isConnected() != mItemsList.get(i).getDevice().isConnected()) {
                                            deviceConnectionHasChanged = true;
                                        }
                                        indexToUpdate = i;
                                        break;
                                    }
                                }
                            } else {
                                // A device-type item without a device is never matched and is
                                // added as a new row.
                                indexToUpdate = -1;
                            }
                            break;

                        // Unknown items are never matched, so each one is added as a new row.
                        case ITEM_TYPE_UNKNOWN:
                            // FALLTHROUGH
                        default:
                            break;
                    }
                }
                // Mettre à jour l'item de la liste
                if (indexToUpdate > -1) {
                    // Example: list [HEADER, CONNECTED_SECTION, CONNECTED_DEVICE a,
                    // DISCONNECTED_SECTION]; adding DISCONNECTED_DEVICE a finds index 2 with a
                    // connection change, replaces it there, and repositioning moves it below
                    // DISCONNECTED_SECTION.
                    mItemsList.updateItemAt(indexToUpdate, itemToAdd);
                    // We need to manually trigger the re-positioning of the item in the list
                    mItemsList.recalculatePositionOfItemAt(indexToUpdate);
                } else {
                    // ajouter l'item à la liste
                    mItemsList.add(itemToAdd);
                }

                // Section items are re-added after a device row changes; as they already exist
                // they are updated in place, which reports their rows as changed. The recursion
                // stops because section items never enter this branch.
                if (itemToAdd.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_MY_DEVICE
                        || itemToAdd.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_TV_DECODER
                        || itemToAdd.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE
                        || itemToAdd.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE) {

                    // Device-type items reaching here must carry a device, since isConnected is
                    // read without a null check; an update without a connection change refreshes
                    // no section.
                    if (indexToUpdate == -1 && itemToAdd.getDevice().isConnected()) {
                        // l'item n'existait pas et est connecté : mettre à jour la section des connectés
                        addItem(new DevicesRecyclerItem(null, DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_SECTION));
                    } else if (indexToUpdate == -1 && !itemToAdd.getDevice().isConnected()) {
                        // l'item n'existait pas et est déconnecté : mettre à jour la section des déconnectés
                        addItem(new DevicesRecyclerItem(null, DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_SECTION));
                    } else if (indexToUpdate > -1 && deviceConnectionHasChanged) {
                        // l'item existe et a changé de connexion : mettre à jour les deux sections
                        addItem(new DevicesRecyclerItem(null, DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_SECTION));
                        addItem(new DevicesRecyclerItem(null, DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_SECTION));
                    }
                }
            }
        }
    }

    /**
     * Supprimer un item de la liste
     *
     * @param itemToRemove Item à supprimer
     */
    public void removeItem(DevicesRecyclerItem itemToRemove) {

        Logger.d(LOG_TAG, "entering");

        // --- Supprimer l'item passé en paramètre de la liste ---
        synchronized (mItemsList) {
            // SortedList locates the entry through the callback's compare, so the item passed must
            // sort like the stored one: same type and, for device rows, same connection mode and
            // name.
            mItemsList.remove(itemToRemove);

            // Only device rows with a device trigger a refresh, whether or not the removal found
            // the item, and the section chosen follows the removed item's isConnected value, not
            // its row type.
            if (itemToRemove != null && (itemToRemove.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_MY_DEVICE
                    || itemToRemove.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_TV_DECODER
                    || itemToRemove.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE
                    || itemToRemove.getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE) && itemToRemove.getDevice() != null) {
                if (itemToRemove.getDevice().isConnected()) {
                    // l'item supprimé était connecté : mettre à jour la section des connectés
                    addItem(new DevicesRecyclerItem(null, DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_SECTION));
                } else {
                    // l'item supprimé était déconnecté : mettre à jour la section des déconnectés
                    addItem(new DevicesRecyclerItem(null, DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_SECTION));
                }
            }
        }
    }

    /**
     * Retourner le nombre de devices connectés
     *
     * @return nombre de devices connectés
     */
    final int getConnectedDevicesNumber() {
        // Counts by row type rather than by isConnected, so MY_DEVICE and TV_DECODER rows count as
        // connected. Example: [HEADER, MY_DEVICE, CONNECTED_DEVICE, DISCONNECTED_DEVICE] gives 2.
        Logger.d(LOG_TAG, "entering");
        int count = 0;
        for (int i = 0; i < mItemsList.size(); i++) {
            if (mItemsList.get(i).getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_MY_DEVICE
                    || mItemsList.get(i).getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_TV_DECODER
                    || mItemsList.get(i).getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE) {
                count++;
            }
        }

        return count;
    }

    /**
     * Retourner le nombre de devices deconnectés
     *
     * @return nombre de devices deconnectés
     */
    final int getDisconnectedDevicesNumber() {
        // Only DISCONNECTED_DEVICE rows are counted; header, section and footer rows never are.
        Logger.d(LOG_TAG, "entering");
        int count = 0;
        for (int i = 0; i < mItemsList.size(); i++) {
            if (mItemsList.get(i).getType() == DevicesRecyclerItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE) {
                count++;
            }
        }

        return count;
    }

    /**
     * Comparaison entre deux IGrdDevices
     *
     * @param device1 le premier IGrdDevice à comparer
     * @param device2 le second IGrdDevices à comparer
     *
     * @return false s'il n'y a aucune correspondance entre les deux IgrdDevice
     */
    @SuppressWarnings({"VariableCanBePrimitive", "BooleanVariableAlwaysInverted"})
    private boolean compareDevice(IGrdDevice device1, IGrdDevice device2) {

        // True means the two devices show the same content; true is the default, so a pair that is
        // null on both sides, at either level, counts as equal.
        boolean result = true;

        // On considère que les deux IGrdDevices sont nulls, donc identiques
        if (device1 == null && device2 == null) {
            return result;
        }

        // Si un seul est null, alors on considère que les deux live box devices sont différents
        if (device1 != null && device2 == null) {
            result = false;
        }
        if (device1 == null && device2 != null) {
            result = false;
        }

        if (device1 != null && device2 != null) {

            // Content is compared on the objects returned by getLiveboxManagerDevice(), except
            // icon type, which is read from the IGrdDevice wrappers.
            final ILiveboxDevice liveboxDevice1 = device1.getLiveboxManagerDevice();
            final ILiveboxDevice liveboxDevice2 = device2.getLiveboxManagerDevice();


            // On considère que les deux ILiveboxDevices sont nulls, donc identiques
            if (liveboxDevice1 == null && liveboxDevice2 == null) {
                return result;
            }

            // Si un seul est null, alors on considère que les deux live box devices sont différents
            if (liveboxDevice1 != null && liveboxDevice2 == null) {
                result = false;
            }
            if (liveboxDevice1 == null && liveboxDevice2 != null) {
                result = false;
            }

            if (liveboxDevice1 != null && liveboxDevice2 != null) {

                // Deux devices Ip ?
                if (liveboxDevice1 instanceof ILiveboxIpDevice && liveboxDevice2 instanceof ILiveboxIpDevice) {

                    final ILiveboxIpDevice liveboxIpDevice1 = (ILiveboxIpDevice) liveboxDevice1;
                    final ILiveboxIpDevice liveboxIpDevice2 = (ILiveboxIpDevice) liveboxDevice2;

                    // id
                    if (liveboxIpDevice1.getId() == null && liveboxIpDevice2.getId() == null) {
                        result = true;
                    } else if (liveboxIpDevice1.getId() != null && liveboxIpDevice2.getId() != null && (liveboxIpDevice1.getId().compareTo(liveboxIpDevice2.getId()) == 0)) {
                        result = true;
                    } else {
                        result = false;
                    }

                    // active
                    if (result) {
                        result = (liveboxIpDevice1.isActive() == liveboxIpDevice2.isActive());
                    }

                    // device name
                    if (result) {
                        // Names compare with compareTo, so this check is case-sensitive, unlike
                        // the name ordering in compare.
                        if (liveboxIpDevice1.getName() == null && liveboxIpDevice2.getName() == null) {
                            result = true;
                        } else if (liveboxIpDevice1.getName() != null && liveboxIpDevice2.getName() != null && (liveboxIpDevice1.getName().compareTo(liveboxIpDevice2.getName()) == 0)) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }

                    // ip address
                    if (result) {
                        if (liveboxIpDevice1.getIpAddress() == null && liveboxIpDevice2.getIpAddress() == null) {
                            result = true;
                        } else if (liveboxIpDevice1.getIpAddress() != null && liveboxIpDevice2.getIpAddress() != null && (liveboxIpDevice1.getIpAddress().compareTo(liveboxIpDevice2.getIpAddress()) == 0)) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }

                    // internet restriction state
                    if (result) {
                        result = (liveboxIpDevice1.getInternetRestrictionState() == liveboxIpDevice2.getInternetRestrictionState());
                    }

                    // icon type
                    if (result) {
                        result = (device1.getIconType() == device2.getIconType());
                    }

                    // link type
                    if (result) {
                        result = (liveboxIpDevice1.getLinkType() == liveboxIpDevice2.getLinkType());
                    }

                } else if ((liveboxDevice1 instanceof ILiveboxDectDevice && liveboxDevice2 instanceof ILiveboxDectDevice) || (liveboxDevice1 instanceof ILiveboxUsbDevice && liveboxDevice2 instanceof ILiveboxUsbDevice)) { // Deux devices Dect ou USB ?

                    // id
                    if (liveboxDevice1.getId() == null && liveboxDevice2.getId() == null) {
                        // Pairs that are both DECT or both USB compare only id, active flag, name
                        // and icon type.
                        result = true;
                    } else if (liveboxDevice1.getId() != null && liveboxDevice2.getId() != null && (liveboxDevice1.getId().compareTo(liveboxDevice2.getId()) == 0)) {
                        result = true;
                    } else {
                        result = false;
                    }

                    // active
                    if (result) {
                        result = (liveboxDevice1.isActive() == liveboxDevice2.isActive());
                    }

                    // device name
                    if (result) {
                        if (liveboxDevice1.getName() == null && liveboxDevice2.getName() == null) {
                            result = true;
                        } else if (liveboxDevice1.getName() != null && liveboxDevice2.getName() != null && (liveboxDevice1.getName().compareTo(liveboxDevice2.getName()) == 0)) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }

                    // icon type
                    if (result) {
                        result = (device1.getIconType() == device2.getIconType());
                    }
                } else {
                    // devices de types différents
                    result = false;
                }
            }
        }

        // Pairs of different kinds, such as a DECT device against an IP device or a DECT device
        // against a USB device, end here as false.
        return result;
    }

    /**
     * Receives the SortedList change notifications as positions and counts within getItemsList().
     */
    public interface DevicesRecyclerItemsListInterface {
        void onItemRangeInserted(int position, int count);

        void onItemRangeRemoved(int position, int count);

        void onItemMoved(int fromPosition, int toPosition);

        void onItemRangeChanged(int position, int count);
    }
}
