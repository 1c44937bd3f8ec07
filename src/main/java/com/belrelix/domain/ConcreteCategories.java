package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category: immutable id and name. Categories are equal when their ids match, so a category
 * read back from a draft (whose name is not stored) equals the one it was saved from.
 */
public class ConcreteCategories implements Categories, Parcelable {

    private int id;
    private String name;

    public ConcreteCategories(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Only CREATOR calls this.
     */
    private ConcreteCategories(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return id + 31;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        return id == ((ConcreteCategories) obj).id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * id then name, the order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<ConcreteCategories> CREATOR = new Parcelable.Creator<ConcreteCategories>() {
        @Override
        public ConcreteCategories createFromParcel(Parcel in) {
            return new ConcreteCategories(in);
        }

        @Override
        public ConcreteCategories[] newArray(int size) {
            return new ConcreteCategories[size];
        }
    };

    public static class CategoryBuilder {
        private Categories category;

        public CategoryBuilder(int id, String name) {
            this.category = new ConcreteCategories(id, name);
        }

        public Categories build() {
            return category;
        }
    }
}
