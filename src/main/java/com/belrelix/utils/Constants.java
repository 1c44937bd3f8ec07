package com.belrelix.utils;

/**
 * Keys, request codes, sizes, durations and file names shared by several screens and services.
 */
public final class Constants {

    private Constants() {
    }

    /** Intent extra under which a screen is handed the Insight it works on. */
    public static final String HL_INSIGHT_OBJECT = "hl_insight_object";
    /** Boolean extra: EditCollectionsActivity opens a learning list that was just created. */
    public static final String PARAM_NEW_COLLECTON = "new_collection";

    /** Request code of the PendingIntent for FetchPeriodicDataReciever; one code so every caller replaces the same alarm. */
    public static final int PERIODIC_DATA_FETCH_REQUEST_CODE = 1001;

    /** Drawer entry id of the Today screen, the drawer's default content. */
    public static final int MENU_ID_BROWSE_TODAY = 1;
    /** Ids of the other drawer entries (DrawerMenuFragment). */
    public static final int MENU_ID_MY_STUDY = 2;
    public static final int MENU_ID_MY_INSIGHTS = 3;
    public static final int MENU_ID_MY_LEARNING_LISTS = 4;
    public static final int MENU_ID_MY_NOTIFICATIONS = 5;
    public static final int MENU_ID_MY_PROFILE = 6;
    public static final int MENU_ID_MY_SETTINGS = 7;
    public static final int MENU_ID_BROWSE_LEARNING_LISTS = 8;
    public static final int MENU_ID_LEADERBOARDS = 9;
    /** The "My Circles" heading; each circle below it has MENU_ID_CIRCLE and is told apart by its position. */
    public static final int MENU_ID_MY_CIRCLES = 10;
    public static final int MENU_ID_CIRCLE = 11;
    public static final int MENU_ID_PRIVACY_POLICY = 12;
    public static final int MENU_ID_SIGN_OUT = 13;

    /** Size (pixels) of captured and merged videos. */
    public static final int HL_VIDEO_WIDTH = 640;
    public static final int HL_VIDEO_HEIGHT = 480;
    /** Size (pixels) of insight thumbnails. */
    public static final int HL_THUMBNAIL_WIDTH = 640;
    public static final int HL_THUMBNAIL_HEIGHT = 360;
    /** Size (pixels) of a cropped profile picture. */
    public static final int HL_PROFILE_PICTURE_WIDTH = 256;
    public static final int HL_PROFILE_PICTURE_HEIGHT = 256;

    /** Segment lengths of the built-in templates: three segments of 20 s, or one of 60 s. */
    public static final int MULTI_SHOOT_CONTEXT_VIDEO_DURATION_IN_MILLIS = 20000;
    public static final int MULTI_SHOOT_KEY_POINTS_VIDEO_DURATION_IN_MILLIS = 20000;
    public static final int MULTI_SHOOT_NEXT_STEPS_VIDEO_DURATION_IN_MILLIS = 20000;
    public static final int SINGLE_SHOOT_VIDEO_DURATION_IN_MILLIS = 60000;

    /** Base names of the captured video files, given to FileUtils.initFile with the extension (no dot). */
    public static final String HL_VIDEO_FILE_EXTENSION = "mp4";
    public static final String HL_MERGED_VIDEO_FILE_NAME = "insight";
    public static final String HL_CONTEXT_VIDEO_FILE_NAME = "context";
    public static final String HL_KEY_POINTS_VIDEO_FILE_NAME = "key_points";
    public static final String HL_NEXT_STEPS_VIDEO_FILE_NAME = "next_steps";
    public static final String HL_FIRST_VIDEO_FILE_NAME = "segment_first";
    public static final String HL_SECOND_VIDEO_FILE_NAME = "segment_second";
    public static final String HL_FOUR_FIRST_VIDEO_FILE_NAME = "four_first";
    public static final String HL_FOUR_SECOND_VIDEO_FILE_NAME = "four_second";
    public static final String HL_FOUR_THIRD_VIDEO_FILE_NAME = "four_third";
    public static final String HL_FOUR_FOURTH_VIDEO_FILE_NAME = "four_fourth";
}
