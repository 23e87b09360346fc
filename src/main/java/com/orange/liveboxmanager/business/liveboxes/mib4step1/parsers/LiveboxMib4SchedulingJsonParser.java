package com.orange.liveboxmanager.business.liveboxes.mib4step1.parsers;

import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule;
import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule.LiveboxScheduleLogic;
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek;
import com.orange.liveboxmanager.business.datamodel.LiveboxTimeRange;
import com.orange.liveboxmanager.business.datamodel.LiveboxTimeRange.MalformedTimeRangeException;
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal;
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException;
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException;
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser;
import com.orange.tools.logger.Logger;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LiveboxMib4SchedulingJsonParser {
	private static final String LOG_TAG = LiveboxMib4SchedulingJsonParser.class.getName();
	
	private LiveboxMib4SchedulingJsonParser() {
	}
	
	
	/**
	 * A null response, a false status or no "data" object all yield an empty RESTRICTION schedule
	 * marked complete. Remote errors are checked before "status", so they surface as
	 * Step4ParserException even when status is absent. A missing status throws ParsingException.
	 */
	public static LiveboxScheduleInternal getScheduling(final JSONObject jsonResponse) throws 
			Step4ParserException, ParsingException {
		Logger.v(LOG_TAG, "getScheduling()");
		boolean schedulingCorrectlyRetreived = false;
		LiveboxScheduleInternal scheduling = new LiveboxScheduleInternal();
		
		if (jsonResponse != null) {
			// Check if a remote error has not occured first
			List<String> listErrors = Livebox3Step4ErrorJsonParser.getErrors(jsonResponse);
			if (!listErrors.isEmpty()) {
				Logger.e(LOG_TAG,  "Associated returned Error : " + listErrors);
				throw new Step4ParserException(listErrors);
			}
			
			/* JSON received = 
			 	 {"status":true, "data":{}} (NO Schedule Info Received)
			 	 {"status":true, "data":{"scheduleInfo":{"ID":..., "schedule":[{"begin":..., "end":...}, ...]}}}
            */
			boolean status = false;
			try {
				status = jsonResponse.getBoolean("status");
			} catch (JSONException e) {
				throw new ParsingException("Missing \"status\" json node");
			}
			final JSONObject data = jsonResponse.optJSONObject("data");
			if (status && data != null) {
				schedulingCorrectlyRetreived = true;
				// A "data" object without "scheduleInfo" still counts as retrieved: it gives an
				// empty, complete schedule with no ID.
				scheduling = LiveboxMib4SchedulingJsonParser.parseScheduleInfo(data.optJSONObject("scheduleInfo"));
			}
			else {
				final String error = "Missing \"data\" node in JSON : " + jsonResponse;
				Logger.w(LOG_TAG, error);
			}
		}
		
		if (!schedulingCorrectlyRetreived) {
			// Case where no schedule info was provided in json
			LiveboxDailySchedule dailySchedule = new LiveboxDailySchedule(LiveboxScheduleLogic.RESTRICTION);
			dailySchedule.setSupportMultipleRange(true);
			scheduling.setComplete();
			scheduling.setDailySchedule(dailySchedule);
		}
				
		return scheduling;
	}
	

	
	
	private static LiveboxScheduleInternal parseScheduleInfo(final JSONObject scheduleInfo) {
		LiveboxScheduleInternal scheduling = new LiveboxScheduleInternal();
		LiveboxDailySchedule dailySchedule = new LiveboxDailySchedule(LiveboxScheduleLogic.RESTRICTION);
		dailySchedule.setSupportMultipleRange(true);
		if (scheduleInfo != null) {
			scheduling.setId(scheduleInfo.optString("ID"));
			// Parsing each time range available in order to store it in LiveboxDailySchedule
			// as disabled expected values
			final JSONArray scheduleArray = scheduleInfo.optJSONArray("schedule");
			if (scheduleArray != null) {
				for (int index = 0; index < scheduleArray.length(); index++) {
					final JSONObject dayRange = scheduleArray.optJSONObject(index);
					Vector<LiveboxTimeRange> timeRangeVector = parseTimeRange(dayRange);
					if (timeRangeVector != null) {
						for (LiveboxTimeRange timeRange : timeRangeVector) {
							dailySchedule.getTimeRanges(timeRange.getDay()).add(timeRange);	
						}
					}	
				}
			}
			
			/* "enable" : false => schedule not active : neither scheduled nor always disabled
			 * "enable" : true  => scheduled ; always disabled if every time range is restricted
			 */
			
			if (!(scheduleInfo.optBoolean("enable", false))) {				
				// A missing "enable" counts as false.
				scheduling.setAccessAlwaysDisabled(false);
				scheduling.setAccessScheduled(false);
			}
			else {
				// When some time is not restricted, the always-disabled flag is not set here.
				scheduling.setAccessScheduled(true);
				// every time range restricted : access always disabled
				if (dailySchedule.isAllRestricted()) {
					scheduling.setAccessAlwaysDisabled(true);
				}
			}			
		}
		scheduling.setComplete();
 		scheduling.setDailySchedule(dailySchedule);
		return scheduling;
	}
	
	
	
	
	
	/**
	 * Splits one weekly range, given in seconds from the start of the week, into one range per day
	 * it touches, each relative to its own day start. Example: begin 82800, end 90000 gives
	 * 82800–86400 at position 0 and 0–3600 at position 1.
	 */
	private static Vector<LiveboxTimeRange> parseTimeRange(final JSONObject timeRangeJson) {
		Vector<LiveboxTimeRange> timeRangeVector = new Vector<LiveboxTimeRange>();
		if (timeRangeJson == null) {
			Logger.e(LOG_TAG, "parseTimeRange() Error : null json object.");			
		}
		else {
			// begin and end times in seconds within the week
			int beginWeekTime = Integer.parseInt(timeRangeJson.optString("begin"));
			// A missing or non-numeric begin or end makes Integer.parseInt throw
			// NumberFormatException, which is not caught here or in getScheduling.
			int endWeekTime = Integer.parseInt(timeRangeJson.optString("end"));
			
			// initialize limit min and max for seconds in a day
			int day = 0;
			int beginDayTime = 0;
			int endDayTime = 86400;
			
			// browse week period setting corresponding values in according day
			while (day < LiveboxDayOfWeek.weekSize()) {
				// if the range overlaps the current day
				if (beginWeekTime < endDayTime && endWeekTime > beginDayTime) {
					// clip the range to the current day, relative to the day start
					int beginTime = Math.max(beginWeekTime, beginDayTime) % 86400;
					// The start uses modulo but the end subtracts the day start, so a range that
					// reaches midnight ends at 86400 rather than 0. getJSONFromDailySchedule
					// relies on that 86400 to merge ranges across days.
					int endTime = Math.min(endDayTime, endWeekTime) - beginDayTime;
										
					LiveboxDayOfWeek daySelected = LiveboxDayOfWeek.getDayOfPosition(day);
					LiveboxTimeRange scheduledServiceTimeRange = null;
					try {
						scheduledServiceTimeRange = new LiveboxTimeRange(
								beginTime, endTime, daySelected);
					} catch (MalformedTimeRangeException e) {
						Logger.e(LOG_TAG, e.toString());	
						// A rejected day stops the split. Days already built are kept and later
						// days of this range are dropped.
						return timeRangeVector;
					}
					
					// add time range to period time range vector
					timeRangeVector.add(scheduledServiceTimeRange);
				}
				
				// update index
				beginDayTime += 86400;
				endDayTime += 86400;
				day++;
			}
		}
		return timeRangeVector;
	}
	
	
	
	
	
	
	
	
	
	
	/**
	 * When access is always enabled, this also clears the scheduled flag on the given object. When
	 * access is neither always enabled nor scheduled, no "override" or "enable" key is written,
	 * but ID, base, def and schedule still are. Returns null on JSONException.
	 */
	public static JSONObject getJSONFromWifiSchedule(LiveboxScheduleInternal wifiSchedule) {
		JSONObject jsonObject = new JSONObject();
		try {
			
			// put ID
			jsonObject.put("ID", wifiSchedule.getId());
			// put always base "Weekly"
			jsonObject.put("base", "Weekly");
			// put always def "Enable"
			jsonObject.put("def", "Enable");
			// if access is always enabled
			if (wifiSchedule.isAccessAlwaysEnabled()) {
				// put always override "" 
				jsonObject.put("override", "");
				// put wireless interface access status false (enable always)
				jsonObject.put("enable", false);
				// force setting wireless interface to no scheduled mode
				wifiSchedule.setAccessScheduled(false);
			}
			// otherwise
			else {
				if (wifiSchedule.isAccessScheduled()) {
					
					// put always override "" 
					jsonObject.put("override", "");
					// just put wireless interface with enable true
					jsonObject.put("enable", true);				
				} else {
					Logger.e(LOG_TAG, "This can not occur");
				}
			}
			// add concerned dailySchedule
			if (LiveboxScheduleLogic.RESTRICTION != 
					wifiSchedule.getDailySchedule().getLogic())	{
				// Every range is written with state "Disable", so a schedule in another logic is
				// first converted to RESTRICTION. This only rebinds the local reference; the
				// caller's object keeps its logic.
				wifiSchedule = new LiveboxScheduleInternal(wifiSchedule, LiveboxScheduleLogic.RESTRICTION);
			}
			
			jsonObject.put("schedule", getJSONFromDailySchedule(wifiSchedule.getDailySchedule()));
			
			
		} catch (JSONException e)
		{
			Logger.e(LOG_TAG, e.getMessage());
			return null;
		}
		
		return jsonObject;
	}	
	
	
	
	
	
	
	
	/**
	 * Converts back to week seconds (position × 86400 + seconds), reversing parseTimeRange. A
	 * range ending at 86400 stays pending and is joined with the next range if that one starts at
	 * the same week second. Example: 82800–86400 at position 0 and 0–3600 at position 1 become one
	 * item, 82800–90000. -1 means no range is pending.
	 */
	private static JSONArray getJSONFromDailySchedule(final LiveboxDailySchedule dailySchedule) {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonTimeRangeItem = null;

		int startTimeRangeToMerge = -1;
		int stopTimeRangeToMerge = -1;
		for (LiveboxTimeRange timeRange : dailySchedule.getAllTimeRanges()) {
			int startTimeRange = timeRange.getDay().ordinal()
					* 24 * 3600
					+ timeRange.getStartTime();
			int stopTimeRange = timeRange.getDay().ordinal()
					* 24 * 3600 + timeRange.getStopTime();

			if (startTimeRangeToMerge != -1) {
				// pending range does not continue into this one: flush it
				if (startTimeRange != stopTimeRangeToMerge) {
					jsonTimeRangeItem = createJSONTimeRange(
							startTimeRangeToMerge, stopTimeRangeToMerge);
					if (jsonTimeRangeItem != null)
						jsonArray.put(jsonTimeRangeItem);
					// The flushed range is replaced by this one as the new pending start.
					startTimeRangeToMerge = startTimeRange;
				}

			} else {
				startTimeRangeToMerge = startTimeRange;
			}

			// range ends at midnight: keep it pending to merge with the next day
			if (timeRange.getStopTime() == 86400) {
				stopTimeRangeToMerge = stopTimeRange;
				continue;
			}

			// create json time range
			jsonTimeRangeItem = createJSONTimeRange(startTimeRangeToMerge,
					stopTimeRange);
			if (jsonTimeRangeItem != null)
				jsonArray.put(jsonTimeRangeItem);

			// reset variables
			startTimeRangeToMerge = -1;
			stopTimeRangeToMerge = -1;
		}
		// Flush a range still pending after the last item, such as one ending at midnight of the
		// final day. It is never joined to a range at position 0.
		if (startTimeRangeToMerge != -1) {
			jsonTimeRangeItem = createJSONTimeRange(
					startTimeRangeToMerge, stopTimeRangeToMerge);
			if (jsonTimeRangeItem != null)
				jsonArray.put(jsonTimeRangeItem);
		}
		return jsonArray;
	}
	
	
	
	
	
	
	
	/**
	 * Returns null on JSONException; callers skip null items.
	 */
	private static JSONObject createJSONTimeRange(int begin, int end) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("begin", begin);
			jsonObject.put("end", end);
			// if we put a schedule => always "Disable"
			jsonObject.put("state", "Disable");
		} catch (JSONException e) {
			jsonObject = null;
		}
		return jsonObject;
	}
}
