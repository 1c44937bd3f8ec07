/*
 * Maps each place text appears (badges, module cards, the today sections and circles) to a font
 * file path under Font/. Only two distinct files are referenced, a regular weight and a light
 * weight. Because each role has its own constant, the weight of one role can change without
 * touching the others. Moving a file, though, means editing every constant that repeats its path.
 */
package com.belrelix.common;

public class HLFonts {
    public static final String BADGE_TAG_FONT = "Font/Nunito-Regular.ttf";

    public static final String BADGE_COUNT_FONT = "Font/Nunito-Light.ttf";

    public static final String BADGE_DAY_FONT = "Font/Nunito-Regular.ttf";

    public static final String BADGE_MONTH_FONT = "Font/Nunito-Light.ttf";

    public static final String MODULE_META_FONT = "Font/Nunito-Light.ttf";


    public static final String SMALL_TEXT_MODULE_TITLE_FONT = "Font/Nunito-Light.ttf";
    public static final String SMALL_IMAGE_MODULE_TITLE_FONT = "Font/Nunito-Regular.ttf";
    public static final String LARGE_IMAGE_MODULE_TITLE_FONT = "Font/Nunito-Regular.ttf";
    public static final String LARGE_IMAGE_MODULE_USER_NAME_FONT = "Font/Nunito-Regular.ttf";
    public static final String LARGE_TEXT_MODULE_TITLE_FONT = "Font/Nunito-Light.ttf";
    public static final String LARGE_TEXT_MODULE_DESC_FONT = "Font/Nunito-Light.ttf";
    public static final String LIST_MODULE_TITLE_FONT = "Font/Nunito-Light.ttf";


    /**
     * The today-screen roles pick their weights one by one: for example, the trending headline
     * uses the regular file while the news headline uses the light one.
     */
    public static final String TODAY_NEWS_TITLE_FONT = "Font/Nunito-Regular.ttf";
    public static final String TODAY_NEWS_CONTENT_FONT = "Font/Nunito-Light.ttf";
    public static final String TODAY_NEWS_HEADLINE_FONT = "Font/Nunito-Light.ttf";

    public static final String TODAY_TRENDING_TITLE_FONT = "Font/Nunito-Light.ttf";
    public static final String TODAY_TRENDING_CONTENT_FONT = "Font/Nunito-Light.ttf";
    public static final String TODAY_TRENDING_HEADLINE_FONT = "Font/Nunito-Regular.ttf";

    public static final String TODAY_LB_TITLE_FONT = "Font/Nunito-Regular.ttf";
    public static final String TODAY_LB_ITEM_DESC_FONT = "Font/Nunito-Light.ttf";
    public static final String TODAY_LB_ITEM_TAG_FONT = "Font/Nunito-Light.ttf";
    public static final String TODAY_CONNECT_BUTTON_FONT = "Font/Nunito-Regular.ttf";


    public static final String CIRCLES_TITLE_FONT = "Font/Nunito-Light.ttf";
    public static final String CIRCLES_STATUS_MSG_FONT = "Font/Nunito-Regular.ttf";
    public static final String CIRCLES_VIEW_ALL_FONT = "Font/Nunito-Regular.ttf";

}
