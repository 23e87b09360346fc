/*
 * Builds a diagnostic report and hands it to an email app that the user picks from a chooser. send
 * derives a report id, runs a list of data collectors in order, attaches the zip file URI of each
 * collector that succeeds, and writes the logs of each failed collector into the body through
 * buildBody. The IGrdConfiguration injected by Toothpick in the constructor decides whether
 * addApplicationLogs adds logcat collectors, and at which log levels. checkConfiguration only
 * forwards to GrdLogCollector.checkLogcatSize.
 */
package com.orange.mylivebox.fr.tools.reporting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.R;
import com.orange.tools.logger.Logger;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import toothpick.Toothpick;

public final class GrdReportSender {
    private final static String LOG_TAG = GrdReportSender.class.getName();

    private final Context mContext;

    /**
     * Authority string given to every successful collector when it builds the URI of its zip
     * attachment.
     */
    private final static String AUTHORITY = "com.orange.mylivebox.fr.tools.reporting";

    /**
     * Null until the constructor's Toothpick.inject call runs; send and addApplicationLogs read
     * it, so they need a constructed instance.
     */
    @Inject
    IGrdConfiguration mAppConfiguration;

    public GrdReportSender(final Context context) {
        this.mContext = context;
        // mContext is assigned before injection, and the scope opened is the one keyed by this
        // context object.
        Toothpick.inject(this, Toothpick.openScopes(context));
    }

    public void checkConfiguration() {
        Logger.d(LOG_TAG, "checkConfiguration()");

        GrdLogCollector.checkLogcatSize(mContext);
    }

    /**
     * When wasApiCodesSent is true, only the three API and backend collectors run, and the logcat,
     * device and SDK collectors are skipped.
     */
    public void send(final String eReportType, final String freeComment, boolean wasApiCodesSent) {
        Logger.d(LOG_TAG, "send(reportType = [" + eReportType + "], message = [" + freeComment + "])" + "entering");

        String revision = mContext.getString(R.string.svn_revision);
        // Keeps only the text after the last slash, e.g. "a/b/1234" gives "1234"; the check is >
        // 0, so "/1234" with its only slash at index 0 stays unchanged.
        if (revision.lastIndexOf('/') > 0) {
            revision = revision.substring(revision.lastIndexOf('/') + 1);
        }

        String version;
        try {
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The fallback uses the full resource string, not the trimmed revision computed above.
            version = mContext.getString(R.string.svn_revision);
        }

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        final SecureRandom random = new SecureRandom();
        // The id has the form timestamp-revision-token. The token is a random value in [0, 2^50)
        // written in base 32, so it has at most 10 characters and fewer if the high digits are
        // zero.
        final String reportId = sdf.format(new Date()) + "-" + revision + "-" + new BigInteger(50, random).toString(32);

        // The resource format receives three arguments in the order version, report type, report
        // id.
        final String emailTitle = String.format(mContext.getString(R.string.email_title_formatter), version, eReportType, reportId);

        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getReportEmailAddress()});

        // Now we have to collect the logs, the device info and write the email body
        final List<AbstractDataCollector> dataCollectors = new ArrayList<>();
        final ArrayList<Uri> uris = new ArrayList<>();
        final List<AbstractDataCollector> aCollectorInError = new ArrayList<>();

        // Collect Liveboxes API calls
        dataCollectors.add(new LBRawAnswersCollector(mContext, reportId));

        // Collect cartobackend params
        dataCollectors.add(new CartoBackendParamsCollector(mContext, reportId));

        // Collect last cartobackend response body
        dataCollectors.add(new CartoBackendResponseCollector(mContext, reportId));

        // Application logs, device and SDK information are only added when the flag is not set
        if (!wasApiCodesSent) {
            // In release mode no logcat collectors are added, even when wasApiCodesSent is false.
            if (!mAppConfiguration.isInReleaseMode()) {
                dataCollectors.addAll(addApplicationLogs(reportId));
            }

            // Collect device information
            dataCollectors.add(new GrdInfoCollector(mContext, reportId));

            // Collect SDK information
            dataCollectors.add(new DELCInfoCollector(mContext, reportId));
        }

        // Collectors run synchronously in list order. A success contributes one attachment URI; a
        // failure puts the collector in aCollectorInError so that buildBody can inline its logs
        // instead.
        for (final AbstractDataCollector aDataCollector : dataCollectors) {
            if (aDataCollector.collectInfo()) {
                uris.add(aDataCollector.getLogZipFileUri(AUTHORITY));
            } else {
                aCollectorInError.add(aDataCollector);
            }
        }

        // EXTRA_STREAM is set only when at least one collector succeeded.
        if (!uris.isEmpty()) {
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }

        // And the body builder
        final String body = buildBody(aCollectorInError, freeComment);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        // The read grant lets the receiving mail app open the collectors' content URIs.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        final Intent chooser = Intent.createChooser(emailIntent, mContext.getString(R.string.chooser_title_sendlogs));
        // setFlags replaces every flag on the chooser intent, leaving only NEW_TASK; this lets
        // startActivity work from a non-Activity context.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(chooser);
    }

    /**
     * Appends the reason header, the free comment, a blank line and the comment header. Then, for
     * each failed collector, it adds three newlines, the collector's title, a colon and the result
     * of getLogs(1000), and ends with the thank-you text. A null list skips the loop.
     */
    private String buildBody(final List<AbstractDataCollector> aCollectorInError, final String freeComment) {
        Logger.d(LOG_TAG, "entering");
        final StringBuilder aStringBuilder = new StringBuilder();

        aStringBuilder.append(mContext.getString(R.string.debug_send_email_reason_header));
        aStringBuilder.append(freeComment);
        aStringBuilder.append("\n\n");
        aStringBuilder.append(mContext.getString(R.string.debug_send_email_free_comment_header));

        if (aCollectorInError != null) {
            for (final AbstractDataCollector aCollector : aCollectorInError) {
                aStringBuilder.append("\n\n\n");
                aStringBuilder.append(aCollector.getTitle());
                aStringBuilder.append(":\n");
                aStringBuilder.append(aCollector.getLogs(1000));
            }
        }

        aStringBuilder.append(mContext.getString(R.string.debug_send_email_thank_you));

        return aStringBuilder.toString();
    }

    /**
     * Returns two GrdLogCollector instances sharing the report id. The first, named "LOGCAT",
     * filters in the app and library tag prefixes. The second, named "DEVICEDECTECTION", covers
     * only the device detection tag. Verbose mode puts every tag at VERBOSE; otherwise tags use
     * DEBUG, except the foundations tag, which uses INFO.
     */
    private List<AbstractDataCollector> addApplicationLogs(final String reportId) {
        Logger.d(LOG_TAG, "addApplicationLogs(reportId = [" + reportId + "])" + "entering");
        final List<AbstractDataCollector> logCollectors = new ArrayList<>();

        final GrdLogCollector defaultLogcatCollector = new GrdLogCollector(mContext, "LOGCAT", reportId);
        if (mAppConfiguration.isInVerboseLogsMode()) {
            Logger.d(LOG_TAG, "addApplicationLogs(...): in verbose mode");
            defaultLogcatCollector.addTagFilterInWithLevel("com.orange.wifiorange", GrdLogCollector.LogLevel.VERBOSE);
            defaultLogcatCollector.addTagFilterInWithLevel("com.orange.liveboxdetector", GrdLogCollector.LogLevel.VERBOSE);
            defaultLogcatCollector.addTagFilterInWithLevel("com.orange.liveboxmanager", GrdLogCollector.LogLevel.VERBOSE);
            defaultLogcatCollector.addTagFilterInWithLevel("com.orange.foundations", GrdLogCollector.LogLevel.VERBOSE);
            defaultLogcatCollector.addTagFilterInWithLevel("com.orange.grd", GrdLogCollector.LogLevel.VERBOSE);
            defaultLogcatCollector.addTagFilterInWithLevel("com.orange.mylivebox.fr.process.homelan", GrdLogCollector.LogLevel.VERBOSE);
            defaultLogcatCollector.addTagFilterInWithLevel("com.orange.mylivebox.fr", GrdLogCollector.LogLevel.VERBOSE);
        } else {
            Logger.d(LOG_TAG, "addApplicationLogs(...): NOT in verbose mode");
            defaultLogcatCollector.addTagFilterInWithLevel("com.orange.wifiorange", GrdLogCollector.LogLevel.DEBUG);
            defaultLogcatCollector.addTagFilterInWithLevel("com.orange.liveboxdetector", GrdLogCollector.LogLevel.DEBUG);
            defaultLogcatCollector.addTagFilterInWithLevel("com.orange.liveboxmanager", GrdLogCollector.LogLevel.DEBUG);
            defaultLogcatCollector.addTagFilterInWithLevel("com.orange.foundations", GrdLogCollector.LogLevel.INFO);
            defaultLogcatCollector.addTagFilterInWithLevel("com.orange.grd", GrdLogCollector.LogLevel.DEBUG);
            defaultLogcatCollector.addTagFilterInWithLevel("com.orange.mylivebox.fr.process.homelan", GrdLogCollector.LogLevel.DEBUG);
            defaultLogcatCollector.addTagFilterInWithLevel("com.orange.mylivebox.fr", GrdLogCollector.LogLevel.DEBUG);
        }
        // This exclusion is added in both modes, so the device cache tag is filtered out even
        // though its parent prefix is filtered in.
        defaultLogcatCollector.addTagFilterOut("com.orange.liveboxmanager.devicecache.LbmDeviceCache");
        logCollectors.add(defaultLogcatCollector);

        final GrdLogCollector defaultDeviceDetectionLogcatCollector = new GrdLogCollector(mContext, "DEVICEDECTECTION", reportId);
        if (mAppConfiguration.isInVerboseLogsMode()) {
            defaultDeviceDetectionLogcatCollector.addTagFilterInWithLevel("com.orange.grd.devicedetection", GrdLogCollector.LogLevel.VERBOSE);
        } else {
            defaultDeviceDetectionLogcatCollector.addTagFilterInWithLevel("com.orange.grd.devicedetection", GrdLogCollector.LogLevel.DEBUG);
        }
        logCollectors.add(defaultDeviceDetectionLogcatCollector);

        return logCollectors;
    }

    /**
     * The recipient comes from string resources and is wrapped as the single entry of EXTRA_EMAIL.
     */
    private String getReportEmailAddress() {
        return mContext.getString(R.string.EMAIL_ADDRESS);
    }
}
