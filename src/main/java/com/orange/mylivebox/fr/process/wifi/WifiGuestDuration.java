/*
 * Lists the guest Wi-Fi duration choices as selectable dialog items, each pairing a title string
 * resource with a number, and converts between a choice, its position in the list and that number.
 * Every lookup goes through getDurationList, so positions follow declaration order.
 */
package com.orange.mylivebox.fr.process.wifi;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.widgets.adapters.DialogListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum WifiGuestDuration implements DialogListAdapter.SelectableItem {

    /**
     * Declaration order sets list positions: ONE_HOUR is 0 and UNLIMITED is 5, so reordering
     * changes what any stored position means.
     */
    ONE_HOUR(R.string.wifi_guest_create__duration_1h, 1),
    TWO_HOURS(R.string.wifi_guest_create__duration_2h, 2),
    FOUR_HOURS(R.string.wifi_guest_create__duration_4h, 4),
    ONE_DAY(R.string.wifi_guest_create__duration_24h, 24),
    TWO_DAYS(R.string.wifi_guest_create__duration_48h, 24*2),
    UNLIMITED(R.string.wifi_guest_create__duration_unlimited, 0);

    private int mTitleRes = 0;

    private int mDuration = 0;

    WifiGuestDuration(int titleRes, int duration) {
        this.mTitleRes = titleRes;
        this.mDuration = duration;
    }

    @Override
    public int getStringTitleId() {
        return mTitleRes;
    }

    /**
     * Both subtitle and left icon return -1 instead of a resource id.
     */
    @Override
    public int getStringSubtitleId() {
        return -1;
    }

    @Override
    public int getLeftIconResourceId() {
        return -1;
    }

    public int getDuration() {
        return mDuration;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to 5.
     */
    public static WifiGuestDuration getDurationAtPosition(int position) {
        return getDurationList().get(position);
    }

    /**
     * A value with no match falls back to UNLIMITED, so 3 gives UNLIMITED just as 0 does.
     */
    public static WifiGuestDuration getDurationForGivenIntValue(int duration) {

        WifiGuestDuration guestDuration = UNLIMITED;

        for (WifiGuestDuration wifiGuestDuration : getDurationList()) {
            if (wifiGuestDuration.getDuration() == duration) {
                guestDuration = wifiGuestDuration;
                break;
            }
        }

        return guestDuration;
    }

    public static int getPositionOfDuration(WifiGuestDuration wifiGuestDuration) {
        return getDurationList().indexOf(wifiGuestDuration);
    }
    /**
     * Builds a new list on each call, so a caller may change it without affecting other callers.
     */
    public static List<WifiGuestDuration> getDurationList(){
        ArrayList<WifiGuestDuration> list = new ArrayList<>();
        Collections.addAll(list, WifiGuestDuration.values());
        return list;
    }

    public static List<DialogListAdapter.SelectableItem> getDurationListAsSelectable(){
        ArrayList<DialogListAdapter.SelectableItem> list = new ArrayList<>();
        Collections.addAll(list, WifiGuestDuration.values());
        return list;
    }
}
