/*
 * Mutable Build that links itself to an Insight and can travel between Android components as a
 * Parcelable. BuildBuilder demands text and an author and checks the like count in build().
 * setInsight keeps both sides in step by removing the build from its old insight before adding it
 * to the new one. Parceling carries the id, text, link, author, likes and timestamp but not the
 * insight, so an unparceled build has none.
 */
package com.belrelix.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ConcreteBuild implements Build, Parcelable {

	private ConcreteBuild(int id, String text, String link, Insight insight, User author, int numOfLikes, Date timestamp) {
		this.id = id;
		this.text = text;
		this.link = link;
		this.insight = insight;
		this.author = author;
		this.numOfLikes = numOfLikes;
		this.timestamp = timestamp;
	}

	/**
	 * By using this builder, we guarantee that a valid ConcreteBuild Object
	 * passed the builder setting mechanisms. At the end of the set commands, you
	 * need to run build
	 */
	public static class BuildBuilder {
		private Build build;

		public BuildBuilder(String text, User author) {
			if (text == null) {
				throw new IllegalStateException("Text cannot be null");
			}
			if (author == null) {
				throw new IllegalStateException("Author cannot be null");
			}
			this.build = new ConcreteBuild(-1, text, null, null, author, 0, null);
			// The -1 is overwritten at once with the author's id, so an author with id 7 yields a
			// build with id 7 unless withId replaces it.
			this.build.setId(author.getId());
		}

		public BuildBuilder withInsight(Insight insight) {
			// Goes through setInsight, so a null insight throws here and the build is registered
			// with the insight immediately.
			build.setInsight(insight);
			return this;
		}

		public BuildBuilder withId(int id) {
			build.setId(id);
			return this;
		}

		public BuildBuilder withLink(String link) {
			build.setLink(link);
			return this;
		}

		public BuildBuilder withNumOfLikes(int numOfLikes) {
			build.setNumOfLikes(numOfLikes);
			return this;
		}

		public BuildBuilder withTimestamp(Date timestamp) {
			build.setTimestamp(timestamp);
			return this;
		}

		/**
		 * Return a build concrete object for this builder setter. Validations
		 * of mutable objects already done with the setters.
		 * 
		 * @return ConcreteBuild object or exception
		 */
		public Build build() {
			// Only the like count is checked, and only here: withNumOfLikes(-1) succeeds, but
			// build() then throws.
			if (build.getNumOfLikes() < 0) {
				throw new IllegalStateException("Number of likes out of range");
			}
			// Each call returns the same object, so builder calls made afterwards still change it.
			return build;
		}

	}

	private String text;
	private Insight insight;
	private User author;
	private int id;
	private String link;
	private int numOfLikes;
	private Date timestamp;

	public ConcreteBuild() {

	}

	private ConcreteBuild(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public Insight getInsight() {
		return insight;
	}

	@Override
	public void setInsight(Insight insight) {
		// Remove this build from the previous Insight
		if (insight == null) {
			throw new IllegalArgumentException("Insight must not be null");
		}
		// Detaches only when moving to a different insight; passing the current insight skips both
		// branches, so nothing is removed or added.
		if (this.insight != insight && this.insight != null) {
			this.insight.removeBuild(this);
		}

		// Add this build to the Insight
		if (this.insight != insight) {
			// Assigning before addBuild means that if the insight calls setInsight back, it finds
			// the same insight and does nothing.
			this.insight = insight;
			this.insight.addBuild(this);
		}
	}

	@Override
	public User getAuthor() {
		return author;
	}

	@Override
	public void setAuthor(User author) {
		if (author == null) {
			throw new IllegalArgumentException("Author must not be null");
		}
		this.author = author;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getLink() {
		return link;
	}

	@Override
	public void setLink(String link) {
		this.link = link;
	}

	@Override
	public int getNumOfLikes() {
		return numOfLikes;
	}

	@Override
	public void setNumOfLikes(int numOfLikes) {
		this.numOfLikes = numOfLikes;
	}

	@Override
	public Date getTimestamp() {
		return timestamp;
	}

	@Override
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		// Requires a non-null author, because it calls author.getName().
		return "ConcreteBuild [text=" + text + ", author=" + author.getName() + ", id=" + id + ", link=" + link + ", numOfLikes="
				+ numOfLikes + ", timestamp=" + timestamp + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	private void readFromParcel(Parcel in) {
		// The insight is not part of the parcel
		this.id = in.readInt();
		// Fields are read in the exact order writeToParcel writes them (id, text, link, author,
		// likes, timestamp); changing one side alone misreads every later field.
		this.text = in.readString();
		this.link = in.readString();
		// Uses ConcreteUser's class loader to rebuild the author, matching the ConcreteUser cast
		// on the write side.
		this.author = (User) in.readParcelable(ConcreteUser.class.getClassLoader());
		this.numOfLikes = in.readInt();
		this.timestamp = (Date) in.readSerializable();
	}

	/*
	 * WARNING: this code does use recursion (parcelables within parcelables)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.text);
		dest.writeString(this.link);
		// The cast requires the author to be a ConcreteUser, or it throws ClassCastException; the
		// user's own writeToParcel runs nested inside this one.
		dest.writeParcelable((ConcreteUser) author, flags);
		dest.writeInt(this.numOfLikes);
		dest.writeSerializable(this.timestamp);
	}

	public static final Parcelable.Creator<ConcreteBuild> CREATOR = new Parcelable.Creator<ConcreteBuild>() {
		@Override
		public ConcreteBuild createFromParcel(Parcel in) {
			return new ConcreteBuild(in);
		}

		@Override
		public ConcreteBuild[] newArray(int size) {
			return new ConcreteBuild[size];
		}
	};

}
