/*
 * Represents a tag as text plus a numeric id, and is parcelable so it can pass between Android
 * components. Identity depends on the text alone, because equals and hashCode ignore the id.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tags are immutable
 */

public final class ConcreteTag implements Tag, Parcelable {	

	private String text;
	private int id;
	
	public ConcreteTag(int id, String text){
		this.id = id;
		this.text = text;
	}
	
	/**
	 * Leaves the id at 0. Such a tag still equals any other tag with the same text, whatever that
	 * tag's id.
	 */
	public ConcreteTag(String text){
		this.text = text;
	}
	
	private ConcreteTag (Parcel source) {
		readFromParcel(source);
	}
	
	@Override
	public String getText() {
		return text;
	}
	
	@Override
	public int getId() {
		return id;
	}

	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConcreteTag other = (ConcreteTag) obj;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ConcreteTag [id=" + id + " text=" + text + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the text and then the id, the same order writeToParcel writes them. Its only caller is
	 * the private Parcel constructor, which CREATOR uses.
	 */
	private void readFromParcel(Parcel source) {
		this.text = source.readString();
		this.id = source.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel destination, int flags) {
		destination.writeString(this.text);
		destination.writeInt(this.id);
	}
	
	public static final Parcelable.Creator<ConcreteTag> CREATOR = new Parcelable.Creator<ConcreteTag>() {
		public ConcreteTag createFromParcel(Parcel in) {
			return new ConcreteTag(in);
		}

		public ConcreteTag[] newArray(int size) {
			return new ConcreteTag[size];
		}
	};

}
