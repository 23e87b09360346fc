/*
 * Collects a per-session text report in two lists: timestamped network log lines from add and
 * addAsJson, and summary lines without time from addToSummary. init must be called before any add
 * method because it creates the lists, and calling it again discards earlier entries. toString
 * prints the summary and then the full logs, and copes with lists that are still null. Every
 * method synchronizes on the instance, so worker threads can log at the same time.
 */
package com.orange.delc.impl;

import com.orange.tools.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Singleton
public class DELCLogger {

    /**
     * Produces times such as 14:03:05.123+0100, the Z pattern adding the zone offset.
     */
    static String DATE_FORMAT = "HH:mm:ss.SSSZ";

    private ArrayList<String> logs;

    private ArrayList<String> summary;


    public DELCLogger() {
        // no args constructor required by toothpick
    }


    public synchronized void init() {
        logs = new ArrayList<>();
        summary = new ArrayList<>();
    }


    public synchronized void add(String tag, String message) {

        StringBuilder log = new StringBuilder();
        log.append(new SimpleDateFormat(DATE_FORMAT, Locale.FRANCE).format(new Date()));
        log.append(" >> ");
        // A null or empty tag gives "<time> >> message" without the tag separator.
        if (tag != null && tag.length() > 0) {
            log.append(tag);
            log.append(" : ");
        }
        log.append(message);
        logs.add(log.toString());
    }

    public synchronized void addToSummary(String tag, String message) {

        StringBuilder summaryLog = new StringBuilder();
        if (tag != null && tag.length() > 0) {
            summaryLog.append(tag);
            summaryLog.append(" : ");
        }
        summaryLog.append(message);
        summary.add(summaryLog.toString());
    }

    /**
     * Add Json log to global log report
     *
     * @param tag     label of the log entry, may be empty
     * @param message JSON object text, pretty-printed into the log
     */
    public synchronized void addAsJson(String tag, String message) {

        StringBuilder jsonLog = new StringBuilder();
        jsonLog.append(new SimpleDateFormat(DATE_FORMAT, Locale.FRANCE).format(new Date()));
        jsonLog.append(" >> ");
        if (tag != null && tag.length() > 0) {
            jsonLog.append(tag);
            jsonLog.append(" : ");
        }

        JSONObject jsonObject = null;

        try {
            if (message == null) {
                jsonLog.append("null");
            } else {
                // A JSON array or other non-object raises ClassCastException; on that or a parse
                // error the entry keeps only its time and tag prefix. toString(4) indents objects
                // by four spaces.
                jsonObject = (JSONObject) new JSONTokener(message).nextValue();
                String data = jsonObject.toString(4);

                jsonLog.append(data);
            }

        } catch(JSONException | ClassCastException ex) {
            Logger.e("DELCLoogger", ex.toString());
        }

        logs.add(jsonLog.toString());
    }

    @Override
    public synchronized String toString() {
        StringBuilder resultString = new StringBuilder();
        resultString.append("DELC Session Summary:\n\n");
        if (summary != null) {
            for (String summaryString : summary) {
                resultString.append(summaryString);
                resultString.append("\n");
            }
        }

        resultString.append("\n----------------------------------------\n");
        resultString.append("Full network logs:\n\n");

        if (logs != null) {
            for (String logString : logs) {
                resultString.append(logString);
                resultString.append("\n");
            }
        }
        return resultString.toString();
    }
}
