package com.belrelix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversions between Dates and the strings of the server, the local database and the screens.
 * The server sends its time stamps as "yyyy-MM-dd HH:mm:ss" (local time, optional fraction after
 * the seconds); the drafts table stores its time stamps in the same form. A null or unreadable
 * string gives null, and a null Date gives a null string.
 */
public class ConcreteDatetimeUtils {

    private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DISPLAY_DATE_FORMAT = "dd MMM yyyy";

    public static Date getDateNow() {
        return new Date();
    }

    /** An insight's "time_stamp", or a time stamp read back from the drafts table. */
    public static Date datetimeStringToDateObject(String datetime) {
        return parse(datetime, DATETIME_FORMAT);
    }

    /** A template's "last_modified", sent in the same form as the other time stamps. */
    public static Date newDatetimeStringToDateObject(String datetime) {
        return parse(datetime, DATETIME_FORMAT);
    }

    /** The day of a time stamp (a build's "time_stamp"): any time after the date is ignored. */
    public static Date dateStringToDateObject(String date) {
        return parse(date, DATE_FORMAT);
    }

    /** The day of an ISO-8601 date or date-time ("2016-05-01", "2016-05-01T10:20:30Z"). */
    public static Date isoDateStringToDateObject(String isoDate) {
        return parse(isoDate, DATE_FORMAT);
    }

    /** The form the drafts table stores and datetimeStringToDateObject reads. */
    public static String dateObjectToDatetimeString(Date date) {
        return format(date, DATETIME_FORMAT);
    }

    /** A date as shown on screen, e.g. "01 May 2016". */
    public static String dateObjectToDateString(Date date) {
        return format(date, DISPLAY_DATE_FORMAT);
    }

    public static String isoDateObjectToDateString(Date date) {
        return format(date, DISPLAY_DATE_FORMAT);
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            Logger.e(Logger.LogFor.HL_GENERAL, "ConcreteDatetimeUtils", "Unreadable date %s", text);
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}
