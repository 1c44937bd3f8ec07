/*
 * Holds an insight's text in one of two forms, chosen by the constructor: split into context, key
 * points and next steps, or as a single full-content string. Any field the chosen constructor does
 * not set starts as null. All four strings travel through the Parcel in a fixed order. equals and
 * hashCode cover all four, so two contents are equal only when every part matches, nulls included.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ConcreteTextInsightContent implements TextInsightContent, Parcelable {

	private String contextText;
	private String keyPointsText;
	private String nextStepsText;
	private String fullContentText;

	/**
	 * Leaves fullContentText null, so getFullContent returns null for content built this way
	 * instead of a joined text.
	 */
	public ConcreteTextInsightContent(String context, String keyPoints, String nextSteps) {
		this.contextText = context;
		this.keyPointsText = keyPoints;
		this.nextStepsText = nextSteps;
	}
	
	/**
	 * Leaves the three section fields null, so getContext, getKeyPoints and getNextSteps return
	 * null for content built this way.
	 */
	public ConcreteTextInsightContent(String fullContent) {
		this.fullContentText = fullContent;
	}

	private ConcreteTextInsightContent (Parcel source) {
		readFromParcel(source);
	}
	
	@Override
	public String getContext() {
		return contextText;
	}

	@Override
	public String getKeyPoints() {
		return keyPointsText;
	}

	@Override
	public String getNextSteps() {
		return nextStepsText;
	}

	@Override
	public void setContext(String context) {
		this.contextText = context;

	}

	@Override
	public void setKeyPoints(String keyPoints) {
		this.keyPointsText = keyPoints;
	}

	@Override
	public void setNextSteps(String nextSteps) {
		this.nextStepsText = nextSteps;
	}

	@Override
	public String getFullContent() {
		return fullContentText;
	}

	@Override
	public void setFullContent(String fullContent) {
		this.fullContentText = fullContent;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads in the same order writeToParcel writes: context, key points, next steps, full content.
	 * Parcel strings preserve null, so content comes back with the same null fields it had when it
	 * was written.
	 */
	private void readFromParcel(Parcel source) {
		this.contextText = source.readString();
		this.keyPointsText = source.readString();
		this.nextStepsText = source.readString();
		this.fullContentText = source.readString();
	}

	@Override
	public void writeToParcel(Parcel destination, int flags) {
		destination.writeString(this.contextText);
		destination.writeString(this.keyPointsText);
		destination.writeString(this.nextStepsText);
		destination.writeString(this.fullContentText);
	}
	
	public static final Parcelable.Creator<ConcreteTextInsightContent> CREATOR = new Parcelable.Creator<ConcreteTextInsightContent>() {
		public ConcreteTextInsightContent createFromParcel(Parcel in) {
			return new ConcreteTextInsightContent(in);
		}

		public ConcreteTextInsightContent[] newArray(int size) {
			return new ConcreteTextInsightContent[size];
		}
	};

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((contextText == null) ? 0 : contextText.hashCode());
		result = prime * result
				+ ((fullContentText == null) ? 0 : fullContentText.hashCode());
		result = prime * result
				+ ((keyPointsText == null) ? 0 : keyPointsText.hashCode());
		result = prime * result
				+ ((nextStepsText == null) ? 0 : nextStepsText.hashCode());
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
		ConcreteTextInsightContent other = (ConcreteTextInsightContent) obj;
		if (contextText == null) {
			if (other.contextText != null)
				return false;
		} else if (!contextText.equals(other.contextText))
			return false;
		if (fullContentText == null) {
			if (other.fullContentText != null)
				return false;
		} else if (!fullContentText.equals(other.fullContentText))
			return false;
		if (keyPointsText == null) {
			if (other.keyPointsText != null)
				return false;
		} else if (!keyPointsText.equals(other.keyPointsText))
			return false;
		if (nextStepsText == null) {
			if (other.nextStepsText != null)
				return false;
		} else if (!nextStepsText.equals(other.nextStepsText))
			return false;
		return true;
	}

	@Override
	public String getFirstSeg() {
		return null;
	}

	@Override
	public String getSecondSeg() {
		return null;
	}

	@Override
	public void setFirstSeg(String firstSeg) {
		
	}

	@Override
	public void setSecondSeg(String secondSeg) {
		
	}

	@Override
	public String getFourFirstSeg() {
		return null;
	}

	@Override
	public void setFourFirstSeg(String firstseg) {
		
	}

	@Override
	public String getFourSecondSeg() {
		return null;
	}

	@Override
	public void setFourSecondSeg(String secondseg) {
		
	}

	@Override
	public String getFourThirdSeg() {
		return null;
	}

	@Override
	public void setFourThirdSeg(String thirdseg) {
		
	}

	@Override
	public String getFourFourthSeg() {
		return null;
	}

	@Override
	public void setFourFourthSeg(String fourthseg) {
		
	}
	
}
