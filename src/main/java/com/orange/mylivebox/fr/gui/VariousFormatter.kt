/*
 * Turns raw values (phone numbers, epoch-millisecond times, second counts, speeds and marked-up
 * text) into display strings and spans, mostly by filling Android string resources read through
 * the given Context. Clock times use patterns formatted with Locale.FRANCE, while weekday names
 * follow the device's configured locale. Both restriction-date builders get their clock part from
 * formatTimeToHoursAndMinutes, and both speed formatters round through threeMainDigits. The object
 * holds no mutable state, so the functions can be called in any order.
 */
package com.orange.mylivebox.fr.gui

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.orange.mylivebox.fr.R
import com.orange.tools.logger.Logger

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

object VariousFormatter {
	private val LOG_TAG = VariousFormatter::class.java!!.getName()

	@JvmStatic
	fun formatPhoneNumber(phoneNumber: String?, localeCountry: String): String {
		var phoneNumber = phoneNumber
		Logger.i(LOG_TAG, "Start phone number '$phoneNumber'formatting with locale $localeCountry")
		// Null or blank input yields "". Input that fails to parse, or is not valid for the
		// region, is returned unchanged and only the parse failure is logged.
		if (phoneNumber != null && TextUtils.getTrimmedLength(phoneNumber) > 0) {
			val phoneUtil = PhoneNumberUtil.getInstance()
			try {
				val numberProto = phoneUtil.parse(phoneNumber, localeCountry)
				if (phoneUtil.isValidNumberForRegion(numberProto, localeCountry)) {
					// Only numbers valid for the given region are reformatted, to that region's
					// NATIONAL layout.
					phoneNumber = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
				}

			} catch (e: NumberParseException) {
				Logger.w(LOG_TAG, "NumberParseException was thrown", e)
			}

		} else {
			phoneNumber = ""
		}
		Logger.i(LOG_TAG, "Formatted phone number: " + phoneNumber!!)
		return phoneNumber
	}


	@JvmStatic
	fun generateRestrictionDateNotUsingToday(parContext: Context, parNextRestriction: Long, parSurroundingStringID: Int): String {
		var result: String

		// A zero or negative time shows "---" instead of a date.
		if (parNextRestriction <= 0) {
			result = "---"
		} else {
			var calendar = Calendar.getInstance()
			calendar.setTimeInMillis(parNextRestriction)
			var today = Calendar.getInstance()
			var day = calendar.get(Calendar.DAY_OF_YEAR)
			var today_day = today.get(Calendar.DAY_OF_YEAR)

			var dayString: String = ""
			// Only DAY_OF_YEAR is compared, so the same day number in another year also counts as
			// today. Another day gets the weekday name plus a trailing space, and today gets an
			// empty day part.
			if (day != today_day) {
				dayString = SimpleDateFormat("EEEE", if (Build.VERSION.SDK_INT >= 24) parContext.getResources().getConfiguration().locales.get(0) else parContext.getResources().getConfiguration().locale).format(calendar.getTime()) + " "
			} else {
				var day_hours = calendar.get(Calendar.HOUR_OF_DAY)
				var today_hour = today.get(Calendar.HOUR_OF_DAY)
			}

			var time_string = formatTimeToHoursAndMinutes(parContext, calendar, true)
			// The surrounding resource receives two arguments, the day part first and then the
			// time.
			result = String.format(parContext.getString(parSurroundingStringID), dayString, time_string)
		}
		return result
	}

	fun formatTimeToHoursAndMinutes(context: Context, calendar: Calendar, trimMinutes: Boolean): String {
		val diplayFormat: Int
		// The minutes are dropped only on a whole hour and only when trimMinutes is set.
		if (calendar.get(Calendar.MINUTE) == 0 && trimMinutes) {
			diplayFormat = R.string.scheduling_timeformat_without_minutes
		} else {
			diplayFormat = R.string.scheduling_timeformat_with_minutes
		}
		return SimpleDateFormat(context.getString(diplayFormat), Locale.FRANCE).format(calendar.getTime())
	}

	fun formatDurationToHoursAndMinutes(context: Context, seconds: Int, trimMinutes: Boolean): String {
		// For example, 5400 seconds gives 1 hour and 30 minutes. Hours are not wrapped at 24, and
		// under 60 seconds the minutes are 0, which selects the zero-minute resource.
		val minutes = (seconds / 60) % 60
		val hours = seconds / 3600
		var format: String
		if (hours == 0) {
			if (minutes > 0) {
				format = context.getResources().getString(R.string.fragment_scheduling__day_min_only_format, minutes)
			} else {
				format = context.getResources().getString(R.string.fragment_scheduling__day_0min_only_format)
			}
		} else {
			if (minutes == 0 && trimMinutes) {
				format = context.getResources().getString(R.string.fragment_scheduling__day_hour_only_format, hours)
			} else {
				format = context.getResources().getString(R.string.fragment_scheduling__day_hour_format_duration, hours, minutes)
			}
		}
		return format
	}

	fun formatDurationToDaysHoursMinutesAndSeconds(context: Context?, durationInSeconds: Int?): String {
		// A null duration counts as 0, which ends as "0s".
		var s = if (durationInSeconds != null) durationInSeconds.toLong() else 0L

		// Each unit is taken out of the remainder in turn. For example, 90061 s gives 1 day, 1
		// hour, 1 minute and 1 second, and zero units are left out.
		val days = TimeUnit.SECONDS.toDays(s)
		s -= TimeUnit.DAYS.toSeconds(days)
		val hours = TimeUnit.SECONDS.toHours(s)
		s -= TimeUnit.HOURS.toSeconds(hours)
		val minutes = TimeUnit.SECONDS.toMinutes(s)
		s -= TimeUnit.MINUTES.toSeconds(minutes)

		val sb = StringBuilder()

		if (days != 0L)
			sb.append(context?.resources?.getString(R.string.common_format_days, days))

		if (hours != 0L)
			sb.append(context?.resources?.getString(R.string.common_format_hours, hours))

		if (minutes != 0L)
			sb.append(context?.resources?.getString(R.string.common_format_minutes, minutes))

		if (s != 0L)
			sb.append(context?.resources?.getString(R.string.common_format_seconds, s))


		return if (sb.isNotEmpty()) sb.toString() else "0s"
	}

	fun formatDayAndMonth(context: Context, calendar: Calendar): String {
		// The formatted text is lowercased with the default locale.
		return SimpleDateFormat(context.getString(R.string.data_traffic__day_month_format), Locale.FRANCE).format(calendar.getTime()).toLowerCase(Locale.getDefault())
	}

	fun formatSpeed(context: Context, speed: Long): String {
		// The value is divided by 1000 for the mega unit, and again by 1000 when it reaches 1000.
		// For example, 250000 gives "250" with the mega unit, and 1500000 gives "1.5" with the
		// giga unit.
		val speedMbits = (speed / 1000F)
		return if (speedMbits >= 1000) {
			threeMainDigits(speedMbits / 1000F) + context.getString(R.string.speed_test__giga_unit)
		} else {
			threeMainDigits(speedMbits) + context.getString(R.string.speed_test__mega_unit)
		}
	}

	fun formatSpeedAsPair(context: Context, speed: Int, forceGigabytes: Boolean = false): Pair<String,String> {
		val speedMbits = (speed / 1000F)
		// forceGigabytes switches to the giga unit even below 1000, so 500000 gives "0.5".
		return if (speedMbits >= 1000 || forceGigabytes) {
			Pair(threeMainDigits(speedMbits / 1000F), context.getString(R.string.speed_test__giga_unit))
		} else {
			Pair(threeMainDigits(speedMbits), context.getString(R.string.speed_test__mega_unit))
		}
	}

	/**
	 * Above 100 no decimals are kept, above 10 one, otherwise two. '#' drops trailing zeros, so
	 * 12.345 gives "12.3" and exactly 100 uses the one-decimal pattern. The separator follows the
	 * default locale.
	 */
	private fun threeMainDigits(number: Float): String {
		var formatter: DecimalFormat
		if (number > 100) {
			formatter = DecimalFormat("###")
		} else if (number > 10) {
			formatter = DecimalFormat("##.#")
		} else {
			formatter = DecimalFormat("#.##")
		}
		return formatter.format(number)
	}

	fun generateRestrictionDateUsingTomorrow(parContext: Context, parNextRestriction: Long, parSurroundingStringID: Int): String {
		var result: String

		if (parNextRestriction <= 0) {
			result = "---"
		} else {
			var calendar = Calendar.getInstance()
			calendar.setTimeInMillis(parNextRestriction)
			var tomorrow = Calendar.getInstance()
			tomorrow.add(Calendar.DAY_OF_YEAR, 1)
			var today = Calendar.getInstance()
			var day = calendar.get(Calendar.DAY_OF_YEAR)
			var tomorrow_day = tomorrow.get(Calendar.DAY_OF_YEAR)
			var today_day = today.get(Calendar.DAY_OF_YEAR)


			var dayString = ""
			// Tomorrow is tested before today, and here the weekday name has no trailing space.
			if (day == tomorrow_day) {
				dayString = parContext.getString(R.string.day_tomorrow)
			} else if (day != today_day) {
				dayString = SimpleDateFormat("EEEE", if (Build.VERSION.SDK_INT >= 24) parContext.getResources().getConfiguration().locales.get(0) else parContext.getResources().getConfiguration().locale).format(calendar.getTime())
			}

			var time_string = formatTimeToHoursAndMinutes(parContext, calendar, true)
			// Runs of spaces are collapsed so an empty day part leaves no double space.
			result = String.format(parContext.getString(parSurroundingStringID), dayString, time_string).replace(" +".toRegex(), " ")
		}
		return result
	}

	/**
	 * Generate Spannable object based on string with {{}} patterns
	 *
	 * @param value string which contains strings packed into {{}} characters
	 * @param color color to reproduce in strings between {{}}
	 *
	 * @return Spannable object with styled parts
	 */
	@JvmOverloads
	@JvmStatic
	fun generateStyledString(value: String, color: Int, bold: Boolean = false): Spannable {
		// The character class only excludes '{', so the marked text may not contain '{'.
		val pattern = Pattern.compile("\\{\\{([^\\{\\{]+)\\}\\}", Pattern.CASE_INSENSITIVE)
		val matcher = pattern.matcher(value)

		// Spans are placed in the text after every {{ and }} has been removed.
		val trimmedString = value.replace("(\\{\\{|\\}\\})".toRegex(), "")
		val spannable = SpannableString(trimmedString)
		var index = 0
		while (matcher.find()) {
			val substring = matcher.group(1) ?: ""
			// The search resumes after the previous match, so repeated words are coloured in
			// order. For example, "Pay {{10}} now" becomes "Pay 10 now" with the span on 4..6.
			index = trimmedString.indexOf(substring, index)
			if (index != -1 ) {
				spannable.setSpan(ForegroundColorSpan(color), index, index + substring.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
				if (bold)
					spannable.setSpan(StyleSpan(Typeface.BOLD),  index, index + substring.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
				index += substring.length
			}
		}
		return spannable
	}

	@JvmStatic
	fun getSpanFromHtml(html: String) : Spanned {
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			// Newlines become <br/> because HTML parsing collapses them. Versions before N use the
			// single-argument overload.
			Html.fromHtml(html.replace("\n", "<br/>"), Html.FROM_HTML_MODE_LEGACY)
		else
			Html.fromHtml(html.replace("\n", "<br/>"))
	}

}
