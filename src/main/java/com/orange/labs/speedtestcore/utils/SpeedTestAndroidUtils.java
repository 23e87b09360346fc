package com.orange.labs.speedtestcore.utils;

import android.content.Context;
import android.location.Criteria;
import android.text.Html;

import com.orange.labs.speedtestcore.R;
import com.orange.labs.speedtestcore.model.location.LocationCapture;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Generic Utilities classes for Speed Test application.
 */

public final class SpeedTestAndroidUtils {

    /**
     * SimpleDateFormat data globale.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * SimpleDateFormat data date.
     */
    private static final SimpleDateFormat SDF_SIMPLE_DATE = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * SimpleDateFormat data short.
     */
    private static final SimpleDateFormat SDF_SHORT_DATE  = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

    /**
     * SimpleDateFormat heure.
     */
    private static final SimpleDateFormat SDF_HOUR = new SimpleDateFormat("HH'h'mm");

    /**
     * Standard Number format.
     */
    private static final NumberFormat NUMBER_FORMAT = NumberFormat.getInstance();

    /**
     * Geolocation criteria: fine accuracy, no altitude or bearing required.
     */
    private static final Criteria GEOLOC_CRITERIA = new Criteria();

    /**
     * Configuration.
     */
    static {
        // This runs once when the class loads; every caller shares the same configured criteria.
        GEOLOC_CRITERIA.setAccuracy(Criteria.ACCURACY_FINE);
        GEOLOC_CRITERIA.setAltitudeRequired(false);
        GEOLOC_CRITERIA.setBearingRequired(false);
        GEOLOC_CRITERIA.setCostAllowed(true);
        GEOLOC_CRITERIA.setPowerRequirement(Criteria.NO_REQUIREMENT);
    }

    /**
     * This constant is used to convert kbps to mbps.
     */
    public static final int THOUSAND_DIVIDER = 1000;
    /**
     * This constant is used to convert kbps to gbps.
     */
    public static final int MILLION_DIVIDER = 1000000;

    /**
     * Constructor.
     */
    private SpeedTestAndroidUtils() {

    }

    /**
     * Get LocationCapture.
     *
     * @param altitude       : The altitude
     * @param latitude       : The latitude
     * @param longitude      : The longitude
     * @param accuracy       : The accuracy of the coordinates
     * @param addressText    : The current address
     * @param satellitesNumber        : The number of satellites
     * @return The LocationCapture
     */
    public static LocationCapture generateLocationCapture(final double altitude,
            final double latitude, final double longitude, final float accuracy,
            final String addressText, final int satellitesNumber) {
        // The arguments are copied in as given; no ranges are checked.
        LocationCapture locationCapture = new LocationCapture();
        locationCapture.setAccuracy(accuracy);
        locationCapture.setAltitude(altitude);
        locationCapture.setLatitude(latitude);
        locationCapture.setLongitude(longitude);
        locationCapture.setAddressText(addressText);
        locationCapture.setSatellitesNumber(satellitesNumber);
        return locationCapture;
    }

    /**
     * Get the date in ms format to a String yyyy-MM-dd HH:mm:ss.
     *
     * @param time : the date to format
     * @return s the parsed and formatted to date
     */
    public static String getLongToFormatedDate(final long time) {
        // The formatters are built with the default locale and format in the default time zone.
        return SDF.format(new Date(time));
    }

    /**
     * Get the date in ms format to a String dd/MM/yyyy.
     *
     * @param time : the date to format
     * @return s the parsed and formatted to date
     */
    public static String getSimpleDate(final long time) {
        return SDF_SIMPLE_DATE.format(new Date(time));
    }

    /**
     * Get the date in ms format to a String dd/MM/yy HH:mm:ss.
     *
     * @param time : the date to format
     * @return s the parsed and formatted to date
     */
    public static String getLongToShortFormatedDate(final long time) {
        return SDF_SHORT_DATE.format(new Date(time));
    }

    /**
     * Get the the hours from a date in ms format.
     *
     * @param date the date to format
     * @return s the parsed and formatted to String
     */
    public static String getHourFromDate(final long date) {
        // The quoted 'h' is a literal, so 14:05 formats as "14h05".
        return SDF_HOUR.format(new Date(date));
    }

    /***
     * Format float value with a fixed number of fractional digits.
     *
     * @param value float value to format
     * @param digitNumbers number of fractional digits
     * @return the formatted value as String
     */
    private static String getFloatFormatted(final float value, final int digitNumbers) {
        // Setting both the minimum and the maximum fixes the digit count: 3.5 with 2 digits gives
        // "3.50", using the default locale's separator. The shared instance is reconfigured on
        // every call, so both bounds must always be set.
        NUMBER_FORMAT.setMaximumFractionDigits(digitNumbers);
        NUMBER_FORMAT.setMinimumFractionDigits(digitNumbers);
        return NUMBER_FORMAT.format(value);
    }

    /**
     * Get a rate in kbit/s as a String with its unit.
     *
     * @param context : Android context
     * @param rate : value to convert
     * @return rate in String with its unit as Spanned
     */
    public static CharSequence getRateAsString(final Context context, final float rate) {
        if (context == null) {
            return null;
        }
        CharSequence result = null;

        // The rate is in kbit/s. At 1,000,000 or more it is shown as Gbit/s with one decimal
        // (2,500,000 gives "2.5"). From 1000 it is shown as Mbit/s (54,321 gives "54.3"). Below
        // that it is a whole number of kbit/s (512.4 gives "512").
        if (rate >= MILLION_DIVIDER) {
            String valueString = getFloatFormatted((rate / MILLION_DIVIDER), 1);
            // The formatted resource text is parsed as HTML, so the returned CharSequence is a
            // Spanned, not a plain String.
            result = Html.fromHtml(context.getResources()
                    .getString(R.string.st_test_rate_value_gbits, valueString));
        } else if (rate >= THOUSAND_DIVIDER) {
            String valueString = getFloatFormatted((rate / THOUSAND_DIVIDER), 1);
            result = Html.fromHtml(context.getResources()
                    .getString(R.string.st_test_rate_value_mbits, valueString));
        } else {
            String valueString = getFloatFormatted(rate, 0);
            result = Html.fromHtml(context.getResources()
                    .getString(R.string.st_test_rate_value_kbits, valueString));
        }

        return result;
    }

    /**
     * Get a total of bytes as a String with its unit (Mb)
     * formatted with 1024 * 1024 bytes in 1Mb.
     *
     * @param nbTotalBytes : the number of total bytes
     * @return String value in Megabytes formatted rounded with two decimals
     */
    public static String getNbTotalBytesFormattedInMegaBytes(final float nbTotalBytes) {
        // One unit is 1024 * 1024 = 1,048,576 bytes, so 5,242,880 bytes gives "5.00Mb".
        float value = nbTotalBytes / (1024f * 1024f);
        return getFloatFormatted(value, 2) + "Mb";
    }

    /**
     * Get a rate in kbit/s as a String without its unit.
     *
     * @param context : Android context
     * @param rate : value to convert
     * @return rate in Spanned without its unit
     */
    public static CharSequence getRateAsStringWithoutUnit(final Context context, final float rate) {
        if (context == null) {
            return null;
        }

        CharSequence result = null;
        // These thresholds and digit counts match getRateAsString, so this number matches the unit
        // that method would show.
        if (rate >= MILLION_DIVIDER) {
            result = getFloatFormatted((rate / MILLION_DIVIDER), 1);
        } else {
            if (rate >= THOUSAND_DIVIDER) {
                result = getFloatFormatted((rate / THOUSAND_DIVIDER), 1);
            } else {
                result = getFloatFormatted(rate, 0);
            }
        }

        return result;
    }

    /**
     * Replace unit in String for accessibility.
     *
     * @param context : Android context
     * @param text : text to replace
     * @return String value with good unit for accessibility
     */
    public static String replaceUnitForAccessibility(final Context context, final String text) {
        String result = "";
        // A null context or text yields an empty string, never null.
        if (context != null && text != null) {
            // replaceAll matches each unit label as a regular expression. kbit/s labels are
            // replaced before Mbit/s labels.
            result = text.replaceAll(context.getString(R.string.unit_kbits),
                context.getString(R.string.a11y_kbs))
                .replaceAll(context.getString(R.string.unit_mbits),
                            context.getString(R.string.a11y_mbs))
                .replaceAll(context.getString(R.string.unit_mbits),
                            context.getString(R.string.a11y_mbs));
        }
        return result;
    }
}
