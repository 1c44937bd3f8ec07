package com.belrelix.utils;

/**
 * progressIndicator - this indicates what is the current state of award.
 */

public enum ProgressIndicator {
    /**
     * Declaration order fixes ordinal() and values() order.
     */
    Inspirational,
    Actionable,
    FoundItUseful,
    AddBuild,
    VideoBuffering
}
