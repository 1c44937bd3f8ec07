/*
 * Logging front end keyed by a LogFor subject. d and e take a subject, a tag, a format string and
 * its arguments, but their bodies are empty, so calls to them print nothing. The per-subject flags
 * are constants all set to false, and printStackTrace is the only method that writes output.
 */
package com.belrelix.utils;

public class Logger {

    /**
     * These are static final boolean constants, so if statements that test them are resolved at
     * compile time.
     */
    public static final boolean printLog = false;

    public static final boolean todayFlag = false;
    public static final boolean circleFlag = false;
    public static final boolean daoFlag = false;
    public static final boolean mediaFlag = false;
    public static final boolean serviceFlag = false;
    public static final boolean captureFlag = false;
    public static final boolean consumeFlag = false;
    public static final boolean dbFlag = false;
    public static final boolean generalFlag = false;
    public static final boolean leaderBoardFlag = false;
    public static final boolean jsonFlag = false;
    public static final boolean listInsightFlag = false;
    public static final boolean netFlag = false;
    public static final boolean listCollectionsFlag = false;
    public static final boolean collectionsScreenFlag = false;

    // Logging is disabled in this build.
    public static void d(LogFor subject, String tag, String formatString, Object... args) {
    }

    // Logging is disabled in this build.
    public static void e(LogFor subject, String tag, String formatString, Object... args) {
    }

    /**
     * Delegates to the exception's own printStackTrace, so a null argument throws
     * NullPointerException.
     */
    public static void printStackTrace(Exception exp) {
        exp.printStackTrace();
    }

    /**
     * Each subject carries an int from 0 to 14 that follows declaration order, so value equals
     * ordinal().
     */
    public enum LogFor {
        HL_TODAYS(0), HL_CIRCLES(1), HL_DAO(2), HL_MEDIA(3),
        HL_SERVICE(4), HL_CAPTURE(5), HL_CONSUME(6), HL_DB(7),
        HL_GENERAL(8), HL_LEADERBOARD(9), HL_JSON(10), HL_LIST_INSIGHTS(11),
        HL_NET(12), HL_LIST_COLLECTIONS(13), HL_COLLECTIONS(14);

        private int value;

        LogFor(int value) {
            this.value = value;
        }
    }
}
