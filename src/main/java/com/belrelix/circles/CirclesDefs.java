/*
 * Category flags set to distinct powers of two so they can be combined into one bit mask, e.g.
 * CATEGORY_TODAYS | CATEGORY_PERSONAL = 33.
 */
package com.belrelix.circles;

public class CirclesDefs {
    public static final int CATEGORY_TODAYS = 1;
    public static final int CATEGORY_MOST_RECENT = 2;
    public static final int CATEGORY_MOST_VALUABLE = 4;
    public static final int CATEGORY_MOST_BUILDS = 8;
    public static final int CATEGORY_MOST_POPULAR = 16;
    public static final int CATEGORY_PERSONAL = 32;
}
