/*
 * Holds the choices used to filter and order a list of insights: selected circles and categories,
 * an order field, a sort direction, a time window and a watched state. The no-argument constructor
 * starts with empty selections, sorted by modification descending, over all time and all watch
 * states. As a Parcelable, it writes both lists as typed lists, rebuilt with the concrete circle
 * and category creators, and writes the four enums as Serializable values. readFromParcel must
 * read them in exactly the order writeToParcel writes them. equals and hashCode cover all six
 * fields. Each nested enum pairs a string value with a display string resource and an icon
 * resource.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrelix.winsight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Models a Filter that's waiting to be applied in order to retrieve a filtered Collection of items
 */
public class InsightFilter implements Parcelable{

    /**
     * Delegates to the private Parcel constructor, so readFromParcel is the single decode path.
     */
    public static final Parcelable.Creator<InsightFilter> CREATOR = new Parcelable.Creator<InsightFilter>() {
        public InsightFilter createFromParcel(Parcel source) {
            return new InsightFilter(source);
        }

        public InsightFilter[] newArray(int size) {
            return new InsightFilter[size];
        }
    };
    /**
     * The constructor and setters store lists by reference, so later changes to a passed list show
     * up in this filter.
     */
    private List<Circle> mSelectedCircles;
    private List<Categories> mSelectedCategories;
    private OrderStatus mSelectedOrderBy;
    private SortStatus mSortStatus;
    private Time mTime;
    private WatchStatus mWatchStatus;

    public InsightFilter() {
        mSelectedCircles = new ArrayList<Circle>();
        mSelectedCategories = new ArrayList<Categories>();
        mSelectedOrderBy = OrderStatus.MODIFIED;
        mSortStatus = SortStatus.DESCENDING;
        mWatchStatus = WatchStatus.ALL;
        mTime = Time.ALL_TIME;
    }

    /**
     * Stores every argument as given, with no copy or null check. hashCode and equals treat a null
     * field as a distinct value.
     */
    public InsightFilter(List<Circle> mSelectedCircles,
                         List<Categories> mSelectedCategories,
                         OrderStatus mSelectedOrderBy,
                         SortStatus mSortStatus,
                         WatchStatus mWatchStatus,
                         Time mTime) {
        this.mSelectedCircles = mSelectedCircles;
        this.mSelectedCategories = mSelectedCategories;
        this.mSelectedOrderBy = mSelectedOrderBy;
        this.mSortStatus = mSortStatus;
        this.mWatchStatus = mWatchStatus;
        this.mTime = mTime;
    }

    /**
     * Called only from CREATOR; readFromParcel fills every field.
     */
    private InsightFilter(Parcel in) {
        this.readFromParcel(in);
    }

    public List<Circle> getSelectedCircles() {
        return mSelectedCircles;
    }

    public void setSelectedCircles(List<Circle> mSelectedCircles) {
        this.mSelectedCircles = mSelectedCircles;
    }

    public List<Categories> getSelectedCategories() {
        return mSelectedCategories;
    }

    public void setSelectedCategories(List<Categories> mSelectedCategories) {
        this.mSelectedCategories = mSelectedCategories;
    }

    public OrderStatus getSelectedOrderBy() {
        return mSelectedOrderBy;
    }

    public void setSelectedOrderBy(OrderStatus mSelectedOrderBy) {
        this.mSelectedOrderBy = mSelectedOrderBy;
    }

    public SortStatus getSortStatus() {
        return mSortStatus;
    }

    public void setSortStatus(SortStatus mSortStatus) {
        this.mSortStatus = mSortStatus;
    }

    public WatchStatus getWatchStatus() {
        return mWatchStatus;
    }

    public Time getTime() {
        return mTime;
    }

    public void setTime(Time mSelectedTime) {
        this.mTime = mSelectedTime;
    }

    public void setWatchStatus(WatchStatus mWatchStatus) {
        this.mWatchStatus = mWatchStatus;
    }

    /**
     * Must mirror writeToParcel: circles, then categories, then order, sort, watch and time. Fresh
     * ArrayLists are needed because readTypedList fills an existing list. The raw List casts let
     * the concrete creators fill lists declared with the interface types.
     */
    private void readFromParcel(Parcel in) {
        mSelectedCircles = new ArrayList<Circle>();
        in.readTypedList((List) mSelectedCircles, ConcreteCircle.CREATOR);
        mSelectedCategories = new ArrayList<Categories>();
        in.readTypedList((List) mSelectedCategories, ConcreteCategories.CREATOR);
        // Deserialising an enum returns the existing constant, so the == comparisons in equals
        // still hold after a round trip. A change in write order would fail here with a
        // ClassCastException.
        mSelectedOrderBy = (OrderStatus) in.readSerializable();
        mSortStatus = (SortStatus) in.readSerializable();
        mWatchStatus = (WatchStatus) in.readSerializable();
        mTime = (Time) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The raw casts let lists of interface types go through writeTypedList, which needs each
        // element to be Parcelable, matching the concrete creators used on the read side.
        dest.writeTypedList((List) mSelectedCircles);
        dest.writeTypedList((List) mSelectedCategories);
        dest.writeSerializable(mSelectedOrderBy);
        dest.writeSerializable(mSortStatus);
        dest.writeSerializable(mWatchStatus);
        dest.writeSerializable(mTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier scheme over the same fields that equals compares, so equal
        // filters hash equally. With every field null, each step adds 0, and the result is 31^6 =
        // 887503681. Enum hash codes are identity-based, so the value is stable only within one
        // process.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mSelectedCategories == null) ? 0 : mSelectedCategories.hashCode());
        result = prime * result + ((mSelectedCircles == null) ? 0 : mSelectedCircles.hashCode());
        result = prime * result + ((mSelectedOrderBy == null) ? 0 : mSelectedOrderBy.hashCode());
        result = prime * result + ((mSortStatus == null) ? 0 : mSortStatus.hashCode());
        result = prime * result + ((mTime == null) ? 0 : mTime.hashCode());
        result = prime * result + ((mWatchStatus == null) ? 0 : mWatchStatus.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Starts as false and becomes true only when all six fields match. The lists are compared
        // with List.equals, where element order matters and null equals only null. The four enums
        // are compared by identity.
        boolean result = false;
        if (this == obj) result = true;
        else if (obj == null) result = false;
        else if (getClass() != obj.getClass()) result = false;
        else {
            InsightFilter other = (InsightFilter) obj;
            boolean categoriesEquality = (mSelectedCategories == null) ? (other.mSelectedCategories == null) :
                    mSelectedCategories.equals(other.mSelectedCategories);
            if (categoriesEquality) {
                boolean circlesEquality = (mSelectedCircles == null) ? (other.mSelectedCircles == null) :
                        mSelectedCircles.equals(other.mSelectedCircles);
                if (circlesEquality) {
                    boolean orderByEquality = mSelectedOrderBy == other.mSelectedOrderBy;
                    if (orderByEquality) {
                        boolean sortStatusEquality = mSortStatus == other.mSortStatus;
                        if (sortStatusEquality) {
                            boolean timeEquality = mTime == other.mTime;
                            if (timeEquality) {
                                boolean watchStatusEquality = mWatchStatus == other.mWatchStatus;
                                if (watchStatusEquality) result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * DESCENDING carries "desc" and ASCENDING carries "asc", each with a label and an icon
     * resource.
     */
    public enum SortStatus {
        DESCENDING("desc", R.string.descending, R.drawable.ic_filter_descending),
        ASCENDING("asc", R.string.ascending, R.drawable.ic_filter_ascending);

        private String value;
        private int stringRes;
        private int iconRes;

        SortStatus(String value, int stringRes, int iconRes) {
            this.value = value;
            this.stringRes = stringRes;
            this.iconRes = iconRes;
        }

        public String getValue() {
            return this.value;
        }

        public int getStringRes() {
            return this.stringRes;
        }

        public int getIconRes() {
            return this.iconRes;
        }
    }

    /**
     * The value is kept as text, for example "7" for LAST_WEEK and "-1" for ALL_TIME, so callers
     * receive a string, not a number.
     */
    public enum Time {
        ALL_TIME("-1", R.string.from_all_time, R.drawable.ic_filter_all_time),
        LAST_WEEK("7", R.string.from_last_week, R.drawable.ic_filter_week),
        LAST_MONTH("30", R.string.from_last_month, R.drawable.ic_filter_month),
        LAST_QUARTER("90", R.string.from_last_quarter, R.drawable.ic_filter_quarter),
        LAST_YEAR("365", R.string.from_last_year, R.drawable.ic_filter_quarter);

        private String value;
        private int stringRes;
        private int iconRes;

        Time(String value, int stringRes, int iconRes) {
            this.value = value;
            this.stringRes = stringRes;
            this.iconRes = iconRes;
        }

        public String getValue() {
            return this.value;
        }

        public int getStringRes() {
            return this.stringRes;
        }

        public int getIconRes() {
            return this.iconRes;
        }
    }

    /**
     * CREATED and MODIFIED share an icon but differ in value and label; MOST_VIEWS carries
     * "unique-views".
     */
    public enum OrderStatus {
        CREATED("created", R.string.recently_captured, R.drawable.ic_filter_recency),
        MODIFIED("modified", R.string.recently_modified, R.drawable.ic_filter_recency),
        MOST_BUILDS("builds", R.string.most_built, R.drawable.ic_filter_builds),
        MOST_VIEWS("unique-views", R.string.most_popular, R.drawable.ic_filter_views),
        MOST_VALUABLE("value", R.string.value, R.drawable.ic_filter_value);

        private String value;
        private int stringRes;
        private int iconRes;

        OrderStatus(String value, int stringRes, int iconRes) {
            this.value = value;
            this.stringRes = stringRes;
            this.iconRes = iconRes;
        }

        public String getValue() {
            return this.value;
        }

        public int getStringRes() {
            return this.stringRes;
        }

        public int getIconRes() {
            return this.iconRes;
        }
    }

    /**
     * The values are "all", "true" and "false", so ALL is the only one that is not a boolean
     * literal. Boolean.parseBoolean on ALL's value gives false.
     */
    public enum WatchStatus {
        ALL("all", R.string.all, R.drawable.ic_filter_all_watched),
        WATCHED_ONLY("true", R.string.watched_only, R.drawable.ic_filter_watched),
        UNWATCHED_ONLY("false", R.string.unwatched_only, R.drawable.ic_filter_unwatched);

        private String value;
        private int stringRes;
        private int iconRes;

        WatchStatus(String value, int stringRes, int iconRes) {
            this.value = value;
            this.stringRes = stringRes;
            this.iconRes = iconRes;
        }

        public String getValue() {
            return this.value;
        }

        public int getStringRes() {
            return this.stringRes;
        }

        public int getIconRes() {
            return this.iconRes;
        }
    }


}
