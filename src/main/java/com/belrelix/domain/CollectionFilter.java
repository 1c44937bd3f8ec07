/*
 * Parcelable filter holding one OrderStatus choice, so it can travel between Android components.
 * The enum ties each choice to a query string value, a string resource id and an icon resource id,
 * and every icon is set to -1. The status is written to and read from the parcel as a
 * Serializable, and equality and the hash depend on it alone.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrelix.winsight.R;

public class CollectionFilter implements Parcelable {

    public CollectionFilter() {
        // A new filter starts on SELECTIONS, whereas one rebuilt from a parcel takes whatever
        // status was written.
        mOrderStatus = OrderStatus.SELECTIONS;
    }

    private CollectionFilter(Parcel in) {
        readFromParcel(in);
    }

    public OrderStatus getOrderStatus() {
        return mOrderStatus;
    }

    public void setOrderStatus(OrderStatus mOrderStatus) {
        this.mOrderStatus = mOrderStatus;
    }

    public enum OrderStatus {
        ALL("", R.string.all_collections, -1),
        PERSONAL("personal", R.string.personal, -1),
        SELECTIONS("selection", R.string.ll_selections, -1),
        CIRCLES("my_circles", R.string.my_circles,-1),
        COMMUNITY("community", R.string.community,-1);

        private String value;
        private int stringRes;
        private int iconRes;

        OrderStatus(String value, int stringRes, int iconRes) {
            this.value = value;
            this.stringRes = stringRes;
            this.iconRes = iconRes;
        }

        public String getValue() {
            return value;
        }

        public int getStringRes() {
            return stringRes;
        }

        public int getIconRes() {
            return iconRes;
        }

    };


    private OrderStatus mOrderStatus;
    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel in) {
        // Mirrors writeToParcel, which writes only this field; a null status written there comes
        // back as null.
        mOrderStatus = (OrderStatus) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(mOrderStatus);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CollectionFilter that = (CollectionFilter) o;

        return mOrderStatus == that.mOrderStatus;

    }

    @Override
    public int hashCode() {
        // A null status hashes to 0, consistent with equals treating two null statuses as equal.
        return mOrderStatus != null ? mOrderStatus.hashCode() : 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild filters from a parcel; it delegates to the
     * private Parcel constructor.
     */
    public static final Creator<CollectionFilter> CREATOR
            = new Creator<CollectionFilter>() {
        public CollectionFilter createFromParcel(Parcel in) {
            return new CollectionFilter(in);
        }

        public CollectionFilter[] newArray(int size) {
            return new CollectionFilter[size];
        }
    };


}
