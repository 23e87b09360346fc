package com.orange.mylivebox.fr.WilliamChart;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.db.chart.Tools;
import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.StackBarChartView;
import com.db.chart.view.animation.Animation;
import com.orange.mylivebox.fr.R;
import com.orange.tools.logger.Logger;
import com.orange.wispeed.model.wifimeasure.Campaign;
import com.orange.wispeed.model.wifimeasure.EstimatedDebit;
import com.orange.wispeed.model.wifimeasure.Room;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Card that shows, per 2.4 GHz channel, the stacked corrected debits of each room, with at most
 * five rooms drawn.
 */
public class BarGraph extends CardController {

	private static final String LOG_TAG = BarGraph.class.getName();


	/**
	 * One label per channel 1 to 13; a room's debit array must have this same length to be drawn.
	 */
	private final String[] mLabels24GhzWifiChannels = {"1","2","3","4","5","6","7","8","9","10","11","12","13"};

	// Colors assigned to the rooms in turn, cycling through the array.
	private final int[] mColors = new int[]{R.color.new_brand_grey1, R.color.new_brand_grey2, R.color.new_brand_grey3, R.color.new_brand_grey4, R.color.new_brand_grey5};
	
	/**
	 * Index of the next color to hand out; it is never reset, so it keeps counting across calls to
	 * show.
	 */
	private int mCurRoomColor = 0;
	
	private final CardView mCardView;
	private final StackBarChartView mChart ;
	private final Campaign mCampaign;
	private final Context mContext;

	public BarGraph( CardView cardView, Context context, Campaign campaign ) {
		super( cardView );
		
		mCardView = cardView;
		mChart = (StackBarChartView) cardView.findViewById(R.id.homelan_optwifiresult__stack_bar_chart);
		mChart.reset();
		mCampaign = campaign;
		mContext = context;

	}
	
	/**
	 * Shows one legend entry per room, up to five; rooms beyond the fifth get none. The first
	 * entry is read unconditionally, so the list must not be empty.
	 */
	private void addLegend( List<Room> list) {
		int nbRooms = list.size();
		View legendOne = mCardView.findViewById(R.id.homelan_optwifiresult__legend_one);
		TextView legendOneLabel = (TextView) mCardView.findViewById(R.id.homelan_optwifiresult__legend_one__label);

		View legendTwo = mCardView.findViewById(R.id.homelan_optwifiresult__legend_two);
		TextView legendTwoLabel = (TextView) mCardView.findViewById(R.id.homelan_optwifiresult__legend_two__label);

		View legendThree = mCardView.findViewById(R.id.homelan_optwifiresult__legend_three);
		TextView legendThreeLabel = (TextView) mCardView.findViewById(R.id.homelan_optwifiresult__legend_three__label);

		View legendFour = mCardView.findViewById(R.id.homelan_optwifiresult__legend_four);
		TextView legendFourLabel = (TextView) mCardView.findViewById(R.id.homelan_optwifiresult__legend_four__label);

		View legendFive = mCardView.findViewById(R.id.homelan_optwifiresult__legend_five);
		TextView legendFiveLabel = (TextView) mCardView.findViewById(R.id.homelan_optwifiresult__legend_five__label);

    	legendOne.setVisibility(View.VISIBLE);
		legendOneLabel.setText(list.get(0).getRoomShortName());
		if (nbRooms > 1) {
			legendTwo.setVisibility(View.VISIBLE);
			legendTwoLabel.setText(list.get(1).getRoomShortName());
		}
		if (nbRooms > 2) {
			legendThree.setVisibility(View.VISIBLE);
			legendThreeLabel.setText(list.get(2).getRoomShortName());
		}
		if (nbRooms > 3) {
			legendFour.setVisibility(View.VISIBLE);
			legendFourLabel.setText(list.get(3).getRoomShortName());
		}
		if (nbRooms > 4) {
			legendFive.setVisibility(View.VISIBLE);
			legendFiveLabel.setText(list.get(4).getRoomShortName());
		}
	}

	@Override
	public final void show( Runnable endAction ) {
		super.show( endAction);


		List <Room> rooms;
		
		// TODO hard coded value
		final int minNumberOfRooms = 4;
		
		// We aggregate the measured data of the extra rooms into a single room.
		rooms = aggregateRooms(mCampaign.getRooms(),minNumberOfRooms);
		
		// The legend is built from the rooms actually displayed.
		addLegend(rooms);
		
		// We compute the lowest displayable debit, to fix the range: the highest channel sum is split into 50 steps.
		float lowestDisplayableDebit = (computeHighestChannelSumOfDebit(rooms)/50);
		// Example: a highest channel sum of 400 gives 400 / 50 = 8.
		Logger.d(LOG_TAG,"lowestDisplayableDebit : "+lowestDisplayableDebit);
		

		//TODO Factorize ChartSet creation in a method.
		for (Room currentRoom : rooms ) {
			// BarSet pairs each label with one value, so a room whose array is not 13 long is
			// skipped and takes no color.
			if ( currentRoom.getAll24CorrectedDebitsAsAnOrderedArray(0).length == mLabels24GhzWifiChannels.length) {
				BarSet chartSetOfABar = new BarSet( mLabels24GhzWifiChannels, currentRoom.getAll24CorrectedDebitsAsAnOrderedArray(lowestDisplayableDebit) );
				chartSetOfABar.setColor( mContext.getResources().getColor(getNextColor()) );
				mChart.addData(chartSetOfABar);
			}
			else
			{
				Logger.e(LOG_TAG, "WTF??? different lengths??");
			}

		}

        // Finally show the graph

		if (mChart.getData().size() > 0) {

			// Sizes are given in dp and converted to pixels so they scale with screen density.
			mChart.setBarSpacing(Tools.fromDpToPx(5));
			mChart.setRoundCorners(Tools.fromDpToPx(1));

			mChart.setXAxis(false)
					.setXLabels(AxisController.LabelPosition.OUTSIDE)
					.setYAxis(false)
					.setYLabels(AxisController.LabelPosition.NONE)
					.setLabelsColor(mContext.getResources().getColor(R.color.new_brand_black));

			// The 13 indexes give the animation order of the channel entries, one per label.
			mChart.show(new Animation()
					.setOverlap(.5f, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}).setEndAction(endAction));
		}

	}
	
	/**
	 * Sums each channel's corrected debits over all rooms and returns the largest sum, or 0 for no
	 * rooms. Example: channel 6 at 30 and 20, channel 1 at 40 and 5, gives max(50, 45) = 50. Each
	 * room's array must hold at least 13 values.
	 */
	private float computeHighestChannelSumOfDebit ( List <Room> rooms)
	{
		Logger.d( LOG_TAG, "entering");
		// we need to compute a good estimation of the best debit in the floor, for a given channel.
		
		// TODO don't use magic value!
		float[] tabOfAverageDebitByChannel = new float[13]; 
		float resultedHighestChannelValue = 0;
		float[] tempAverageDebitOfAChannel;
				

		/* algorithm in psuedo code 
		for each room r in rooms
			get an ordered array of the corrected debits
			for each channel c
				add the corrected debit to the sum of channel c
		then keep the highest sum over all channels
		*/
		
		for (Room r: rooms)
		{
			tempAverageDebitOfAChannel = r.getAll24CorrectedDebitsAsAnOrderedArray(0.0f);
			for (int i=0;i<13;i++)
			{
				// store the sum of debit!
				tabOfAverageDebitByChannel [i]+=tempAverageDebitOfAChannel[i];
			}
		}
		
		// loop through the 13 channels to get the max value of sum of debit
		for (int i=0;i<13;i++)
		{
			if (tabOfAverageDebitByChannel[i]>resultedHighestChannelValue)
				resultedHighestChannelValue=tabOfAverageDebitByChannel[i];
		}
		
		// now, return the highest value of the sum of debits of a channel
		Logger.d(LOG_TAG, "returning, res = "+resultedHighestChannelValue);

		return resultedHighestChannelValue;
	}

	@Override
	public final void update() {
		super.update();
		
	}
	
	@Override
	public final void dismiss( Runnable endAction ) {
		super.dismiss( endAction );
		
		// Uses the same channel order as show, and endAction is attached to the chart animation.
		mChart.dismiss( new Animation().setOverlap(.5f, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}).setEndAction(endAction) );		
	}
	
	
	/**
	 * Hands out the colors in turn and wraps around: the sixth call returns the first color again.
	 */
	private int getNextColor ()
	{
		// wrap the index around the colors array
		while (mCurRoomColor>=mColors.length)
			mCurRoomColor=mCurRoomColor-mColors.length;

		return mColors[mCurRoomColor++];
	}

	/**
	 * This method aims to aggregate a list of rooms into a minimum number of rooms to be displayed in a graph.
	 * The first rooms are kept as they are; all the remaining rooms are merged into a single room
	 * whose debit is the sum, by frequency, of their debits.
	 */
	private List<Room> aggregateRooms(List<Room> allRooms, int minNumberOfRooms) {
		// Example with minNumberOfRooms 4: five rooms are returned unchanged; six rooms give the
		// first four plus one aggregated room. The result therefore never exceeds five rooms,
		// matching the five legends and colors.
		List<Room> resultedRooms = new ArrayList<>();

		// these cancel conditions sounds like a specific case for unit testing
		if (allRooms.isEmpty() || minNumberOfRooms < 0) {
			// A negative minimum also yields an empty list.
			return resultedRooms;
		}
		// Merging a single extra room would only rename it, hence the threshold of size - 1.
		if (minNumberOfRooms >= allRooms.size() - 1) {
			return allRooms;
		} else {

			// Create rooms which won't be aggregated
			for (int i = 0; i < minNumberOfRooms; i++) {
				resultedRooms.add(allRooms.get(i));
			}

			// Create the only room which will be an aggregation of all others rooms
			Room roomAggregatingOtherRooms = new Room(mContext.getString(R.string.homelan_optwifihistogram__aggregatedRoom__label));
			// The same label serves as the short name, which is what the legend shows.
			roomAggregatingOtherRooms.setRoomShortName(mContext.getString(R.string.homelan_optwifihistogram__aggregatedRoom__label));

			// aggregate data of all others rooms in roomAggregatingOtherRooms


			for (int j = minNumberOfRooms; j < allRooms.size(); j++) {
				Logger.d(LOG_TAG,"j = "+j);

				LinkedHashSet<EstimatedDebit> roomsEstimatedDebitSet = allRooms.get(j).getEstimatedDebitSet();

				// if nothing has been aggregated yet, start from a copy of this room's set
				if (roomAggregatingOtherRooms.getEstimatedDebitSet() == null) {
					Logger.d(LOG_TAG,"clone the set of EstimatedDebit at position j = "+j);
					// New entries are built so that summing never alters this room's own debits.
					roomAggregatingOtherRooms.setEstimatedDebitSet(new LinkedHashSet<EstimatedDebit>());
					for (EstimatedDebit estimatedDebit : roomsEstimatedDebitSet) {
						roomAggregatingOtherRooms.addEstimatedDebit(estimatedDebit.getFrequency(), estimatedDebit.getDebit());
					}
				} else {
					// update estimated debit and/or add the new frequency into the estimated debit set
					for (EstimatedDebit sumEstimatedDebit : roomsEstimatedDebitSet) {
						boolean isSumEstimatedDebitUpdated = false;
						Iterator<EstimatedDebit> iteratorOverRoomAggregatingOtherRooms = roomAggregatingOtherRooms.getEstimatedDebitSet().iterator();
						// Stops at the first entry with the same frequency and adds the debits
						// there. Example: 10 and 15 at one frequency become 25.
						while (iteratorOverRoomAggregatingOtherRooms.hasNext() && !isSumEstimatedDebitUpdated) {
							EstimatedDebit estimatedDebitOfAggregatedRoom = iteratorOverRoomAggregatingOtherRooms.next();
							if (estimatedDebitOfAggregatedRoom.getFrequency() == sumEstimatedDebit.getFrequency()) {
								Logger.d(LOG_TAG,"udpate the set of EstimatedDebit at position j = "+j +
										" frequency = "+estimatedDebitOfAggregatedRoom.getFrequency());
								estimatedDebitOfAggregatedRoom.setDebit(estimatedDebitOfAggregatedRoom.getDebit() + sumEstimatedDebit.getDebit());
								// sumEstimatedDebit has been added in EstimatedDebitSet , thus we set boolean to true to step out of this while loop.
								isSumEstimatedDebitUpdated = true;
							}
						}
						if (!isSumEstimatedDebitUpdated) {
							Logger.d(LOG_TAG,"Add a new frequency in the set of EstimatedDebit at position j = "+j +
									" frequency = " + sumEstimatedDebit.getFrequency());
							// Frequencies not seen yet are added, so the aggregated room covers
							// every frequency of the merged rooms.
							roomAggregatingOtherRooms.addEstimatedDebit(sumEstimatedDebit.getFrequency(), sumEstimatedDebit.getDebit());
						}
					}
				}

			}
			resultedRooms.add(roomAggregatingOtherRooms);
		}

		return resultedRooms;
	}

}
