/*
 * Lays out a list with one header row, one row per room of a measurement campaign, and one footer
 * row. Position 0 is the header, positions 1 to n hold rooms at index position minus 1, and
 * position n+1 is the footer. Header and footer views go to the listener on each bind so the owner
 * can fill them. The first room row is shown as the Livebox room. Other rooms get a name spinner
 * and a delete button, which change the shared Campaign and Room objects directly; a delete then
 * rebinds every row.
 */
package com.orange.mylivebox.fr.gui.homelan.optimise;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.process.homelan.wispeed.WifiScan;
import com.orange.tools.logger.Logger;
import com.orange.wispeed.model.wifimeasure.Campaign;
import com.orange.wispeed.model.wifimeasure.Room;
import com.orange.wispeed.model.wifimeasure.SignalQuality;

import java.util.List;

/**
 * Handles all the logic about the recycler view
 */
class OptWifiMeasureRecyclerViewAdapter extends RecyclerView.Adapter {

    private static final String LOG_TAG = OptWifiMeasureRecyclerViewAdapter.class.getName();

    /**
     * Adapter position of the first room row (room index 0), shown as the Livebox room; also
     * reused as the spinner index chosen when a room's name is not in the list.
     */
    private static final int LIVEBOX_ROOM_POSITION = 1;

    /**
     * View type codes only need to differ from each other; getItemViewType returns them and
     * onCreateViewHolder switches on them.
     */
    private static final int HEADER = 3;
    private static final int NORMAL = 1;
    private static final int FOOTER = 2;
    private final Context mContext;
    private final Campaign mCampaign;
    /**
     * Called on every header and footer bind without a null check, so it must be non-null.
     */
    private IAdapterListener mAdapterListener;


    /**
     * Add a header or footer
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        }
        // With no campaign or no rooms, getItemCount is 2, so position 1 is the footer.
        if (mCampaign == null || mCampaign.getRooms().isEmpty()) {
            return FOOTER;
        }
        // Example with 3 rooms: count is 5, positions 1 to 3 are rooms and position 4 is the
        // footer.
        if (position == mCampaign.getRooms().size() + 1) {
            return FOOTER;
        }
        return NORMAL;

    }

    /**
     * Callbacks through which the owner fills the header and footer views each time they are
     * bound.
     */
    interface IAdapterListener {
        void onFooterBound(View footerView);

        void onHeaderBound(View headerView);
    }

    OptWifiMeasureRecyclerViewAdapter(Context parContext, Campaign parCampaign,
                                      IAdapterListener parListener) {
        mContext = parContext;
        mCampaign = parCampaign;
        mAdapterListener = parListener;
    }

    @Override
    public int getItemCount() {
        if (mCampaign != null) {
            // Two extra rows hold the header and footer; without a campaign only those two rows
            // exist.
            return mCampaign.getRooms().size() + 2;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parViewGroup, int parViewType) {
        switch (parViewType) {
            case HEADER:     // Header View Holder
                return new HeaderViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.homelan_optwifimeasure_fragment_header,
                                parViewGroup, false));
            case NORMAL:     // Normal View Holder
                return new ItemViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.homelan_optwifimeasure_row,
                                parViewGroup, false));
            case FOOTER:     // Footer View Holder
                return new FooterViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.homelan_optwifimeasure_fragment_footer,
                                parViewGroup, false));
            default:
                // Reached only for a type that getItemViewType never returns.
                throw new IllegalStateException("Unknown view type: " + parViewType);

        }
    }

    /**
     * Fills the spinner with the long room names and selects the room's current name. A selection
     * copies the long and short label at the same index into the room, so both arrays must be
     * index-aligned and the short array at least as long.
     */
    private void setCurrentNameAndFillDropDownList(final Room parRoom, Spinner parSpinner) {

        final String[] roomLabels =
                mContext.getResources()
                        .getStringArray(R.array.rooms_longname_list);
        final String[] roomShortLabels =
                mContext.getResources()
                        .getStringArray(R.array.rooms_shortname_list);
        // A new ArrayAdapter and listener are set on every bind, replacing those of the row's
        // earlier room when the holder is recycled.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                mContext,
                R.layout.homelan_optwifimeasure_row__spinner_item,
                roomLabels);
        adapter.setDropDownViewResource(
                R.layout.homelan_optwifimeasure_row__room_row);

        parSpinner.setAdapter(adapter);


        /**
         * Allow to update the current room name when we have a room
         * selection
         */
        parSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View selectedView, int position,
                                               long id) {
                        Logger.d(LOG_TAG, "getView() onItemSelected() before updating : oldRoomName = " + parRoom.getRoomName() + " oldRoomShortName = " + parRoom.getRoomShortName());
                        // One spinner position indexes both arrays, keeping the long and short
                        // names paired.
                        final String newRoomName = roomLabels[position];
                        final String newRoomShortName =
                                roomShortLabels[position];
                        parRoom.setRoomName(newRoomName);
                        parRoom.setRoomShortName(newRoomShortName);
                        Logger.d(LOG_TAG, "getView() onItemSelected() after updating - newRoomName = " + newRoomName + "newRoomShortName = " + newRoomShortName);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        Logger.d(LOG_TAG, "getView() onNothingSelected() ");
                    }

                });


        /**
         * Set current name and shortname
         */
        // Get the current room name
        String currentRoomName = parRoom.getRoomName();

        // Position the label on the correct room name
        int roomNamePosition = adapter.getPosition(currentRoomName);
        // getPosition gives -1 when the current name is not an exact entry; the selection then
        // falls back to index 1, the value of LIVEBOX_ROOM_POSITION.
        if (roomNamePosition == -1) {
            Logger.w(LOG_TAG,
                    "getView() could not find position of current romm name : " + currentRoomName +
                            ", Setting it to default (0)");
            roomNamePosition = LIVEBOX_ROOM_POSITION;
        }
        // The listener is already set, so this selection can come back through onItemSelected and
        // write that entry's names into the room, including the fallback entry.
        parSpinner.setSelection(roomNamePosition);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder parViewHolder, int parPosition) {
        // Room rows need a non-null campaign; header and footer rows only hand their view to the
        // listener.
        if (mCampaign != null && parViewHolder instanceof ItemViewHolder) {
            // Room
            final ItemViewHolder itemView =
                    (ItemViewHolder) parViewHolder;
            final List<Room> roomList =
                    mCampaign.getRooms();
            // Skips the header row: position 1 maps to room index 0.
            final int pos =
                    parPosition - 1;

            final Room cuRoom =
                    roomList.get(pos);


            Logger.v(LOG_TAG, "hiding delete button if Livebox");
            // Holders are recycled, so both branches set all three visibilities. On the Livebox
            // row the delete image is INVISIBLE, keeping its space, while the spinner is removed.
            if (parPosition == LIVEBOX_ROOM_POSITION) {
                itemView.deleteImg.setVisibility(View.INVISIBLE);
                itemView.roomNameSpinner.setVisibility(View.GONE);
                itemView.roomLiveboxName.setVisibility(View.VISIBLE);
            } else {
                itemView.deleteImg.setVisibility(View.VISIBLE);
                itemView.roomNameSpinner.setVisibility(View.VISIBLE);
                itemView.roomLiveboxName.setVisibility(View.GONE);

                // The tag stores the room index at bind time; the click reads it back instead of
                // capturing pos.
                itemView.deleteImg.setTag(pos);
                // Listen for click on delete button for a room
                itemView.deleteImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View parView) {
                        // Get rm by tag
                        Integer rmIndex =
                                (Integer) parView.getTag();

                        // remove from collection
                        mCampaign.deleteRoom(rmIndex);

                        // notify
                        notifyDataSetChanged();
                    }
                });


                // Fill the room spinner and select the current room name
                Logger.v(LOG_TAG, "adding spinner content");
                setCurrentNameAndFillDropDownList(cuRoom, itemView.roomNameSpinner);
                Logger.v(LOG_TAG, "added spinner content");

            }

            /**
             * Adding signal quality 2,4Ghz
             */
            if (mCampaign.is24GhzEnabledOnLivebox()) {
                Logger.d(LOG_TAG, "2,4 Ghz enabled");

                // Enable image hiding label
                itemView.signal24GhzLabel.setVisibility(View.INVISIBLE);

                // Load LevelListDrawable containing all images
                Logger.d(LOG_TAG, "Before loading drawable");
                // One level-list drawable holds all signal images; the image level picks which one
                // shows.
                LevelListDrawable levelListDrawable =
                        (LevelListDrawable) mContext.getResources()
                                .getDrawable(R.drawable.square_usages);
                Logger.d(LOG_TAG, "After loading drawable");

                // Check it has been found
                if (levelListDrawable != null) {
                    Logger.d(LOG_TAG, "Before getRooms");

                    Logger.d(LOG_TAG, "Before getSignalQuality");
                    // Get signal quality of this room for the 2,4Ghz SSID
                    SignalQuality signalQuality = cuRoom
                            .getCachedSignalQuality(mCampaign.getSSID24ghz());
                    Logger.d(LOG_TAG, "After getSignalQuality");

                    // An absent signal shows a text label in place of the image.
                    if (signalQuality == SignalQuality.SIGNAL_ABSENT) {
                        Logger.d(LOG_TAG, "no Signal 2,4 Ghz");

                        // Label
                        itemView.signal24GhzLabel
                                .setText(mContext.getString(R.string.homelan_optwifimeasure__no_signal__label));
                        itemView.signal24GhzLabel.setVisibility(View.VISIBLE);

                        // Image
                        itemView.signal24GhzImg.setVisibility(View.INVISIBLE);
                    } else {
                        // Get more appropriate level
                        int signalQualityInt =
                                SignalQuality.convertSignalQualityToSquares(signalQuality);

                        // Set signal quality
                        itemView.signal24GhzImg.setImageDrawable(levelListDrawable);
                        // The same level indexes the accessibility labels array below, so that
                        // array needs an entry for each level the conversion can return.
                        itemView.signal24GhzImg.setImageLevel(signalQualityInt);

                        // Set content description
                        String[] labels = mContext.getResources()
                                .getStringArray(R.array.homelan_optwifimeasure_signal_level__access);

                        itemView.signal24GhzImg.setContentDescription(mContext.getString(R.string.homelan_optwifimeasure_signal_level__access) + labels[signalQualityInt]);
                        itemView.signal24GhzImg.setVisibility(View.VISIBLE);

                        itemView.signal24GhzLabel.setVisibility(View.INVISIBLE);

                    }
                } else {
                    // Without the drawable, the image is hidden and the label stays INVISIBLE,
                    // leaving the cell empty.
                    itemView.signal24GhzImg.setVisibility(View.INVISIBLE);
                }
            } else /* 2,4Ghz disabled */ {
                Logger.d(LOG_TAG, "2,4 Ghz disabled");
                // A disabled 2.4 GHz band shows a text label and hides the image.
                itemView.signal24GhzLabel
                        .setText(mContext.getString(R.string.homelan_optwifimeasure__freq_disabled__label));
                itemView.signal24GhzLabel.setVisibility(View.VISIBLE);

                // Image
                itemView.signal24GhzImg.setVisibility(View.INVISIBLE);
            }

            /**
             * Adding best wifi channel
             */
            int bestChannel =
                    cuRoom.getBestChannel();
            // -1 means the room has no best channel; the channel is then derived from the
            // campaign's 2.4 GHz frequency, and stays -1 when that frequency is null.
            if (bestChannel == -1) {
                Logger.d(LOG_TAG, "Could not determinate a better channel using current channel.");


                // Use current channel from Livebox
                bestChannel = -1;
                if (mCampaign.getFrequency24Ghz() != null) {
                    bestChannel =
                            WifiScan.convertFrequencyToChannel(mCampaign.getFrequency24Ghz());
                }
            } else {
                bestChannel = cuRoom.getBestChannel();
            }


            // The resulting number, -1 included, is shown as text and appended to the spoken
            // description.
            itemView.bestChannelLabel.setText(String.valueOf(bestChannel));

            itemView.bestChannelLabel.setContentDescription(mContext.getString(R.string.homelan_optwifimeasure_row__cell_best_channel__access) + bestChannel);

        } else if (parViewHolder instanceof FooterViewHolder) {
            FooterViewHolder holder =
                    (FooterViewHolder) parViewHolder;
            // Called on every bind of the footer, not only when it is first created.
            mAdapterListener.onFooterBound(holder.footerView);
        } else if (parViewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder holder =
                    (HeaderViewHolder) parViewHolder;
            mAdapterListener.onHeaderBound(holder.headerView);
        }
    }

    /**
     * Looks up the row's child views once per inflated row so each bind reuses them.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private Spinner roomNameSpinner;

        private TextView signal24GhzLabel;
        private ImageView signal24GhzImg;
        private TextView signal24GhzDbg;

        private TextView bestChannelLabel;
        private TextView roomLiveboxName;

        private ImageView deleteImg;


        ItemViewHolder(View itemView) {
            super(itemView);
            roomNameSpinner =
                    (Spinner) itemView
                            .findViewById(R.id.homelan_optwifimeasure__room_name__spinner);
            roomLiveboxName =
                    (TextView) itemView
                            .findViewById(R.id.homelan_optwifimeasure__livebox_room__label);
            signal24GhzLabel =
                    (TextView) itemView
                            .findViewById(R.id.homelan_optwifimeasure_row__cell_24Ghz__label);
            signal24GhzImg =
                    (ImageView) itemView
                            .findViewById(R.id.homelan_optwifimeasure_row__cell_24Ghz__img);
            signal24GhzDbg =
                    (TextView) itemView
                            .findViewById(R.id.homelan_optwifimeasure_row__debug__label);

            bestChannelLabel =
                    (TextView) itemView
                            .findViewById(R.id.homelan_optwifimeasure_row__cell_best_channel__label);
            deleteImg =
                    (ImageView) itemView
                            .findViewById(R.id.homelan_optwifimeasure__delete_img);
        }
    }

    /**
     * Keeps the footer's root view to pass to the listener.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private View footerView;

        FooterViewHolder(View itemView) {
            super(itemView);
            this.footerView = itemView;
        }
    }

    /**
     * Keeps the header's root view to pass to the listener.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private View headerView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            this.headerView = itemView;
        }
    }
}
