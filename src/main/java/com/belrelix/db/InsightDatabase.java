/*
 * Keeps draft insights, per-user metadata and one shared tag list in a local SQLite database of
 * three tables, and rebuilds a stored draft row as a domain Insight. DatabaseHelper creates or
 * upgrades the schema the first time open() asks for a writable database. After that, each data
 * method of the outer class checks the shared db handle and returns early with false, -1, null or
 * nothing when open() has not run or close() has cleared it. A draft starts as a row from
 * createNewDraft, and its row id is the key that every later per-column update and read takes. A
 * row is read back whole as a Draft, as a RemoteData subset, or assembled into an Insight by
 * getDraftInsight. Tags, circles and categories are stored as single comma-joined strings and
 * split back by getList.
 */
package com.belrelix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.format.Time;

import com.belrelix.domain.Categories;
import com.belrelix.domain.Circle;
import com.belrelix.domain.ConcreteCategories;
import com.belrelix.domain.ConcreteCircle;
import com.belrelix.domain.ConcreteInsight;
import com.belrelix.domain.ConcreteTag;
import com.belrelix.domain.ConcreteTextInsightContent;
import com.belrelix.domain.ConcreteUser;
import com.belrelix.domain.ConcreteVideoInsightContent;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Insight.Mood;
import com.belrelix.domain.InsightContent;
import com.belrelix.domain.Tag;
import com.belrelix.domain.User;
import com.belrelix.net.JSONMarshal;
import com.belrelix.utils.ConcreteDatetimeUtils;
import com.belrelix.utils.Logger;
import com.belrelix.utils.Logger.LogFor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InsightDatabase {
	/**
	 * SQLiteOpenHelper stores this number in the database file. When an installed file holds a
	 * lower number, onUpgrade runs from that number. Raising this value needs a matching new case
	 * in onUpgrade and the new column in onCreate's statement.
	 */
	private static final int DATABASE_VERSION = 5;
	private static final String DATABASE_NAME = "insights.db";

	/**
	 * Values of the drafts state column. getInsightList selects rows by one of them.
	 * getDraftInsight maps 1 to setDraft(true) and 3 to setPending(true), while 2 sets neither
	 * flag.
	 */
	public static final int INSIGHT_STATE_DRAFT = 1;
	public static final int INSIGHT_STATE_SAF = 2;
	public static final int INSIGHT_STATE_PENDING = 3;

	private static final String TABLE_DRAFTS = "drafts";
	private static final String TABLE_USER_META = "user_meta";
	private static final String TABLE_SYSTEM_TAGS = "system_tags";

	/**
	 * Values of the drafts type column. getDraftInsight compares the stored type with these two
	 * using equals, and a row of any other type gets null content.
	 */
	public static final String INSIGHT_TYPE_TEXT = "text";
	public static final String INSIGHT_TYPE_VIDEO = "video";

	/**
	 * Holds the column names of the drafts table plus an in-memory copy of one row: set(Cursor)
	 * fills the fields from a query row, and get() turns them back into ContentValues for writing.
	 */
	public static final class Draft implements BaseColumns {
		public static final String COL_INSIGHT_ID = "insight_id";
		public static final String COL_TYPE = "type";
		public static final String COL_STATE = "state";
		public static final String COL_SEGMENTED = "segmented";
		public static final String COL_CONTEXT_FILE = "context_file";
		public static final String COL_KEY_POINTS_FILE = "key_points_file";
		public static final String COL_NEXT_STEPS_FILE = "next_steps_file";
		public static final String COL_MERGED_FILE = "merged_file";
		public static final String COL_CONTEXT_TEXT = "context_text";
		public static final String COL_KEY_POINTS_TEXT = "key_points_text";
		public static final String COL_NEXT_STEPS_TEXT = "next_steps_text";
		public static final String COL_MERGED_TEXT = "merged_text";
		public static final String COL_CTIME = "ctime";
		public static final String COL_MTIME = "mtime";
		public static final String COL_SAF_LOCKED = "saf_locked";
		public static final String COL_TAGS = "tags";
		public static final String COL_CIRCLES = "circles";
		public static final String COL_CATEGORIES = "categories";
		public static final String COL_MOOD = "mood";
		public static final String COL_TITLE = "title";
		public static final String COL_DESCRIPTION = "description";
		public static final String COL_THUMBNAIL_FILE = "thumbnail_file";
		public static final String COL_SAF_STATE = "saf_state";
		public static final String COL_REMOTE_INSIGHT_ID = "remote_insight_id";
		public static final String COL_THUMBNAIL_URL = "thumbnail_url";
		public static final String COL_CONTEXT_URL = "context_url";
		public static final String COL_KEY_POINTS_URL = "key_points_url";
		public static final String COL_NEXT_STEPS_URL = "next_steps_url";
		public static final String COL_FOUR_FIRST_URL = "four_first_url";
		public static final String COL_FOUR_SECOND_URL = "four_second_url";
		public static final String COL_FOUR_THIRD_URL = "four_third_url";
		public static final String COL_FOUR_FOURTH_URL = "four_fourth_url";

		public static final String COL_MERGED_URL = "merged_url";
		public static final String COL_URL = "url";
		public static final String COL_REMOTE_URL = "remote_url";

		public static final String COL_SIGV4_MERGED_URL = "sigv4_merged_url";
		public static final String COL_SIGV4_THUMBNAIL_URL = "sigv4_thumbnail_url";

		public static final String COL_THUMBNAIL_FIELDS = "thumbnail_fields";
		public static final String COL_VIDEO_FIELDS = "video_fields";
		public static final String COL_AUTHOR_ID = "author_id";

		public static final String COL_MERGED_FILE_ROTATION = "merged_file_rotation";
		public static final String COL_CONTEXT_FILE_ROTATION = "context_file_rotation";
		public static final String COL_KEY_POINTS_FILE_ROTATION = "key_points_file_rotation";
		public static final String COL_NEXT_STEPS_FILE_ROTATION = "next_steps_file_rotation";
		
		public static final String COL_FOUR_FIRSTSEG_FILE_ROTATION = "four_first_file_rotation";
		public static final String COL_FOUR_SECONDSEG_FILE_ROTATION = "four_second_file_rotation";
		public static final String COL_FOUR_THIRDSEG_FILE_ROTATION = "four_third_file_rotation";
		public static final String COL_FOUR_FOURTHSEG_FILE_ROTATION = "four_fourth_file_rotation";

		public static final String COL_MERGED_FILE_RECORDED = "merged_file_recorded";
		public static final String COL_CONTEXT_FILE_RECORDED = "context_file_recorded";
		public static final String COL_KEY_POINTS_FILE_RECORDED = "key_points_file_recorded";
		public static final String COL_NEXT_STEPS_FILE_RECORDED = "next_steps_file_recorded";

		public static final String COL_FOUR_FIRSTSEG_FILE_RECORDED = "four_first_file_recorded";
		public static final String COL_FOUR_SECONDSEG_FILE_RECORDED = "four_second_file_recorded";
		public static final String COL_FOUR_THIRDSEG_FILE_RECORDED = "four_third_file_recorded";
		public static final String COL_FOUR_FOURTHSEG_FILE_RECORDED = "four_fourth_file_recorded";

		public static final String COL_MERGED_FILE_FLIP = "merged_file_flip";
		public static final String COL_CONTEXT_FILE_FLIP = "context_file_flip";
		public static final String COL_KEY_POINTS_FILE_FLIP = "key_points_file_flip";
		public static final String COL_NEXT_STEPS_FILE_FLIP = "next_steps_file_flip";

		public static final String COL_FOUR_FIRSTSEG_FILE_FLIP = "four_first_file_flip";
		public static final String COL_FOUR_SECONDSEG_FILE_FLIP = "four_second_file_flip";
		public static final String COL_FOUR_THIRDSEG_FILE_FLIP = "four_third_file_flip";
		public static final String COL_FOUR_FOURTHSEG_FILE_FLIP = "four_fourth_file_flip";
		
		public static final String COL_SAF_TIMESTAMP = "saf_timestamp";
		/**
		 * Unlike the other column names, this one is camel-case; the version-2 upgrade adds it
		 * with a default of 0.
		 */
		public static final String COL_THUMBNAIL_GALLERY_PICKED = "isThumbnailGalleryPicked";

		public static final String COL_TEMPLATE_INFO = "template_info";
		
		public static final String COL_DYNAMICSACCOINT_ID = "dynamicsaccountid";
		public static final String COL_DYNAMICSCONTACT_ID = "dynamicscontactid";
		public static final String COL_DYNAMICSOPPORTUNITY_ID = "dynamicsopportunityid";
		public static final String COL_DYNAMICSACCOINT_NAME = "dynamicsaccountname";
		public static final String COL_DYNAMICSCONTACT_NAME = "dynamicscontactname";
		public static final String COL_DYNAMICSOPPORTUNITY_NAME = "dynamicsopportunityname";
		
		public static final String COL_SALESFORCEACCOINT_ID = "salesforceaccountid";
		public static final String COL_SALESFORCECONTACT_ID = "salesforcecontactid";
		public static final String COL_SALESFORCEOPPORTUNITY_ID = "salesforceopportunityid";
		public static final String COL_SALESFORCEACCOINT_NAME = "salesforceaccountname";
		public static final String COL_SALESFORCECONTACT_NAME = "salesforcecontactname";
		public static final String COL_SALESFORCEOPPORTUNITY_NAME = "salesforceopportunityname";
		
		public static final String COL_SALESFORCECHATTERGROUP_ID = "salesforcechattergroupid";
		public static final String COL_SALESFORCECHATTERGROUP_NAME = "salesforcechattergroupyname";
		
		public static final String COL_FOUR_FIRSTSEG_FILE = "four_first_file";
		public static final String COL_FOUR_SECONDSEG_FILE = "four_second_file";
		public static final String COL_FOUR_THIRDSEG_FILE = "four_third_file";
		public static final String COL_FOUR_FOURTHSEG_FILE = "four_fourth_file";
		
		public static final String COL_TEMPLATE_ID = "template_id";

		/**
		 * Until set() runs, the id, state, segmented, safState, remote id, author id and template
		 * id fields hold -1 and the rotations hold 0; get() writes those numbers as they are.
		 */
		public long insightID = -1;
		public String type = INSIGHT_TYPE_TEXT;
		public int state = -1;
		public int segmented = -1;
		public String contextFile = null;
		public String keyPointsFile = null;
		public String nextStepsFile = null;
		public String mergedFile = null;
		public String contextText = null;
		public String keyPointsText = null;
		public String nextStepsText = null;
		public String mergedText = null;
		/**
		 * Each Draft owns its own two Time objects, and set() overwrites them in place from the
		 * stored milliseconds rather than replacing them.
		 */
		public Time ctime = new Time();
		public Time mtime = new Time();
		public boolean safLocked = false;
		/**
		 * set() fills these through getList, so after set() they are never null: a NULL column
		 * gives an empty list.
		 */
		public List<String> tags = null;
		public List<String> circles = null;
		public List<String> categories = null;
		public String mood = null;
		public String title = null;
		public String description = null;
		public String thumbnailFile = null;
		public int safState = -1;
		public long remoteInsightID = -1;
		public String thumbnailUrl= null;
		public String contextUrl = null;
		public String keyPointsUrl = null;
		public String nextStepsUrl = null;
		public String fourFirstUrl = null;
		public String fourSecondUrl = null;
		public String fourThirdUrl = null;
		public String fourFourthUrl = null;
		public String mergedUrl = null;
		public String url = null;
		
		public long authorId = -1;

		public String remoteUrl = null;
		public String mergedUrlSigV4;
		public String thumbnailUrlSigV4;
		public String thumbnailFields;
		public String videoFields;

		public int mergedFileRotation = 0;
		public int contextFileRotation = 0;
		public int keyPointsFileRotation = 0;
		public int nextStepsFileRotation = 0;

		public int fourFirstFileRotation = 0;
		public int fourSecondFileRotation = 0;
		public int fourThirdFileRotation = 0;
		public int fourFourthFileRotation = 0;
		
		public boolean mergedFileRecorded = false;
		public boolean contextFileRecorded = false;
		public boolean keyPointsFileRecorded = false;
		public boolean nextStepsFileRecorded = false;

		public boolean fourFirstFileRecorded;
		public boolean fourSecondFileRecorded;
		public boolean fourThirdFileRecorded;
		public boolean fourFourthFileRecorded;

		public boolean mergedFileFlip = false;
		public boolean contextFileFlip = false;
		public boolean keyPointsFileFlip = false;
		public boolean nextStepsFileFlip = false;

		public boolean fourFirstFileFlip;
		public boolean fourSecondFileFlip;
		public boolean fourThirdFileFlip;
		public boolean fourFourthFileFlip;

		public String safTimestamp= "";
		private boolean isThumbnailGalleryPicked=false;
		
		public String templateInfo=null;
		
		public String dynamicsaccountid;
		public String dynamicscontactid;
		public String dynamicsopportunityid;
		public String dynamicsaccountname;
		public String dynamicscontactname;
		public String dynamicsopportunityname;
		
		public String salesforceaccountid;
		public String salesforcecontactid;
		public String salesforceopportunityid;
		public String salesforceaccountname;
		public String salesforcecontactname;
		public String salesforceopportunityname;
		
		public String salesforceChatterGroupId;
		public String salesforceChatterGroupName;
		
		public int templateId = -1;

		public Draft() {
		}

		/**
		 * Copies every drafts column from the cursor's current row, so the cursor must already be
		 * positioned on a row. Every column named here must exist in the table, which holds after
		 * onCreate or after the upgrades up to version 5.
		 */
		public void set(Cursor c) {
			insightID = c.getLong(c.getColumnIndex(COL_INSIGHT_ID));
			type = c.getString(c.getColumnIndex(COL_TYPE));
			state = c.getInt(c.getColumnIndex(COL_STATE));
			contextFile = c.getString(c.getColumnIndex(COL_CONTEXT_FILE));
			keyPointsFile = c.getString(c.getColumnIndex(COL_KEY_POINTS_FILE));
			nextStepsFile = c.getString(c.getColumnIndex(COL_NEXT_STEPS_FILE));
			mergedFile = c.getString(c.getColumnIndex(COL_MERGED_FILE));
			contextText = c.getString(c.getColumnIndex(COL_CONTEXT_TEXT));
			keyPointsText = c.getString(c.getColumnIndex(COL_KEY_POINTS_TEXT));
			nextStepsText = c.getString(c.getColumnIndex(COL_NEXT_STEPS_TEXT));
			mergedText = c.getString(c.getColumnIndex(COL_MERGED_TEXT));
			mood = c.getString(c.getColumnIndex(COL_MOOD));
			title = c.getString(c.getColumnIndex(COL_TITLE));
			description = c.getString(c.getColumnIndex(COL_DESCRIPTION));
			thumbnailFile = c.getString(c.getColumnIndex(COL_THUMBNAIL_FILE));
			safState = c.getInt(c.getColumnIndex(COL_SAF_STATE));
			remoteInsightID = c.getLong(c.getColumnIndex(COL_REMOTE_INSIGHT_ID));
			thumbnailUrl= c.getString(c.getColumnIndex(COL_THUMBNAIL_URL));
			contextUrl = c.getString(c.getColumnIndex(COL_CONTEXT_URL));
			keyPointsUrl = c.getString(c.getColumnIndex(COL_KEY_POINTS_URL));
			nextStepsUrl = c.getString(c.getColumnIndex(COL_NEXT_STEPS_URL));
			mergedUrl = c.getString(c.getColumnIndex(COL_MERGED_URL));
			url = c.getString(c.getColumnIndex(COL_URL));
			mergedUrlSigV4 = c.getString(c.getColumnIndex(COL_SIGV4_MERGED_URL));
			thumbnailUrlSigV4 = c.getString(c.getColumnIndex(COL_SIGV4_THUMBNAIL_URL));
			thumbnailFields = c.getString(c.getColumnIndex(COL_THUMBNAIL_FIELDS));
			videoFields = c.getString(c.getColumnIndex(COL_VIDEO_FIELDS));
			authorId = c.getLong(c.getColumnIndex(COL_AUTHOR_ID));
			remoteUrl = c.getString(c.getColumnIndex(COL_REMOTE_URL));


			// Time.set(millis) loads the stored instant, then normalize(true) recomputes the
			// derived date fields such as week day and year day.
			ctime.set(c.getLong(c.getColumnIndex(COL_CTIME)));
			ctime.normalize(true);
			mtime.set(c.getLong(c.getColumnIndex(COL_MTIME)));
			mtime.normalize(true);
			segmented = c.getInt(c.getColumnIndex(COL_SEGMENTED));
			// Boolean columns are stored as integers, and here any non-zero value reads as true.
			// getDraftInsight counts only 1 as true, so the two readers agree only while the
			// column holds 0 or 1, which is what the update methods write.
			int safLockedVal = c.getInt(c.getColumnIndex(COL_SAF_LOCKED));
			safLocked = (safLockedVal != 0);

			// Comma-joined columns come back as lists: a stored "a,b" gives [a, b], and NULL gives
			// an empty list.
			tags = getList(c, COL_TAGS);
			circles = getList(c, COL_CIRCLES);
			categories = getList(c, COL_CATEGORIES);

			mergedFileRotation = c.getInt(c.getColumnIndex(COL_MERGED_FILE_ROTATION));
			contextFileRotation = c.getInt(c.getColumnIndex(COL_CONTEXT_FILE_ROTATION));
			keyPointsFileRotation = c.getInt(c.getColumnIndex(COL_KEY_POINTS_FILE_ROTATION));
			nextStepsFileRotation = c.getInt(c.getColumnIndex(COL_NEXT_STEPS_FILE_ROTATION));

			fourFirstFileRotation = c.getInt(c.getColumnIndex(COL_FOUR_FIRSTSEG_FILE_ROTATION));
			fourSecondFileRotation = c.getInt(c.getColumnIndex(COL_FOUR_SECONDSEG_FILE_ROTATION));
			fourThirdFileRotation = c.getInt(c.getColumnIndex(COL_FOUR_THIRDSEG_FILE_ROTATION));
			fourFourthFileRotation = c.getInt(c.getColumnIndex(COL_FOUR_FOURTHSEG_FILE_ROTATION));

			int mergedFileRecordedVal = c.getInt(c.getColumnIndex(COL_MERGED_FILE_RECORDED));
			mergedFileRecorded = (mergedFileRecordedVal != 0);

			int contextFileRecordedVal = c.getInt(c.getColumnIndex(COL_CONTEXT_FILE_RECORDED));
			contextFileRecorded = (contextFileRecordedVal != 0);

			int keyPointsFileRecordedVal = c.getInt(c.getColumnIndex(COL_KEY_POINTS_FILE_RECORDED));
			keyPointsFileRecorded = (keyPointsFileRecordedVal != 0);

			int nextStepsFileRecordedVal = c.getInt(c.getColumnIndex(COL_NEXT_STEPS_FILE_RECORDED));
			nextStepsFileRecorded = (nextStepsFileRecordedVal != 0);

			int fourFirstFileRecordedVal = c.getInt(c.getColumnIndex(COL_FOUR_FIRSTSEG_FILE_RECORDED));
			fourFirstFileRecorded = (fourFirstFileRecordedVal != 0);

			int fourSecondFileRecordedVal = c.getInt(c.getColumnIndex(COL_FOUR_SECONDSEG_FILE_RECORDED));
			fourSecondFileRecorded = (fourSecondFileRecordedVal != 0);

			int fourThirdFileRecordedVal = c.getInt(c.getColumnIndex(COL_FOUR_THIRDSEG_FILE_RECORDED));
			fourThirdFileRecorded = (fourThirdFileRecordedVal != 0);

			int fourFourthFileRecordedVal = c.getInt(c.getColumnIndex(COL_FOUR_FOURTHSEG_FILE_RECORDED));
			fourFourthFileRecorded = (fourFourthFileRecordedVal != 0);

			int mergedFileFlipVal = c.getInt(c.getColumnIndex(COL_MERGED_FILE_FLIP));
			mergedFileFlip = (mergedFileFlipVal != 0);

			int contextFileFlipVal = c.getInt(c.getColumnIndex(COL_CONTEXT_FILE_FLIP));
			contextFileFlip = (contextFileFlipVal != 0);

			int keyPointsFileFlipVal = c.getInt(c.getColumnIndex(COL_KEY_POINTS_FILE_FLIP));
			keyPointsFileFlip = (keyPointsFileFlipVal != 0);

			int nextStepsFileFlipVal = c.getInt(c.getColumnIndex(COL_NEXT_STEPS_FILE_FLIP));
			nextStepsFileFlip = (nextStepsFileFlipVal != 0);

			int fourFirstFileFlipVal = c.getInt(c.getColumnIndex(COL_FOUR_FIRSTSEG_FILE_FLIP));
			fourFirstFileFlip = (fourFirstFileFlipVal != 0);

			int fourSecondFileFlipVal = c.getInt(c.getColumnIndex(COL_FOUR_SECONDSEG_FILE_FLIP));
			fourSecondFileFlip = (fourSecondFileFlipVal != 0);

			int fourThirdFileFlipVal = c.getInt(c.getColumnIndex(COL_FOUR_THIRDSEG_FILE_FLIP));
			fourThirdFileFlip = (fourThirdFileFlipVal != 0);

			int fourFourthFileFlipVal = c.getInt(c.getColumnIndex(COL_FOUR_FOURTHSEG_FILE_FLIP));
			fourFourthFileFlip = (fourFourthFileFlipVal != 0);

			safTimestamp = c.getString(c.getColumnIndex(COL_SAF_TIMESTAMP));
			
			int isThumbnailGalleryPickedVal = c.getInt(c.getColumnIndex(COL_THUMBNAIL_GALLERY_PICKED));
			isThumbnailGalleryPicked = (isThumbnailGalleryPickedVal != 0);
			
			templateInfo = c.getString(c.getColumnIndex(COL_TEMPLATE_INFO));
			templateId = c.getInt(c.getColumnIndex(COL_TEMPLATE_ID));
			
			dynamicsaccountid = c.getString(c.getColumnIndex(COL_DYNAMICSACCOINT_ID));
			dynamicscontactid = c.getString(c.getColumnIndex(COL_DYNAMICSCONTACT_ID));
			dynamicsopportunityid = c.getString(c.getColumnIndex(COL_DYNAMICSOPPORTUNITY_ID));
			dynamicsaccountname = c.getString(c.getColumnIndex(COL_DYNAMICSACCOINT_NAME));
			dynamicscontactname = c.getString(c.getColumnIndex(COL_DYNAMICSCONTACT_NAME));
			dynamicsopportunityname = c.getString(c.getColumnIndex(COL_DYNAMICSOPPORTUNITY_NAME));
			
			
			salesforceaccountid = c.getString(c.getColumnIndex(COL_SALESFORCEACCOINT_ID));
			salesforcecontactid = c.getString(c.getColumnIndex(COL_SALESFORCECONTACT_ID));
			salesforceopportunityid = c.getString(c.getColumnIndex(COL_SALESFORCEOPPORTUNITY_ID));
			salesforceaccountname = c.getString(c.getColumnIndex(COL_SALESFORCEACCOINT_NAME));
			salesforcecontactname = c.getString(c.getColumnIndex(COL_SALESFORCECONTACT_NAME));
			salesforceopportunityname = c.getString(c.getColumnIndex(COL_SALESFORCEOPPORTUNITY_NAME));
			
			salesforceChatterGroupId = c.getString(c.getColumnIndex(COL_SALESFORCECHATTERGROUP_ID));
			salesforceChatterGroupName = c.getString(c.getColumnIndex(COL_SALESFORCECHATTERGROUP_NAME));
			
			fourFirstUrl = c.getString(c.getColumnIndex(COL_FOUR_FIRST_URL));
			fourSecondUrl = c.getString(c.getColumnIndex(COL_FOUR_SECOND_URL));
			fourThirdUrl = c.getString(c.getColumnIndex(COL_FOUR_THIRD_URL));
			fourFourthUrl = c.getString(c.getColumnIndex(COL_FOUR_FOURTH_URL));
			
		}

		/**
		 * Null object fields are left out of the values rather than written as NULL. An update
		 * with these values therefore keeps whatever the row already holds in those columns, while
		 * an insert leaves them NULL. Numeric fields and every boolean are always written, with
		 * booleans turned into 1 or 0.
		 */
		public ContentValues get() {
			ContentValues values = new ContentValues();
			// insight_id is the autoincrement primary key, so these values carry this field as the
			// row key; for a Draft whose set() never ran, that key is -1.
			values.put(COL_INSIGHT_ID, insightID);
			values.put(COL_TYPE, type);
			values.put(COL_STATE, state);
			values.put(COL_SEGMENTED, segmented);

			if (contextFile != null)
				values.put(COL_CONTEXT_FILE, contextFile);
			if (keyPointsFile != null)
				values.put(COL_KEY_POINTS_FILE, keyPointsFile);
			if (nextStepsFile != null)
				values.put(COL_NEXT_STEPS_FILE, nextStepsFile);
			if (mergedFile != null)
				values.put(COL_MERGED_FILE, mergedFile);
			if (contextText != null)
				values.put(COL_CONTEXT_TEXT, contextText);
			if (keyPointsText != null)
				values.put(COL_KEY_POINTS_TEXT, keyPointsText);
			if (nextStepsText != null)
				values.put(COL_NEXT_STEPS_TEXT, nextStepsText);
			if (mergedText != null)
				values.put(COL_MERGED_TEXT, mergedText);
			// ctime and mtime start as non-null Time objects, so these checks matter only when a
			// caller has assigned null to them.
			if (ctime != null)
				values.put(COL_CTIME, ctime.toMillis(true));
			if (mtime != null)
				values.put(COL_MTIME, mtime.toMillis(true));
			if (safLocked)
				values.put(COL_SAF_LOCKED, 1);
			else
				values.put(COL_SAF_LOCKED, 0);

			// Entries are joined with bare commas and getList splits on commas, so an entry that
			// itself contains a comma comes back as two entries. For example, ["a,b", "c"] is
			// stored as "a,b,c" and read back as three items.
			if (tags != null)
				values.put(COL_TAGS, TextUtils.join(",", tags));
			if (circles != null)
				values.put(COL_CIRCLES, TextUtils.join(",", circles));
			if (categories != null)
				values.put(COL_CATEGORIES, TextUtils.join(",", categories));

			if (mood != null)
				values.put(COL_MOOD, mood);
			if (title != null)
				values.put(COL_TITLE, title);
			if (description != null)
				values.put(COL_DESCRIPTION, description);
			if (thumbnailFile != null)
				values.put(COL_THUMBNAIL_FILE, thumbnailFile);
			values.put(COL_SAF_STATE, safState);
			values.put(COL_REMOTE_INSIGHT_ID, remoteInsightID);
			if (thumbnailUrl != null)
				values.put(COL_THUMBNAIL_URL, thumbnailUrl);
			if (contextUrl != null)
				values.put(COL_CONTEXT_URL, contextUrl);
			if (keyPointsUrl != null)
				values.put(COL_KEY_POINTS_URL, keyPointsUrl);
			if (nextStepsUrl != null)
				values.put(COL_NEXT_STEPS_URL, nextStepsUrl);
			if (mergedUrl != null)
				values.put(COL_MERGED_URL, mergedUrl);
			if (url != null)
				values.put(COL_URL, url);
			if (remoteUrl != null)
				values.put(COL_REMOTE_URL, remoteUrl);
			if (mergedUrlSigV4 != null)
				values.put(COL_SIGV4_MERGED_URL, mergedUrlSigV4);
			if (thumbnailUrlSigV4 != null)
				values.put(COL_SIGV4_THUMBNAIL_URL, thumbnailUrlSigV4);

			if (thumbnailFields != null)
				values.put(COL_THUMBNAIL_FIELDS, thumbnailFields);
			if (videoFields != null)
				values.put(COL_VIDEO_FIELDS, videoFields);
			
			values.put(COL_AUTHOR_ID, authorId);
			
			values.put(COL_MERGED_FILE_ROTATION, mergedFileRotation);
			values.put(COL_CONTEXT_FILE_ROTATION, contextFileRotation);
			values.put(COL_KEY_POINTS_FILE_ROTATION, keyPointsFileRotation);
			values.put(COL_NEXT_STEPS_FILE_ROTATION, nextStepsFileRotation);
			
			values.put(COL_FOUR_FIRSTSEG_FILE_ROTATION, fourFirstFileRotation);
			values.put(COL_FOUR_SECONDSEG_FILE_ROTATION, fourSecondFileRotation);
			values.put(COL_FOUR_THIRDSEG_FILE_ROTATION, fourThirdFileRotation);
			values.put(COL_FOUR_FOURTHSEG_FILE_ROTATION, fourFourthFileRotation);

			if (mergedFileRecorded)
				values.put(COL_MERGED_FILE_RECORDED, 1);
			else
				values.put(COL_MERGED_FILE_RECORDED, 0);
			if (contextFileRecorded)
				values.put(COL_CONTEXT_FILE_RECORDED, 1);
			else
				values.put(COL_CONTEXT_FILE_RECORDED, 0);
			if (keyPointsFileRecorded)
				values.put(COL_KEY_POINTS_FILE_RECORDED, 1);
			else
				values.put(COL_KEY_POINTS_FILE_RECORDED, 0);
			if (nextStepsFileRecorded)
				values.put(COL_NEXT_STEPS_FILE_RECORDED, 1);
			else
				values.put(COL_NEXT_STEPS_FILE_RECORDED, 0);

			if (fourFirstFileRecorded)
				values.put(COL_FOUR_FIRSTSEG_FILE_RECORDED, 1);
			else
				values.put(COL_FOUR_FIRSTSEG_FILE_RECORDED, 0);
			if (fourSecondFileRecorded)
				values.put(COL_FOUR_SECONDSEG_FILE_RECORDED, 1);
			else
				values.put(COL_FOUR_SECONDSEG_FILE_RECORDED, 0);
			if (fourThirdFileRecorded)
				values.put(COL_FOUR_THIRDSEG_FILE_RECORDED, 1);
			else
				values.put(COL_FOUR_THIRDSEG_FILE_RECORDED, 0);
			if (fourFourthFileRecorded)
				values.put(COL_FOUR_FOURTHSEG_FILE_RECORDED, 1);
			else
				values.put(COL_FOUR_FOURTHSEG_FILE_RECORDED, 0);

			if (mergedFileFlip)
				values.put(COL_MERGED_FILE_FLIP, 1);
			else
				values.put(COL_MERGED_FILE_FLIP, 0);
			if (contextFileFlip)
				values.put(COL_CONTEXT_FILE_FLIP, 1);
			else
				values.put(COL_CONTEXT_FILE_FLIP, 0);
			if (keyPointsFileFlip)
				values.put(COL_KEY_POINTS_FILE_FLIP, 1);
			else
				values.put(COL_KEY_POINTS_FILE_FLIP, 0);
			if (nextStepsFileFlip)
				values.put(COL_NEXT_STEPS_FILE_FLIP, 1);
			else
				values.put(COL_NEXT_STEPS_FILE_FLIP, 0);

			if (fourFirstFileFlip)
				values.put(COL_FOUR_FIRSTSEG_FILE_FLIP, 1);
			else
				values.put(COL_FOUR_FIRSTSEG_FILE_FLIP, 0);
			if (fourSecondFileFlip)
				values.put(COL_FOUR_SECONDSEG_FILE_FLIP, 1);
			else
				values.put(COL_FOUR_SECONDSEG_FILE_FLIP, 0);
			if (fourThirdFileFlip)
				values.put(COL_FOUR_THIRDSEG_FILE_FLIP, 1);
			else
				values.put(COL_FOUR_THIRDSEG_FILE_FLIP, 0);
			if (fourFourthFileFlip)
				values.put(COL_FOUR_FOURTHSEG_FILE_FLIP, 1);
			else
				values.put(COL_FOUR_FOURTHSEG_FILE_FLIP, 0);

			// safTimestamp is written even when it is null, which stores NULL in the column.
			values.put(COL_SAF_TIMESTAMP, safTimestamp);
			
			if(isThumbnailGalleryPicked)
				values.put(COL_THUMBNAIL_GALLERY_PICKED, 1);
			else
				values.put(COL_THUMBNAIL_GALLERY_PICKED, 0);
			
			if(templateInfo!=null)
				 values.put(COL_TEMPLATE_INFO, templateInfo);
			// templateId is always written, so a Draft that set() never filled stores -1 here.
			values.put(COL_TEMPLATE_ID, templateId);
			
			if(dynamicsaccountid!=null)
				 values.put(COL_DYNAMICSACCOINT_ID, dynamicsaccountid);
			
			if(dynamicscontactid!=null)
				 values.put(COL_DYNAMICSCONTACT_ID, dynamicscontactid);
			
			if(dynamicsopportunityid!=null)
				 values.put(COL_DYNAMICSOPPORTUNITY_ID, dynamicsopportunityid);
			
			if(dynamicsaccountname!=null)
				 values.put(COL_DYNAMICSACCOINT_NAME, dynamicsaccountname);
			
			if(dynamicscontactname!=null)
				 values.put(COL_DYNAMICSCONTACT_NAME, dynamicscontactname);
			
			if(dynamicsopportunityname!=null)
				 values.put(COL_DYNAMICSOPPORTUNITY_NAME, dynamicsopportunityname);
			
			
			if(salesforceaccountid!=null)
				 values.put(COL_SALESFORCEACCOINT_ID, salesforceaccountid);
			
			if(salesforcecontactid!=null)
				 values.put(COL_SALESFORCECONTACT_ID, salesforcecontactid);
			
			if(salesforceopportunityid!=null)
				 values.put(COL_SALESFORCEOPPORTUNITY_ID, salesforceopportunityid);
			
			if(salesforceaccountname!=null)
				 values.put(COL_SALESFORCEACCOINT_NAME, salesforceaccountname);
			
			if(salesforcecontactname!=null)
				 values.put(COL_SALESFORCECONTACT_NAME, salesforcecontactname);
			
			if(salesforceopportunityname!=null)
				 values.put(COL_SALESFORCEOPPORTUNITY_NAME, salesforceopportunityname);
			
			if(salesforceChatterGroupId!=null)
				 values.put(COL_SALESFORCECHATTERGROUP_ID, salesforceChatterGroupId);
			
			if(salesforceChatterGroupName!=null)
				 values.put(COL_SALESFORCECHATTERGROUP_NAME, salesforceChatterGroupName);
			
			if(fourFirstUrl!=null)
				 values.put(COL_FOUR_FIRST_URL, fourFirstUrl);
			
			if(fourSecondUrl!=null)
				 values.put(COL_FOUR_SECOND_URL, fourSecondUrl);
			
			if(fourThirdUrl!=null)
				 values.put(COL_FOUR_THIRD_URL, fourThirdUrl);
			
			if(fourFourthUrl!=null)
				 values.put(COL_FOUR_FOURTH_URL, fourFourthUrl);
			
			return values;
		}
	}

	/**
	 * Subset of draft columns holding the remote id and the remote urls. updateDraftRemoteData
	 * takes it, and getDraftRemoteData returns it. The former writes the four* url fields but the
	 * latter does not read them back, so they stay null in a returned instance.
	 */
	public static final class RemoteData {
		public long remoteID;
		public String thumbnailUrl;
		public String contextUrl;
		public String keyPointsUrl;
		public String nextStepsUrl;
		public String fourFirstUrl;
		public String fourSecondUrl;
		public String fourThirdUrl;
		public String fourFourthUrl;
		public String mergedUrl;
		public String mergedUrlSigV4;
		public String thumbnailUrlSigV4;
		public String thumbnailFields;
		public String videoFields;
		public String remoteUrl;
	}

	/**
	 * Holds the column names and one row of user_meta, keyed by user_name; its list fields are
	 * stored comma-joined like the draft lists.
	 */
	public static final class UserMeta implements BaseColumns {
		public static final String COL_USER_NAME = "user_name";

		public static final String COL_USER_ID = "user_id";
		public static final String COL_NAME = "name";

		public static final String COL_PRIMARY_FUNCTION = "primary_function";
		public static final String COL_OTHER_FUNCTIONS = "other_functions";
		public static final String COL_HOME_CIRCLE = "home_circle";
		public static final String COL_CIRCLES = "circles";
		public static final String COL_CHANNELS = "channels";

		public static final String COL_BOOKMARK_URL = "bookmark_url";

		public String userName;
		public int userID;
		public String name;
		public String primaryFunc;
		public List<String> otherFuncs;
		public String homeCircle;
		public List<String> circles;
		public List<String> channels;
		public String bookmarkUrl;

		public UserMeta() {
		}

		/**
		 * The cursor must sit on a user_meta row; the three list columns go through getList, so
		 * they are never null after this call.
		 */
		public void set(Cursor c) {
			userName = c.getString(c.getColumnIndex(COL_USER_NAME));
			userID = c.getInt(c.getColumnIndex(COL_USER_ID));
			name = c.getString(c.getColumnIndex(COL_NAME));
			primaryFunc = c.getString(c.getColumnIndex(COL_PRIMARY_FUNCTION));
			otherFuncs = getList(c, COL_OTHER_FUNCTIONS);
			homeCircle = c.getString(c.getColumnIndex(COL_HOME_CIRCLE));
			circles = getList(c, COL_CIRCLES);
			channels = getList(c, COL_CHANNELS);
			bookmarkUrl = c.getString(c.getColumnIndex(COL_BOOKMARK_URL));
		}

		/**
		 * userName and userID are always written, since user_name is the primary key that the
		 * replace in updateUserMetaData matches on. Other null fields are left out. Because
		 * replace deletes the old row and inserts a new one, a left-out column ends up NULL rather
		 * than keeping its old value.
		 */
		public ContentValues get() {
			ContentValues values = new ContentValues();
			values.put(COL_USER_NAME, userName);
			values.put(COL_USER_ID, userID);
			if (name != null)
				values.put(COL_NAME, name);
			if (primaryFunc != null)
				values.put(COL_PRIMARY_FUNCTION, primaryFunc);
			if (otherFuncs != null)
				values.put(COL_OTHER_FUNCTIONS, TextUtils.join(",", otherFuncs));
			if (homeCircle != null)
				values.put(COL_HOME_CIRCLE, homeCircle);
			if (circles != null)
				values.put(COL_CIRCLES, TextUtils.join(",", circles));
			if (channels != null)
				values.put(COL_CHANNELS, TextUtils.join(",", channels));
			if (bookmarkUrl != null)
				values.put(COL_BOOKMARK_URL, bookmarkUrl);

			return values;
		}
	}

	/**
	 * Wraps the single comma-joined tag string kept in system_tags.
	 */
	public static final class SystemTags implements BaseColumns {
		public static final String COL_TAGS = "tags";

		public List<String> tags;

		public SystemTags() {
		}

		public void set(Cursor c) {
			tags = getList(c, COL_TAGS);
		}

		public ContentValues get() {
			ContentValues values = new ContentValues();
			// tags must be set before get() runs; the whole list becomes the one primary-key
			// string of the row.
			values.put(COL_TAGS, TextUtils.join(",", tags));
			return values;
		}
	}

	/**
	 * Opens insights.db and keeps its schema at DATABASE_VERSION: onCreate gives a new file the
	 * full current schema, and onUpgrade brings an older file forward.
	 */
	private static final class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// This statement already holds every column that the upgrade steps add, so a new
			// install starts at version 5 without running onUpgrade. A column added by a future
			// upgrade must also be appended here, or new installs will lack it.
			String createDrafts = "CREATE TABLE " + TABLE_DRAFTS + " ("
					+ Draft.COL_INSIGHT_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ Draft.COL_TYPE + " STRING," + Draft.COL_STATE
					+ " INTEGER," + Draft.COL_SEGMENTED + " INTEGER,"
					+ Draft.COL_CONTEXT_FILE + " STRING,"
					+ Draft.COL_KEY_POINTS_FILE + " STRING,"
					+ Draft.COL_NEXT_STEPS_FILE + " STRING,"
					+ Draft.COL_MERGED_FILE + " STRING,"
					+ Draft.COL_CONTEXT_TEXT + " STRING,"
					+ Draft.COL_KEY_POINTS_TEXT + " STRING,"
					+ Draft.COL_NEXT_STEPS_TEXT + " STRING,"
					+ Draft.COL_MERGED_TEXT + " STRING," + Draft.COL_CTIME
					+ " INTEGER," + Draft.COL_MTIME + " INTEGER,"
					+ Draft.COL_SAF_LOCKED + " INTEGER," + Draft.COL_TAGS
					+ " STRING," + Draft.COL_CIRCLES + " STRING,"
					+ Draft.COL_MOOD + " STRING," + Draft.COL_TITLE
					+ " STRING," + Draft.COL_DESCRIPTION + " STRING,"
					+ Draft.COL_THUMBNAIL_FILE + " STRING," + Draft.COL_SAF_STATE
					+ " INTEGER," + Draft.COL_REMOTE_INSIGHT_ID + " INTEGER,"
					+ Draft.COL_THUMBNAIL_URL+ " STRING,"
					+ Draft.COL_CONTEXT_URL+ " STRING,"
					+ Draft.COL_KEY_POINTS_URL + " STRING,"
					+ Draft.COL_NEXT_STEPS_URL+ " STRING,"
					+ Draft.COL_MERGED_URL + " STRING,"
					+ Draft.COL_URL + " STRING,"
					+ Draft.COL_SIGV4_MERGED_URL+ " STRING,"
					+ Draft.COL_SIGV4_THUMBNAIL_URL+ " STRING,"
					+ Draft.COL_THUMBNAIL_FIELDS + " STRING,"
					+ Draft.COL_VIDEO_FIELDS + " STRING,"
					+ Draft.COL_AUTHOR_ID + " INTEGER,"
					+ Draft.COL_MERGED_FILE_ROTATION+ " INTEGER,"
					+ Draft.COL_CONTEXT_FILE_ROTATION+ " INTEGER,"
					+ Draft.COL_KEY_POINTS_FILE_ROTATION+ " INTEGER,"
					+ Draft.COL_NEXT_STEPS_FILE_ROTATION+ " INTEGER,"
					+ Draft.COL_FOUR_FIRSTSEG_FILE_ROTATION+ " INTEGER,"
					+ Draft.COL_FOUR_SECONDSEG_FILE_ROTATION+ " INTEGER,"
					+ Draft.COL_FOUR_THIRDSEG_FILE_ROTATION+ " INTEGER,"
					+ Draft.COL_FOUR_FOURTHSEG_FILE_ROTATION+ " INTEGER,"
					+ Draft.COL_MERGED_FILE_RECORDED+ " INTEGER,"
					+ Draft.COL_CONTEXT_FILE_RECORDED+ " INTEGER,"
					+ Draft.COL_KEY_POINTS_FILE_RECORDED+ " INTEGER,"
					+ Draft.COL_NEXT_STEPS_FILE_RECORDED+ " INTEGER,"
					+ Draft.COL_FOUR_FIRSTSEG_FILE_RECORDED+ " INTEGER,"
					+ Draft.COL_FOUR_SECONDSEG_FILE_RECORDED+ " INTEGER,"
					+ Draft.COL_FOUR_THIRDSEG_FILE_RECORDED+ " INTEGER,"
					+ Draft.COL_FOUR_FOURTHSEG_FILE_RECORDED+ " INTEGER,"
					+ Draft.COL_MERGED_FILE_FLIP+ " INTEGER,"
					+ Draft.COL_CONTEXT_FILE_FLIP+ " INTEGER,"
					+ Draft.COL_KEY_POINTS_FILE_FLIP+ " INTEGER,"
					+ Draft.COL_NEXT_STEPS_FILE_FLIP+ " INTEGER,"
					+ Draft.COL_FOUR_FIRSTSEG_FILE_FLIP+ " INTEGER,"
					+ Draft.COL_FOUR_SECONDSEG_FILE_FLIP+ " INTEGER,"
					+ Draft.COL_FOUR_THIRDSEG_FILE_FLIP+ " INTEGER,"
					+ Draft.COL_FOUR_FOURTHSEG_FILE_FLIP+ " INTEGER,"
					+ Draft.COL_REMOTE_URL + " STRING,"
					+ Draft.COL_FOUR_FIRST_URL + " STRING,"
					+ Draft.COL_FOUR_SECOND_URL + " STRING,"
					+ Draft.COL_FOUR_THIRD_URL + " STRING,"
					+ Draft.COL_FOUR_FOURTH_URL + " STRING,"
					+ Draft.COL_CATEGORIES + " STRING,"
					+ Draft.COL_SAF_TIMESTAMP + " STRING,"
					+ Draft.COL_THUMBNAIL_GALLERY_PICKED + " INTEGER,"
					+ Draft.COL_TEMPLATE_INFO + " STRING,"
					+ Draft.COL_DYNAMICSACCOINT_ID + " STRING,"
					+ Draft.COL_DYNAMICSCONTACT_ID + " STRING,"
					+ Draft.COL_DYNAMICSOPPORTUNITY_ID + " STRING,"
					+ Draft.COL_DYNAMICSACCOINT_NAME + " STRING,"
					+ Draft.COL_DYNAMICSCONTACT_NAME + " STRING,"
					+ Draft.COL_DYNAMICSOPPORTUNITY_NAME + " STRING,"					
					+ Draft.COL_SALESFORCEACCOINT_ID + " STRING,"
					+ Draft.COL_SALESFORCECONTACT_ID + " STRING,"
					+ Draft.COL_SALESFORCEOPPORTUNITY_ID + " STRING,"
					+ Draft.COL_SALESFORCEACCOINT_NAME + " STRING,"
					+ Draft.COL_SALESFORCECONTACT_NAME + " STRING,"
					+ Draft.COL_SALESFORCEOPPORTUNITY_NAME + " STRING,"
					+ Draft.COL_SALESFORCECHATTERGROUP_ID + " STRING,"
					+ Draft.COL_SALESFORCECHATTERGROUP_NAME + " STRING,"
					+ Draft.COL_FOUR_FIRSTSEG_FILE+ " STRING,"
					+ Draft.COL_FOUR_SECONDSEG_FILE+ " STRING,"
					+ Draft.COL_FOUR_THIRDSEG_FILE+ " STRING,"
					+ Draft.COL_FOUR_FOURTHSEG_FILE+ " STRING,"
					+ Draft.COL_TEMPLATE_ID+ " INTEGER"					
					+");";


			// user_name is the primary key, so the replace in updateUserMetaData overwrites the
			// row of the same user rather than adding a second one.
			String createUserMeta = "CREATE TABLE " + TABLE_USER_META + " ("
					+ UserMeta.COL_USER_NAME + " STRING PRIMARY KEY,"
					+ UserMeta.COL_USER_ID + " INTEGER," + UserMeta.COL_NAME
					+ " STRING," + UserMeta.COL_PRIMARY_FUNCTION + " STRING,"
					+ UserMeta.COL_OTHER_FUNCTIONS + " STRING,"
					+ UserMeta.COL_HOME_CIRCLE + " STRING,"
					+ UserMeta.COL_CIRCLES + " STRING," + UserMeta.COL_CHANNELS
					+ " STRING," + UserMeta.COL_BOOKMARK_URL + " STRING);";

			// The whole joined list is the primary key, so updateSystemTags clears the table before
			// it writes a new list.
			String createSystemTags = "CREATE TABLE " + TABLE_SYSTEM_TAGS
					+ " (" + SystemTags.COL_TAGS + " STRING PRIMARY KEY);";

			// SQLiteOpenHelper runs onCreate inside one transaction, so if any of these statements
			// fails, none of the tables remain and onCreate runs again on the next open.
			db.execSQL(createDrafts);
			db.execSQL(createUserMeta);
			db.execSQL(createSystemTags);

			addDefaults(db);
		}

		private void addDefaults(SQLiteDatabase db) {

		}

		/**
		 * Every case ends without a break, so a database found at version 1 runs the steps for
		 * versions 2, 3, 4 and 5 in that order. ADD COLUMN fails on a column that already exists, so
		 * each step must run exactly once per database; the stored version number ensures this.
		 * SQLiteOpenHelper runs this method inside a transaction, so if a step throws, the earlier
		 * steps roll back and the stored version stays unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// each case falls through so that all later upgrades are applied too
			switch(oldVersion)
			{
			// The version-2 step adds the gallery-pick flag with a default of 0, so rows created
			// before it read as not picked.
			case 1:
			{
				//upgrade to version 2
				String alterDraft = "ALTER TABLE " + TABLE_DRAFTS + 
						" ADD COLUMN "+Draft.COL_THUMBNAIL_GALLERY_PICKED+" INTEGER DEFAULT(0)";
				db.execSQL(alterDraft);
			}
			// The version-3 step adds template info and template id without defaults, so earlier
			// rows hold NULL in both; getDraftInsight then skips template parsing for them.
			case 2:
			{
				//upgrade to version 3
				String addTemplateInfo = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_TEMPLATE_INFO+" STRING";
				db.execSQL(addTemplateInfo);
				String addTemplateId = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_TEMPLATE_ID+" INTEGER";
				db.execSQL(addTemplateId);
			}
			// The version-4 step adds the four-segment file name, flip, recorded and rotation
			// columns, sixteen in all, and rows from before it hold NULL in each.
			case 3:
			{
				//upgrade to version 4
				
				String addTfourFirst = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_FIRSTSEG_FILE+" STRING";
				db.execSQL(addTfourFirst);
				String addTfourSecond = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_SECONDSEG_FILE+" STRING";
				db.execSQL(addTfourSecond);
				String addTfourThird = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_THIRDSEG_FILE+" STRING";
				db.execSQL(addTfourThird);
				String addTfourFourth = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_FOURTHSEG_FILE+" STRING";
				db.execSQL(addTfourFourth);
				
				String addTfourFirstFileFlip = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_FIRSTSEG_FILE_FLIP+" STRING";
				db.execSQL(addTfourFirstFileFlip);
				String addTfourSecondFileFlip = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_SECONDSEG_FILE_FLIP+" STRING";
				db.execSQL(addTfourSecondFileFlip);
				String addTfourThirdFileFlip = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_THIRDSEG_FILE_FLIP+" STRING";
				db.execSQL(addTfourThirdFileFlip);
				String addTfourFourthFileFlip = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_FOURTHSEG_FILE_FLIP+" STRING";
				db.execSQL(addTfourFourthFileFlip);
				
				String addTfourFirstFileRecorded = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_FIRSTSEG_FILE_RECORDED+" STRING";
				db.execSQL(addTfourFirstFileRecorded);
				String addTfourSecondFileRecorded = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_SECONDSEG_FILE_RECORDED+" STRING";
				db.execSQL(addTfourSecondFileRecorded);
				String addTfourThirdFileRecorded = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_THIRDSEG_FILE_RECORDED+" STRING";
				db.execSQL(addTfourThirdFileRecorded);
				String addTfourFourthFileRecorded = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_FOURTHSEG_FILE_RECORDED+" STRING";
				db.execSQL(addTfourFourthFileRecorded);
				
				String addTfourFirstFileRotation = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_FIRSTSEG_FILE_ROTATION+" STRING";
				db.execSQL(addTfourFirstFileRotation);
				String addTfourSecondFileRotation = "ALTER TABLE " + TABLE_DRAFTS +" ADD COLUMN "+Draft.COL_FOUR_SECONDSEG_FILE_ROTATION+" STRING";
				db.execSQL(addTfourSecondFileRotation);
				String addTfourThirdFileRotation = "ALTER TABLE " + TABLE_DRAFTS +" ADD COLUMN "+Draft.COL_FOUR_THIRDSEG_FILE_ROTATION+" STRING";
				db.execSQL(addTfourThirdFileRotation);
				String addTfourFourthFileRotation = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_FOURTHSEG_FILE_ROTATION+" STRING";
				db.execSQL(addTfourFourthFileRotation);
				
			}
			// The version-5 step adds the four segment url columns that Draft.set reads and
			// updateDraftRemoteData writes.
			case 4:
			{
				//upgrade to version 5
				String addFourFirstUrl = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_FIRST_URL+" STRING";
				db.execSQL(addFourFirstUrl);
				String addFourSecondUrl = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_SECOND_URL+" STRING";
				db.execSQL(addFourSecondUrl);
				String addFourThirdUrl = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_THIRD_URL+" STRING";
				db.execSQL(addFourThirdUrl);
				String addFourFourthUrl = "ALTER TABLE " + TABLE_DRAFTS + " ADD COLUMN "+Draft.COL_FOUR_FOURTH_URL+" STRING";
				db.execSQL(addFourFourthUrl);
			}
			// An oldVersion with no case here runs no step.
			default:
			break;
			}

		}
	}

	/**
	 * Both are created once per object. db is null whenever the object is closed, and each data
	 * method tests that before use.
	 */
	private DatabaseHelper dbOpenHelper = null;
	private SQLiteDatabase db;

	public InsightDatabase(Context context) {
		dbOpenHelper = new DatabaseHelper(context);
		db = null;
	}

	/**
	 * A second open() keeps the first handle. The first call may run onCreate or onUpgrade, so it
	 * can do disk work and throws if the file cannot be opened for writing.
	 */
	public void open() {
		if (db == null)
			db = dbOpenHelper.getWritableDatabase();
	}

	/**
	 * Clearing db after close makes later calls return their closed-database results instead of
	 * using a closed handle, and it lets open() obtain a fresh handle.
	 */
	public void close() {
		if (db != null)
			db.close();

		db = null;
	}

	public boolean isOpen() {
		return db != null;
	}

	/**
	 * Reads one comma-joined column and splits it on commas; for example, "3,7" gives ["3", "7"].
	 * NULL gives an empty list, and so does an empty string, because TextUtils.split returns no
	 * elements for empty input. The cursor must sit on a row that has this column.
	 */
	public static final List<String> getList(Cursor c, String colName) {

		String str = c.getString(c.getColumnIndex(colName));
		List<String> valList = new ArrayList<String>();

		if (str != null) {
			String[] tmp = TextUtils.split(str, ",");
			for (int i = 0; i < tmp.length; i++) {
				valList.add(tmp[i]);
			}
		}

		return valList;
	}

	/**
	 * Inserts a row holding only type, state, segmented, both times, a SAF state of 0, a remote id
	 * of 0 and a timestamp string; every other column starts NULL. Returns the new insight_id,
	 * which the update and read methods then take, or -1 when the database is closed or the insert
	 * fails.
	 */
	public long createNewDraft(String type, int segmented, int state) {
		if (db == null) {
			Logger.d(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:createNewDraft Database closed");
			return -1;
		}

		// ctime and mtime both take their milliseconds from this one Time object, so a new row
		// holds the same value in both columns.
		Time ctime = new Time();
		ctime.normalize(true);

		ContentValues values = new ContentValues();
		values.put(Draft.COL_TYPE, type);
		values.put(Draft.COL_STATE, state);
		values.put(Draft.COL_SEGMENTED, segmented);
		values.put(Draft.COL_CTIME, ctime.toMillis(true));
		values.put(Draft.COL_MTIME, ctime.toMillis(true));
		values.put(Draft.COL_SAF_STATE,0);
		values.put(Draft.COL_REMOTE_INSIGHT_ID,0);
		// The string comes from ConcreteDatetimeUtils, and getDraftInsight parses it back with
		// datetimeStringToDateObject, so the two must keep the same format.
		values.put(Draft.COL_SAF_TIMESTAMP, ConcreteDatetimeUtils
				.dateObjectToDatetimeString(new Date()));
		long rowId = db.insert(TABLE_DRAFTS, null, values);
		Logger.d(LogFor.HL_DB, "InsightDatabase", "Created New Draft with insight ID as %d", rowId);

		return rowId;
	}

	/**
	 * Writes one column of one draft row. The result is true only when exactly one row changed, so
	 * an id with no row gives false; since insight_id is the primary key, more than one row cannot
	 * match.
	 */
	private boolean updateDraftColumn(long insightID, String col, int val) {
		if (db == null) {
			Logger.e(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:updateDraftColumn %s Database closed", col);
			return false;
		}

		ContentValues values = new ContentValues();
		values.put(col, val);

		String where = Draft.COL_INSIGHT_ID + " =?";
		// The id is bound as a decimal string argument, and SQLite converts it to match the
		// INTEGER key, so 42 selects the row whose key is 42.
		String[] args = { String.format("%d", insightID) };
		int ret = db.update(TABLE_DRAFTS, values, where, args);

		return (ret == 1);
	}

	/**
	 * Works the same way as the int overload; a null val stores NULL in the column.
	 */
	private boolean updateDraftColumn(long insightID, String col, String val) {
		if (db == null) {
			Logger.e(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:updateDraftColumn %s Database closed", col);
			return false;
		}

		ContentValues values = new ContentValues();
		values.put(col, val);

		String where = Draft.COL_INSIGHT_ID + " =?";
		String[] args = { String.format("%d", insightID) };
		int ret = db.update(TABLE_DRAFTS, values, where, args);

		return (ret == 1);
	}

	public boolean updateDraftState(long insightID, int state) {
		return updateDraftColumn(insightID, Draft.COL_STATE, state);
	}
	
	/**
	 * Stamps the row with the current date, formatted by ConcreteDatetimeUtils in the same format
	 * that getDraftInsight parses back.
	 */
	public boolean updateDraftSafCurrentTimestamp(long insightID){
		return updateDraftColumn(insightID,Draft.COL_SAF_TIMESTAMP,
				ConcreteDatetimeUtils
				.dateObjectToDatetimeString(new Date()));				
	}

	public boolean updateDraftContextFilename(long insightID, String filename) {
		return updateDraftColumn(insightID, Draft.COL_CONTEXT_FILE, filename);
	}

	public boolean updateDraftFourFitstSegFilename(long insightID, String filename) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_FIRSTSEG_FILE, filename);
	}
	
	public boolean updateDraftFourSecondSegFilename(long insightID, String filename) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_SECONDSEG_FILE, filename);
	}
	
	public boolean updateDraftFourThirdSegFilename(long insightID, String filename) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_THIRDSEG_FILE, filename);
	}
	
	public boolean updateDraftFourFourthSegFilename(long insightID, String filename) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_FOURTHSEG_FILE, filename);
	}
	
	public boolean updateDraftAuthor(long insightID, int authorId) {
		return updateDraftColumn(insightID, Draft.COL_AUTHOR_ID, authorId);
	}
	
	public boolean updateDraftKeyPointsFilename(long insightID, String filename) {
		return updateDraftColumn(insightID, Draft.COL_KEY_POINTS_FILE, filename);
	}

	public boolean updateDraftNextStepsFilename(long insightID, String filename) {
		return updateDraftColumn(insightID, Draft.COL_NEXT_STEPS_FILE, filename);
	}

	public boolean updateDraftMergedFilename(long insightID, String filename) {
		return updateDraftColumn(insightID, Draft.COL_MERGED_FILE, filename);
	}

	public boolean updateDraftContextText(long insightID, String text) {
		return updateDraftColumn(insightID, Draft.COL_CONTEXT_TEXT, text);
	}

	public boolean updateDraftKeyPointsText(long insightID, String text) {
		return updateDraftColumn(insightID, Draft.COL_KEY_POINTS_TEXT, text);
	}

	public boolean updateDraftNextStepsText(long insightID, String text) {
		return updateDraftColumn(insightID, Draft.COL_NEXT_STEPS_TEXT, text);
	}

	public boolean updateDraftMergedText(long insightID, String text) {
		return updateDraftColumn(insightID, Draft.COL_MERGED_TEXT, text);
	}

	/**
	 * tags must be non-null. An empty list stores an empty string, which getList reads back as an
	 * empty list.
	 */
	public boolean updateDraftTags(long insightID, List<String> tags) {
		return updateDraftColumn(insightID, Draft.COL_TAGS,
				TextUtils.join(",", tags));
	}

	/**
	 * Each entry must be an integer string, because getDraftInsight parses every stored circle
	 * with Integer.parseInt.
	 */
	public boolean updateDraftCircles(long insightID, List<String> circles) {
		return updateDraftColumn(insightID, Draft.COL_CIRCLES,
				TextUtils.join(",", circles));
	}

	/**
	 * Each entry must be an integer string, because getDraftInsight parses every stored category
	 * with Integer.parseInt; "4,9" stores categories 4 and 9.
	 */
	public boolean updateDraftCategories(long insightID, List<String> categories) {
		return updateDraftColumn(insightID, Draft.COL_CATEGORIES,
				TextUtils.join(",", categories));
	}

	/**
	 * The mood string must match the name of a Mood constant exactly, because getDraftInsight
	 * converts it with Mood.valueOf, which throws IllegalArgumentException for any other text.
	 */
	public boolean updateDraftMood(long insightID, String mood) {
		return updateDraftColumn(insightID, Draft.COL_MOOD, mood);
	}

	public boolean updateDraftTitle(long insightID, String title) {
		return updateDraftColumn(insightID, Draft.COL_TITLE, title);
	}

	public boolean updateDraftDescription(long insightID, String description) {
		return updateDraftColumn(insightID, Draft.COL_DESCRIPTION, description);
	}

	public boolean updateDraftThumbnailFilename(long insightID, String filename) {
		return updateDraftColumn(insightID, Draft.COL_THUMBNAIL_FILE, filename);
	}

	public boolean updateDraftUrl(long insightID, String url) {
		return updateDraftColumn(insightID, Draft.COL_URL, url);
	}
	
	public boolean updateDraftSafState(long insightID, int state) {
		return updateDraftColumn(insightID, Draft.COL_SAF_STATE, state);
	}
	
	public boolean updateDraftTemplateId(long insightID, int templateId) {
		return updateDraftColumn(insightID, Draft.COL_TEMPLATE_ID, templateId);
	}

	public boolean updateDraftTemplateInfo(long insightID, String templateInfo) {
		return updateDraftColumn(insightID, Draft.COL_TEMPLATE_INFO, templateInfo);
	}

	/**
	 * The rotation setters store the integer as given, and Draft.set and getDraftInsight read it
	 * back unchanged into the matching segment.
	 */
	public boolean updateMergedFileRotation(long insightID, int rotation) {
		return updateDraftColumn(insightID, Draft.COL_MERGED_FILE_ROTATION,
				rotation);
	}

	public boolean updateContextFileRotation(long insightID, int rotation) {
		return updateDraftColumn(insightID, Draft.COL_CONTEXT_FILE_ROTATION,
				rotation);
	}

	public boolean updateFourFirstFileRotation(long insightID, int rotation) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_FIRSTSEG_FILE_ROTATION,
				rotation);
	}

	public boolean updateFourSecondFileRotation(long insightID, int rotation) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_SECONDSEG_FILE_ROTATION,
				rotation);
	}
	
	public boolean updateFourThirdFileRotation(long insightID, int rotation) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_THIRDSEG_FILE_ROTATION,
				rotation);
	}
	
	public boolean updateFourFourthFileRotation(long insightID, int rotation) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_FOURTHSEG_FILE_ROTATION,
				rotation);
	}

	public boolean updateKeyPointsFileRotation(long insightID, int rotation) {
		return updateDraftColumn(insightID, Draft.COL_KEY_POINTS_FILE_ROTATION,
				rotation);
	}

	public boolean updateNextStepsFileRotation(long insightID, int rotation) {
		return updateDraftColumn(insightID, Draft.COL_NEXT_STEPS_FILE_ROTATION,
				rotation);
	}

	/**
	 * The recorded and flip setters store 1 or 0; getDraftInsight reads 1 as true and anything
	 * else as false.
	 */
	public boolean updateMergedFileRecorded(long insightID, boolean recorded) {
		return updateDraftColumn(insightID, Draft.COL_MERGED_FILE_RECORDED,
				(recorded) ? 1 : 0);
	}

	public boolean updateContextFileRecorded(long insightID, boolean recorded) {
		return updateDraftColumn(insightID, Draft.COL_CONTEXT_FILE_RECORDED,
				(recorded) ? 1 : 0);
	}

	public boolean updateFourFirstFileRecorded(long insightID, boolean recorded) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_FIRSTSEG_FILE_RECORDED,
				(recorded) ? 1 : 0);
	}

	public boolean updateFourSecondFileRecorded(long insightID, boolean recorded) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_SECONDSEG_FILE_RECORDED,
				(recorded) ? 1 : 0);
	}

	public boolean updateFourThirdFileRecorded(long insightID, boolean recorded) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_THIRDSEG_FILE_RECORDED,
				(recorded) ? 1 : 0);
	}

	public boolean updateFourFourthFileRecorded(long insightID, boolean recorded) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_FOURTHSEG_FILE_RECORDED,
				(recorded) ? 1 : 0);
	}

	public boolean updateKeyPointsFileRecorded(long insightID, boolean recorded) {
		return updateDraftColumn(insightID, Draft.COL_KEY_POINTS_FILE_RECORDED,
				(recorded) ? 1 : 0);
	}

	public boolean updateNextStepsFileRecorded(long insightID, boolean recorded) {
		return updateDraftColumn(insightID, Draft.COL_NEXT_STEPS_FILE_RECORDED,
				(recorded) ? 1 : 0);
	}
	
	/**
	 * The account, contact and opportunity id and name setters below each write one text column,
	 * and getDraftInsight copies that column onto the Insight unchanged.
	 */
	public boolean updateDynamicsAccountId(long insightID, String id) {
		return updateDraftColumn(insightID, Draft.COL_DYNAMICSACCOINT_ID,
				id);
	}
	public boolean updateDynamicsContactId(long insightID, String id) {
		return updateDraftColumn(insightID, Draft.COL_DYNAMICSCONTACT_ID,
				id);
	}
	public boolean updateDynamicsOpportunityId(long insightID, String id) {
		return updateDraftColumn(insightID, Draft.COL_DYNAMICSOPPORTUNITY_ID,
				id);
	}
	
	public boolean updateDynamicsAccountName(long insightID, String name) {
		return updateDraftColumn(insightID, Draft.COL_DYNAMICSACCOINT_NAME,
				name);
	}
	public boolean updateDynamicsContactName(long insightID, String name) {
		return updateDraftColumn(insightID, Draft.COL_DYNAMICSCONTACT_NAME,
				name);
	}
	public boolean updateDynamicsOpportunityName(long insightID, String name) {
		return updateDraftColumn(insightID, Draft.COL_DYNAMICSOPPORTUNITY_NAME,
				name);
	}
	
	public boolean updateSalesforceAccountId(long insightID, String id) {
		return updateDraftColumn(insightID, Draft.COL_SALESFORCEACCOINT_ID,
				id);
	}
	public boolean updateSalesforceContactId(long insightID, String id) {
		return updateDraftColumn(insightID, Draft.COL_SALESFORCECONTACT_ID,
				id);
	}
	public boolean updateSalesforceOpportunityId(long insightID, String id) {
		return updateDraftColumn(insightID, Draft.COL_SALESFORCEOPPORTUNITY_ID,
				id);
	}
	
	public boolean updateSalesforceAccountName(long insightID, String name) {
		return updateDraftColumn(insightID, Draft.COL_SALESFORCEACCOINT_NAME,
				name);
	}
	public boolean updateSalesforceContactName(long insightID, String name) {
		return updateDraftColumn(insightID, Draft.COL_SALESFORCECONTACT_NAME,
				name);
	}
	public boolean updateSalesforceOpportunityName(long insightID, String name) {
		return updateDraftColumn(insightID, Draft.COL_SALESFORCEOPPORTUNITY_NAME,
				name);
	}
	
	public boolean updateSalesforceChatterGroupName(long insightID, String name) {
		return updateDraftColumn(insightID, Draft.COL_SALESFORCECHATTERGROUP_NAME,
				name);
	}
	
	public boolean updateSalesforceChatterGroupId(long insightID, String id) {
		return updateDraftColumn(insightID, Draft.COL_SALESFORCECHATTERGROUP_ID,
				id);
	}


	public boolean updateFourFirstFileFlip(long insightID, boolean flip) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_FIRSTSEG_FILE_FLIP,
				(flip) ? 1 : 0);
	}

	public boolean updateFourSecondFileFlip(long insightID, boolean flip) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_SECONDSEG_FILE_FLIP,
				(flip) ? 1 : 0);
	}

	public boolean updateFourThirdFileFlip(long insightID, boolean flip) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_THIRDSEG_FILE_FLIP,
				(flip) ? 1 : 0);
	}

	public boolean updateFourFourthFileFlip(long insightID, boolean flip) {
		return updateDraftColumn(insightID, Draft.COL_FOUR_FOURTHSEG_FILE_FLIP,
				(flip) ? 1 : 0);
	}	

	public boolean updateMergedFileFlip(long insightID, boolean flip) {
		return updateDraftColumn(insightID, Draft.COL_MERGED_FILE_FLIP,
				(flip) ? 1 : 0);
	}

	public boolean updateContextFileFlip(long insightID, boolean flip) {
		return updateDraftColumn(insightID, Draft.COL_CONTEXT_FILE_FLIP,
				(flip) ? 1 : 0);
	}

	public boolean updateKeyPointsFileFlip(long insightID, boolean flip) {
		return updateDraftColumn(insightID, Draft.COL_KEY_POINTS_FILE_FLIP,
				(flip) ? 1 : 0);
	}

	public boolean updateNextStepsFileFlip(long insightID, boolean flip) {
		return updateDraftColumn(insightID, Draft.COL_NEXT_STEPS_FILE_FLIP,
				(flip) ? 1 : 0);
	}
	
	/**
	 * Unlike the other setters, this one takes an int id, which widens to long for
	 * updateDraftColumn; it stores 1 or 0.
	 */
	public boolean updateThumbnailFromGallery(int insightID,boolean thumbnailGalleryPicked){
		return updateDraftColumn(insightID,Draft.COL_THUMBNAIL_GALLERY_PICKED,(thumbnailGalleryPicked) ? 1 : 0);
	}

	/**
	 * The remote id is always written, but each url field is written only when it is non-null, so
	 * a RemoteData with some urls null keeps the stored values of those columns. Returns true when
	 * exactly one row changed.
	 */
	public boolean updateDraftRemoteData(long insightID, RemoteData remoteData) {
		if (db == null) {
			Logger.e(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:updateDraftRemoteData Database closed");
			return false;
		}

		ContentValues values = new ContentValues();
		values.put(Draft.COL_REMOTE_INSIGHT_ID, remoteData.remoteID);
		if(remoteData.thumbnailUrl != null) {
			values.put(Draft.COL_THUMBNAIL_URL, remoteData.thumbnailUrl);
		}
		if(remoteData.contextUrl != null) {
			values.put(Draft.COL_CONTEXT_URL, remoteData.contextUrl);
		}
		if(remoteData.keyPointsUrl != null) {
			values.put(Draft.COL_KEY_POINTS_URL, remoteData.keyPointsUrl);
		}
		if(remoteData.nextStepsUrl != null) {
			values.put(Draft.COL_NEXT_STEPS_URL, remoteData.nextStepsUrl);
		}
		if(remoteData.mergedUrl != null) {
			values.put(Draft.COL_MERGED_URL, remoteData.mergedUrl);
		}
		if(remoteData.remoteUrl != null) {
			values.put(Draft.COL_REMOTE_URL, remoteData.remoteUrl);
		}
		if(remoteData.fourFirstUrl != null) {
			values.put(Draft.COL_FOUR_FIRST_URL, remoteData.fourFirstUrl);
		}
		if(remoteData.fourSecondUrl != null) {
			values.put(Draft.COL_FOUR_SECOND_URL, remoteData.fourSecondUrl);
		}
		if(remoteData.fourThirdUrl != null) {
			values.put(Draft.COL_FOUR_THIRD_URL, remoteData.fourThirdUrl);
		}
		if(remoteData.fourFourthUrl != null) {
			values.put(Draft.COL_FOUR_FOURTH_URL, remoteData.fourFourthUrl);
		}
		if(remoteData.mergedUrlSigV4 != null) {
			values.put(Draft.COL_SIGV4_MERGED_URL, remoteData.mergedUrlSigV4);
		}
		if(remoteData.thumbnailUrlSigV4 != null) {
			values.put(Draft.COL_SIGV4_THUMBNAIL_URL, remoteData.thumbnailUrlSigV4);
		}
		if(remoteData.thumbnailFields != null) {
			values.put(Draft.COL_THUMBNAIL_FIELDS, remoteData.thumbnailFields);
		}
		if(remoteData.videoFields != null) {
			values.put(Draft.COL_VIDEO_FIELDS, remoteData.videoFields);
		}

		String where = Draft.COL_INSIGHT_ID + " =?";
		String[] args = { String.format("%d", insightID) };
		int ret = db.update(TABLE_DRAFTS, values, where, args);

		return (ret == 1);
	}

	/**
	 * Returns the row's saf_state column, or -1 when the database is closed or no row has this id.
	 */
	public int getDraftSafState(long insightID) {
		if (db == null) {
			Logger.e(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:getDraftSafState Database closed");
			return -1;
		}

		String where = Draft.COL_INSIGHT_ID + " =?";
		String[] args = { String.format("%d", insightID) };
		// The query selects every column although only saf_state is read; the cursor is closed on
		// both branches.
		Cursor c = db.query(TABLE_DRAFTS, null, where, args, null, null, null);

		int result = -1;
		if (!c.moveToFirst()) {
			c.close();
		} else {
			result = c.getInt(c.getColumnIndex(Draft.COL_SAF_STATE));
			c.close();
		}

		return result;
	}

	/**
	 * Returns null when the database is closed or no row matches. Otherwise it returns a
	 * RemoteData with the remote id and url columns of that row, except the four segment urls,
	 * which stay null.
	 */
	public RemoteData getDraftRemoteData(long insightID) {
		if (db == null) {
			Logger.e(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:getDraftRemoteData Database closed");
			return null;
		}

		String where = Draft.COL_INSIGHT_ID + " =?";
		String[] args = { String.format("%d", insightID) };
		Cursor c = db.query(TABLE_DRAFTS, null, where, args, null, null, null);

		RemoteData data = null;
		if (!c.moveToFirst()) {
			c.close();
		} else {
			data = new RemoteData();
			data.remoteID = c.getLong(c.getColumnIndex(Draft.COL_REMOTE_INSIGHT_ID));
			data.thumbnailUrl = c.getString(c.getColumnIndex(Draft.COL_THUMBNAIL_URL));
			data.contextUrl = c.getString(c.getColumnIndex(Draft.COL_CONTEXT_URL));
			data.keyPointsUrl = c.getString(c.getColumnIndex(Draft.COL_KEY_POINTS_URL));
			data.nextStepsUrl = c.getString(c.getColumnIndex(Draft.COL_NEXT_STEPS_URL));
			data.mergedUrl = c.getString(c.getColumnIndex(Draft.COL_MERGED_URL));
			data.remoteUrl = c.getString(c.getColumnIndex(Draft.COL_REMOTE_URL));
			data.mergedUrlSigV4 = c.getString(c.getColumnIndex(Draft.COL_SIGV4_MERGED_URL));
			data.thumbnailUrlSigV4 = c.getString(c.getColumnIndex(Draft.COL_SIGV4_THUMBNAIL_URL));
			data.thumbnailFields = c.getString(c.getColumnIndex(Draft.COL_THUMBNAIL_FIELDS));
			data.videoFields = c.getString(c.getColumnIndex(Draft.COL_VIDEO_FIELDS));
			c.close();
		}

		return data;
	}

	/**
	 * Builds a domain Insight from one drafts row. The content depends on the type and segmented
	 * columns, the lists are split from their comma-joined columns, and the remote urls come from
	 * a second query through getDraftRemoteData. Returns null when the database is closed or no
	 * row has this id.
	 */
	public Insight getDraftInsight(long insightID) {
		if (db == null) {
			Logger.e(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:getDraftInsight Database closed");
			return null;
		}

		String where = Draft.COL_INSIGHT_ID + " =?";
		String[] args = { String.format("%d", insightID) };
		Cursor c = db.query(TABLE_DRAFTS, null, where, args, null, null, null);

		Insight insight = null;
		if (!c.moveToFirst()) {
			c.close();
		} else {
			// The row must hold a non-null type, because equals is called on it directly below.
			String insightType = c.getString(c.getColumnIndex(Draft.COL_TYPE));
			Logger.d(LogFor.HL_DB, "InsightDatabase", "%s", "InsightDatabase: getDraftInsight() type : " + insightType);
			// segmented: 0 = full, 1 = context/key points/next steps, 2 = two segments, 4 = four segments
			long insightSegmented = c.getInt(c.getColumnIndex(Draft.COL_SEGMENTED));
			InsightContent content = null;
			// Text drafts use only layouts 1 and 0, so a text row with segmented 2 or 4 leaves
			// content null.
			if (insightType.equals(INSIGHT_TYPE_TEXT)) {
				if (insightSegmented == 1) {
					String textContext = c.getString(c.getColumnIndex(Draft.COL_CONTEXT_TEXT));
					String textKeyPoints = c.getString(c.getColumnIndex(Draft.COL_KEY_POINTS_TEXT));
					String textNextSteps = c.getString(c.getColumnIndex(Draft.COL_NEXT_STEPS_TEXT));
					content = new ConcreteTextInsightContent(textContext, textKeyPoints, textNextSteps);
				} else if (insightSegmented == 0) {
					String textFullContent = c.getString(c.getColumnIndex(Draft.COL_MERGED_TEXT));
					content = new ConcreteTextInsightContent(textFullContent);
				}
			} else if (insightType.equals(INSIGHT_TYPE_VIDEO)) {
				// Layout 4 reads the four_* file, rotation, flip and recorded columns and copies
				// them onto the four segment objects of the content; only a stored 1 counts as
				// true for flip and recorded.
				if (insightSegmented == 4) {
					String videoFirstSeg = c.getString(c.getColumnIndex(Draft.COL_FOUR_FIRSTSEG_FILE));
					int videoFirstSegRotation = c.getInt(c.getColumnIndex(Draft.COL_FOUR_FIRSTSEG_FILE_ROTATION));
					boolean videoFirstSegFlip = (c.getInt(c.getColumnIndex(Draft.COL_FOUR_FIRSTSEG_FILE_FLIP)) == 1) ? true:false;
					boolean videoFirstSegRecorded = (c.getInt(c.getColumnIndex(Draft.COL_FOUR_FIRSTSEG_FILE_RECORDED)) == 1) ? true:false;
 					String videoSecondSeg = c.getString(c.getColumnIndex(Draft.COL_FOUR_SECONDSEG_FILE));
					int videoSecondSegRotation = c.getInt(c.getColumnIndex(Draft.COL_FOUR_SECONDSEG_FILE_ROTATION));
					boolean videoSecondSegFlip = (c.getInt(c.getColumnIndex(Draft.COL_FOUR_SECONDSEG_FILE_FLIP)) == 1) ? true:false;
					boolean videoSecondSegRecorded = (c.getInt(c.getColumnIndex(Draft.COL_FOUR_SECONDSEG_FILE_RECORDED)) == 1) ? true:false;
					String videoThirdSeg = c.getString(c.getColumnIndex(Draft.COL_FOUR_THIRDSEG_FILE));
					int videoThirdSegRotation = c.getInt(c.getColumnIndex(Draft.COL_FOUR_THIRDSEG_FILE_ROTATION));
					boolean videoThirdSegFlip = (c.getInt(c.getColumnIndex(Draft.COL_FOUR_THIRDSEG_FILE_FLIP)) == 1) ? true:false;
					boolean videoThirdSegRecorded = (c.getInt(c.getColumnIndex(Draft.COL_FOUR_THIRDSEG_FILE_RECORDED)) == 1) ? true:false;
					String videoFourthSeg = c.getString(c.getColumnIndex(Draft.COL_FOUR_FOURTHSEG_FILE));
					int videoFourthSegRotation = c.getInt(c.getColumnIndex(Draft.COL_FOUR_FOURTHSEG_FILE_ROTATION));
					boolean videoFourthSegFlip = (c.getInt(c.getColumnIndex(Draft.COL_FOUR_FOURTHSEG_FILE_FLIP)) == 1) ? true:false;
					boolean fourFourthSegRecorded = (c.getInt(c.getColumnIndex(Draft.COL_FOUR_FOURTHSEG_FILE_RECORDED)) == 1) ? true:false;
					content = new ConcreteVideoInsightContent(videoFirstSeg, videoSecondSeg, videoThirdSeg, videoFourthSeg, true);
					((ConcreteVideoInsightContent)content).getFourFirstSegVideoData().setRotation(videoFirstSegRotation);
					((ConcreteVideoInsightContent)content).getFourFirstSegVideoData().setFlip(videoFirstSegFlip);
					((ConcreteVideoInsightContent)content).getFourFirstSegVideoData().setRecorded(videoFirstSegRecorded);
					((ConcreteVideoInsightContent)content).getFourSecondSegVideoData().setRotation(videoSecondSegRotation);
					((ConcreteVideoInsightContent)content).getFourSecondSegVideoData().setFlip(videoSecondSegFlip);
					((ConcreteVideoInsightContent)content).getFourSecondSegVideoData().setRecorded(videoSecondSegRecorded);
					((ConcreteVideoInsightContent)content).getFourThirdSegVideoData().setRotation(videoThirdSegRotation);
					((ConcreteVideoInsightContent)content).getFourThirdSegVideoData().setFlip(videoThirdSegFlip);
					((ConcreteVideoInsightContent)content).getFourThirdSegVideoData().setRecorded(videoThirdSegRecorded);
					((ConcreteVideoInsightContent)content).getFourFourthSegVideoData().setRotation(videoFourthSegRotation);
					((ConcreteVideoInsightContent)content).getFourFourthSegVideoData().setFlip(videoFourthSegFlip);
					((ConcreteVideoInsightContent)content).getFourFourthSegVideoData().setRecorded(fourFourthSegRecorded);
				} else if (insightSegmented == 1) {
					// Layout 1 maps the context, key points and next steps columns to the three
					// segments of the content.
					String videoContext = c.getString(c.getColumnIndex(Draft.COL_CONTEXT_FILE));
					int videoContextRotation = c.getInt(c.getColumnIndex(Draft.COL_CONTEXT_FILE_ROTATION));
					boolean videoContextFlip = (c.getInt(c.getColumnIndex(Draft.COL_CONTEXT_FILE_FLIP)) == 1) ? true:false;
					boolean videoContextRecorded = (c.getInt(c.getColumnIndex(Draft.COL_CONTEXT_FILE_RECORDED)) == 1) ? true:false;
					String videoKeyPoints = c.getString(c.getColumnIndex(Draft.COL_KEY_POINTS_FILE));
					int videoKeyPointsRotation = c.getInt(c.getColumnIndex(Draft.COL_KEY_POINTS_FILE_ROTATION));
					boolean videoKeyPointsFlip = (c.getInt(c.getColumnIndex(Draft.COL_KEY_POINTS_FILE_FLIP)) == 1) ? true:false;
					boolean videoKeyPointsRecorded = (c.getInt(c.getColumnIndex(Draft.COL_KEY_POINTS_FILE_RECORDED)) == 1) ? true:false;
					String videoNextSteps = c.getString(c.getColumnIndex(Draft.COL_NEXT_STEPS_FILE));
					int videoNextStepsRotation = c.getInt(c.getColumnIndex(Draft.COL_NEXT_STEPS_FILE_ROTATION));
					boolean videoNextStepsFlip = (c.getInt(c.getColumnIndex(Draft.COL_NEXT_STEPS_FILE_FLIP)) == 1) ? true:false;
					boolean nextStepsRecorded = (c.getInt(c.getColumnIndex(Draft.COL_NEXT_STEPS_FILE_RECORDED)) == 1) ? true:false;
					content = new ConcreteVideoInsightContent(videoContext, videoKeyPoints, videoNextSteps);
					((ConcreteVideoInsightContent)content).getContextVideoData().setRotation(videoContextRotation);
					((ConcreteVideoInsightContent)content).getContextVideoData().setFlip(videoContextFlip);
					((ConcreteVideoInsightContent)content).getContextVideoData().setRecorded(videoContextRecorded);

					((ConcreteVideoInsightContent)content).getKeyPointsVideoData().setRotation(videoKeyPointsRotation);
					((ConcreteVideoInsightContent)content).getKeyPointsVideoData().setFlip(videoKeyPointsFlip);
					((ConcreteVideoInsightContent)content).getKeyPointsVideoData().setRecorded(videoKeyPointsRecorded);

					((ConcreteVideoInsightContent)content).getNextStepsVideoData().setRotation(videoNextStepsRotation);
					((ConcreteVideoInsightContent)content).getNextStepsVideoData().setFlip(videoNextStepsFlip);
					((ConcreteVideoInsightContent)content).getNextStepsVideoData().setRecorded(nextStepsRecorded);
				} else if (insightSegmented == 2) {
					// Layout 2 has no columns of its own: its first segment is kept in the context
					// columns and its second in the key points columns.
					String videoFirstSeg = c.getString(c.getColumnIndex(Draft.COL_CONTEXT_FILE));
					int videoFirstSegRotation = c.getInt(c.getColumnIndex(Draft.COL_CONTEXT_FILE_ROTATION));
					boolean videoFirstSegFlip = (c.getInt(c.getColumnIndex(Draft.COL_CONTEXT_FILE_FLIP)) == 1) ? true:false;
					boolean videoFirstSegRecorded = (c.getInt(c.getColumnIndex(Draft.COL_CONTEXT_FILE_RECORDED)) == 1) ? true:false;
					String videoSecondSeg = c.getString(c.getColumnIndex(Draft.COL_KEY_POINTS_FILE));
					int videoSecondSegRotation = c.getInt(c.getColumnIndex(Draft.COL_KEY_POINTS_FILE_ROTATION));
					boolean videoSecondSegFlip = (c.getInt(c.getColumnIndex(Draft.COL_KEY_POINTS_FILE_FLIP)) == 1) ? true:false;
					boolean keyPointsRecorded = (c.getInt(c.getColumnIndex(Draft.COL_KEY_POINTS_FILE_RECORDED)) == 1) ? true:false;
					content = new ConcreteVideoInsightContent(videoFirstSeg, videoSecondSeg);
					((ConcreteVideoInsightContent)content).getFirstSegVideoData().setRotation(videoFirstSegRotation);
					((ConcreteVideoInsightContent)content).getFirstSegVideoData().setFlip(videoFirstSegFlip);
					((ConcreteVideoInsightContent)content).getFirstSegVideoData().setRecorded(videoFirstSegRecorded);
					((ConcreteVideoInsightContent)content).getSecondSegVideoData().setRotation(videoSecondSegRotation);
					((ConcreteVideoInsightContent)content).getSecondSegVideoData().setFlip(videoSecondSegFlip);
					((ConcreteVideoInsightContent)content).getSecondSegVideoData().setRecorded(keyPointsRecorded);
				} else if (insightSegmented == 0) {
					// Layout 0 uses the merged file columns as the single full-content video.
					String videoFullContent = c.getString(c.getColumnIndex(Draft.COL_MERGED_FILE));
					int videoFullContentRotation = c.getInt(c.getColumnIndex(Draft.COL_MERGED_FILE_ROTATION));
					boolean videoFullContentFlip = (c.getInt(c.getColumnIndex(Draft.COL_MERGED_FILE_FLIP)) == 1) ? true:false;
					boolean fullContentRecorded = (c.getInt(c.getColumnIndex(Draft.COL_MERGED_FILE_RECORDED)) == 1) ? true:false;
					content = new ConcreteVideoInsightContent(videoFullContent);
					Logger.e(LogFor.HL_DB,"InsightDatabase", "%s", "getDraftInsight() recorded? " + fullContentRecorded);
					((ConcreteVideoInsightContent)content).getFullContentVideoData().setRotation(videoFullContentRotation);
					((ConcreteVideoInsightContent)content).getFullContentVideoData().setFlip(videoFullContentFlip);
					((ConcreteVideoInsightContent)content).getFullContentVideoData().setRecorded(fullContentRecorded);
				}
			}
			
			// Only the author's id comes from the row; the builder receives a fixed name string.
			int authorId = c.getInt(c.getColumnIndex(Draft.COL_AUTHOR_ID));
			User author = new ConcreteUser.UserBuilder("demo").withId(authorId).build(); 
			Logger.d(LogFor.HL_DB,"InsightDatabase", "%s", "getDraftInsight() Author id: " + author.getId());

			int state = c.getInt(c.getColumnIndex(Draft.COL_STATE));
			int safState = c.getInt(c.getColumnIndex(Draft.COL_SAF_STATE));
			Logger.d(LogFor.HL_DB,"InsightDatabase", "%s", "getDraftInsight() Saf state: " + safState);
			String title = c.getString(c.getColumnIndex(Draft.COL_TITLE));
			Logger.d(LogFor.HL_DB,"InsightDatabase", "%s", "getDraftInsight() Title: " + title);
			String description = c.getString(c.getColumnIndex(Draft.COL_DESCRIPTION));
			Logger.d(LogFor.HL_DB,"InsightDatabase", "%s", "getDraftInsight() Description: " + description);
			String link = c.getString(c.getColumnIndex(Draft.COL_URL));
			Logger.d(LogFor.HL_DB,"InsightDatabase", "%s", "getDraftInsight() Link: " + link);
			// This stays an int here and becomes a boolean near the end, where only 1 counts as
			// picked.
			int isThumbnailGalleryPicked = c.getInt(c.getColumnIndex(Draft.COL_THUMBNAIL_GALLERY_PICKED));
			Logger.d(LogFor.HL_DB,"InsightDatabase", "%s", "getDraftInsight() isThumbnailGalleryPicked: " + isThumbnailGalleryPicked);
			
			// A NULL mood leaves mood null. Any other text must equal the name of a Mood constant,
			// or valueOf throws IllegalArgumentException out of this method.
			String moodString = c.getString(c.getColumnIndex(Draft.COL_MOOD));
			Mood mood = null;
			if (moodString != null) {
				mood = Mood.valueOf(moodString);
			}

			Logger.d(LogFor.HL_DB,"InsightDatabase", "%s", "getDraftInsight() Mood: " + mood);
			String thumbnailUri = c.getString(c.getColumnIndex(Draft.COL_THUMBNAIL_FILE));
			Logger.d(LogFor.HL_DB,"InsightDatabase", "%s", "getDraftInsight() Thumbnail uri: " + thumbnailUri);
			// Each tag string becomes a ConcreteTag, in the order the tags were joined when
			// stored.
			List<String> tagStrings = getList(c, Draft.COL_TAGS);
			List<Tag> tags = new ArrayList<Tag>();
			Logger.d(LogFor.HL_DB,"InsightDatabase", "%s", "getDraftInsight() Tags: " + tagStrings);
			for (String tagString : tagStrings) {
				Tag tag = new ConcreteTag(tagString);
				tags.add(tag);
			}

			List<String> circleIds = getList(c, Draft.COL_CIRCLES);
			Logger.d(LogFor.HL_DB,"InsightDatabase", "%s", "getDraftInsight() Circles: " + circleIds);
			List<Circle> circles = new ArrayList<Circle>();
			for (String circleIdStr : circleIds) {
				// Integer.parseInt throws NumberFormatException for any entry that is not an
				// integer, so the circles column must hold only comma-joined integers. Each circle
				// object gets its id from the row and a fixed name from the builder.
				int circleId = Integer.parseInt(circleIdStr);
				Circle circle = new ConcreteCircle.CircleBuilder("circle", false)
						.withId(circleId).build();
				circles.add(circle);
			}
			
			List<String> categoriesIds = getList(c, Draft.COL_CATEGORIES);
			Logger.d(LogFor.HL_DB,"InsightDatabase", "%s", "getDraftInsight() Categories: " + categoriesIds);
			List<Categories> categoriesList = new ArrayList<Categories>();
			categoriesList.clear();
			for (String categoryIdStr : categoriesIds) {
				int categoryId = Integer.parseInt(categoryIdStr);
				// A stored "4,9" gives two categories, with ids 4 and 9 and the same fixed name.
				Categories category = new ConcreteCategories.CategoryBuilder(categoryId,
						"category").build();
				categoriesList.add(category);
			}

			// getDraftRemoteData queries the same id again; since c found that row, the result
			// carries its remote id and urls.
			RemoteData remoteData = getDraftRemoteData(insightID);
			Logger.d(LogFor.HL_DB,"InsightDatabase", "%s", "getDraftInsight() Remote Uri: " + remoteData.remoteUrl);
			Logger.d(LogFor.HL_DB,"InsightDatabase", "%s", "getDraftInsight() RemoteThumbnailUri  " + remoteData.thumbnailUrl);
			Logger.d(LogFor.HL_DB,"InsightDatabase", "%s", "getDraftInsight() RemoteMergedUri  " + remoteData.mergedUrl);
			
			
			// This parses the string written by createNewDraft or updateDraftSafCurrentTimestamp,
			// using the matching ConcreteDatetimeUtils method.
			String safTimestampStr = c.getString(c.getColumnIndex(Draft.COL_SAF_TIMESTAMP));
			Date safTimestamp = ConcreteDatetimeUtils
					.datetimeStringToDateObject(safTimestampStr);

			String dynamicsaccountid = c.getString(c.getColumnIndex(Draft.COL_DYNAMICSACCOINT_ID));
			String dynamicsconatctid = c.getString(c.getColumnIndex(Draft.COL_DYNAMICSCONTACT_ID));

			String dynamicsopportunityid = c.getString(c.getColumnIndex(Draft.COL_DYNAMICSOPPORTUNITY_ID));

			String dynamicsaccountname = c.getString(c.getColumnIndex(Draft.COL_DYNAMICSACCOINT_NAME));
			String dynamicscontactname = c.getString(c.getColumnIndex(Draft.COL_DYNAMICSCONTACT_NAME));
			String dynamicsopportunityname = c.getString(c.getColumnIndex(Draft.COL_DYNAMICSOPPORTUNITY_NAME));
			
			String salesforceaccountid = c.getString(c.getColumnIndex(Draft.COL_SALESFORCEACCOINT_ID));
			String salesforceconatctid = c.getString(c.getColumnIndex(Draft.COL_SALESFORCECONTACT_ID));

			String salesforceopportunityid = c.getString(c.getColumnIndex(Draft.COL_SALESFORCEOPPORTUNITY_ID));

			String salesforceaccountname = c.getString(c.getColumnIndex(Draft.COL_SALESFORCEACCOINT_NAME));
			String salesforcecontactname = c.getString(c.getColumnIndex(Draft.COL_SALESFORCECONTACT_NAME));
			String salesforceopportunityname = c.getString(c.getColumnIndex(Draft.COL_SALESFORCEOPPORTUNITY_NAME));

			String salesforcechattergroupid = c.getString(c.getColumnIndex(Draft.COL_SALESFORCECHATTERGROUP_ID));
			String salesforcechattergroupname = c.getString(c.getColumnIndex(Draft.COL_SALESFORCECHATTERGROUP_NAME));

			//get template related data
			int templateId = c.getInt(c.getColumnIndex(Draft.COL_TEMPLATE_ID));
			// When template_info is NULL, which is the case for rows from before the version-3
			// upgrade and for rows that never set it, all three template lists stay null.
			List<String> mTemplateFilePathList = null;
			List<String> mTemplateNameList = null;
			List<Integer> mTemplateDurationList = null;
			JSONObject mTemplateInfoJson = null;
			if (c.getString(c.getColumnIndex(Draft.COL_TEMPLATE_INFO)) != null){
				try {
					// A JSONException is only printed, which leaves mTemplateInfoJson null when
					// the JSONMarshal calls below run.
					mTemplateInfoJson = new JSONObject(c.getString(c.getColumnIndex(Draft.COL_TEMPLATE_INFO)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The JSON object is read for the keys template_file_path_list, template_name_list
				// and template_duration_list, the last one as integers.
				mTemplateFilePathList = JSONMarshal.JSONtoStringList(mTemplateInfoJson,"template_file_path_list");
				mTemplateNameList = JSONMarshal.JSONtoStringList(mTemplateInfoJson,"template_name_list");
				mTemplateDurationList = JSONMarshal.JSONtoIntegerList(mTemplateInfoJson,"template_duration_list");
			}
			
			insight = new ConcreteInsight();
			insight.setAuthor(author);
			insight.setTitle(title);
			insight.setContent(content);
			// Insight ids are ints, so the long key is cast down; any id up to 2147483647 keeps
			// its value.
			insight.setId((int)insightID);
			insight.setDescription(description);
			insight.setLink(link);
			insight.setMood(mood);
			// The Insight's publish state comes from the saf_state column; the state column drives
			// only the draft and pending flags below.
			insight.setPublishState(safState);
			insight.setThumbnailUri(thumbnailUri);
			insight.setRemoteUri(remoteData.remoteUrl);
			insight.setRemoteThumbnailUri(remoteData.thumbnailUrl);
			insight.setRemoteMergedVideoUri(remoteData.mergedUrl);
			insight.setSig4RemoteMergedVideoUri(remoteData.mergedUrlSigV4);
			insight.setSig4RemoteThumbnailUri(remoteData.thumbnailUrlSigV4);
			insight.setThumbnailFields(remoteData.thumbnailFields);
			insight.setVideoFields(remoteData.videoFields);
			insight.setSafTimestamp(safTimestamp);
			
			if(isThumbnailGalleryPicked==1)
				insight.setIsThumbnailGalleryPicked(true);
			else
				insight.setIsThumbnailGalleryPicked(false);
			
			// State 2 sets neither flag, so both keep the values that ConcreteInsight gave them.
			if (state == INSIGHT_STATE_DRAFT) {
				insight.setDraft(true);
			} else if (state == INSIGHT_STATE_PENDING) {
				insight.setPending(true);
			}

			for (Tag tag : tags) {
				insight.addTag(tag);	
			}
				
			for (int index=0; index < circles.size(); index++) {
				insight.addCircle(circles.get(index));
			}
			
			for (int index=0; index < categoriesList.size(); index++) {
				insight.addCategories(categoriesList.get(index));
			}
			insight.setTemplateId(templateId);
			insight.setTemplateFilePathList(mTemplateFilePathList);
			insight.setTemplateNameList(mTemplateNameList);
			insight.setTemplateDurationList(mTemplateDurationList);

			insight.setDynamicsAccountId(dynamicsaccountid);
			insight.setDynamicsContactId(dynamicsconatctid);
			insight.setDynamicsOpportnunityId(dynamicsopportunityid);
			insight.setDynamicsAccountName(dynamicsaccountname);
			insight.setDynamicsContactName(dynamicscontactname);
			insight.setDynamicsOpportnunityName(dynamicsopportunityname);
			
			insight.setSalesforceAccountId(salesforceaccountid);
			insight.setSalesforceContactId(salesforceconatctid);
			insight.setSalesforceOpportnunityId(salesforceopportunityid);
			insight.setSalesforceAccountName(salesforceaccountname);
			insight.setSalesforceContactName(salesforcecontactname);
			insight.setSalesforceOpportnunityName(salesforceopportunityname);
			
			insight.setSalesforceChatterGroupId(salesforcechattergroupid);
			insight.setSalesforceChatterGroupName(salesforcechattergroupname);
			
			// The cursor is closed only after the last read, because every value above comes from
			// c.
			c.close();
		}

		return insight;
	}

	/**
	 * Deletes the row with this id. Returns true when a row was removed, and false when the
	 * database is closed or no row matched.
	 */
	public boolean removeDraft(long insightID) {
		if (db == null) {
			Logger.e(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:removeDraft Database closed");
			return false;
		}

		String where = Draft.COL_INSIGHT_ID + " =?";
		String[] args = { String.format("%d", insightID) };

		int ret = db.delete(TABLE_DRAFTS, where, args);

		return (ret > 0);
	}

	/**
	 * Returns the raw row as a Draft, without the domain conversion of getDraftInsight, or null
	 * when the database is closed or no row matches.
	 */
	public Draft retrieveInsight(long insightID) {
		if (db == null) {
			Logger.e(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:retrieveInsight Database closed");
			return null;
		}

		String where = Draft.COL_INSIGHT_ID + " =?";
		String[] args = { String.format("%d", insightID) };
		Cursor c = db.query(TABLE_DRAFTS, null, where, args, null, null, null);

		Draft insight = null;
		if (!c.moveToFirst()) {
			c.close();
		} else {
			insight = new Draft();
			insight.set(c);
			c.close();
		}

		return insight;
	}

	/**
	 * Returns the ids of rows in state 3, in whatever order SQLite yields them, since no order is
	 * passed.
	 */
	public List<Long> getPendingInsightIds() {
		return getInsightList(INSIGHT_STATE_PENDING, null);
	}

	public List<Long> getSafInsightIds() {
		return getInsightList(INSIGHT_STATE_SAF, null);
	}

	/**
	 * replace returns the id of the inserted row, or -1 on failure, so a value above 0 counts as
	 * success.
	 */
	public boolean updateUserMetaData(UserMeta metaData) {
		if (db == null) {
			Logger.e(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:updateUserMetaData Database closed");
			return false;
		}

		ContentValues values = metaData.get();
		return (db.replace(TABLE_USER_META, null, values) > 0);
	}

	/**
	 * Looks the user up by user_name. Returns null when the database is closed or no row matches.
	 */
	public UserMeta getUserMetaData(String username) {
		if (db == null) {
			Logger.e(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:getUserMetaData Database closed");
			return null;
		}

		String where = UserMeta.COL_USER_NAME + " =?";
		String[] args = { username };
		Cursor c = db.query(TABLE_USER_META, null, where, args, null, null,
				null);

		UserMeta meta = null;
		if (!c.moveToFirst()) {
			c.close();
		} else {
			meta = new UserMeta();
			meta.set(c);
			c.close();
		}

		return meta;
	}

	/**
	 * The table keeps one row. The delete empties it first because the joined string is the
	 * primary key, so a different string would otherwise sit beside the old row. The delete and
	 * the replace are separate statements, so if the replace fails the table is left empty and
	 * false is returned.
	 */
	public boolean updateSystemTags(List<String> tags) {
		if (db == null) {
			Logger.e(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:getSystemTags Database closed");
			return false;
		}

		ContentValues values = new ContentValues();
		values.put(SystemTags.COL_TAGS, TextUtils.join(",", tags));

		db.delete(TABLE_SYSTEM_TAGS, null, null);
		return (db.replace(TABLE_SYSTEM_TAGS, null, values) > 0);
	}

	/**
	 * Reads only the first row. An empty table gives an empty list, and a closed database gives
	 * null.
	 */
	public List<String> getSystemTags() {
		if (db == null) {
			Logger.e(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:getSystemTags Database closed");
			return null;
		}

		Cursor c = db.query(TABLE_SYSTEM_TAGS, null, null, null, null, null, null);

		List<String> tags = null;
		if (!c.moveToFirst()) {
			c.close();
			tags = new ArrayList<String>();
		} else {
			tags = getList(c, SystemTags.COL_TAGS);
			c.close();
		}

		return tags;
	}

	/**
	 * Returns draft ids ordered by mtime descending, so the most recently modified draft comes
	 * first; a row with mtime 2000 precedes one with 1000.
	 */
	public List<Long> getDraftInsightIds() {
		String order = String.format("%s DESC", Draft.COL_MTIME);
		return getInsightList(InsightDatabase.INSIGHT_STATE_DRAFT, order);
	}

	/**
	 * Deletes every drafts row. The AUTOINCREMENT counter survives the delete, so new drafts do
	 * not reuse the cleared ids.
	 */
	public void clearDraftsTable() {
		if (db == null) {
			Logger.e(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:clearDraftsTable Database closed");
			return;
		}

		db.execSQL("delete from " + TABLE_DRAFTS);
	}

	/**
	 * Returns null when the database is closed and an empty list when no row has that state. order
	 * is an ORDER BY clause without the keywords, or null for SQLite's own order.
	 */
	private List<Long> getInsightList(int state, String order) {
		if (db == null) {
			Logger.e(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:getInsightList Database closed");
			return null;
		}

		List<Long> insightList = new ArrayList<Long>();
		String where = Draft.COL_STATE + " =?";
		String[] args = { String.format("%d", state) };
		Cursor c = db.query(TABLE_DRAFTS, null, where, args, null, null, order);

		// A new cursor starts before the first row, so moveToNext visits every matching row, the
		// first one included.
		while (c.moveToNext()) {
			long insightID = c
					.getLong(c.getColumnIndex(Draft.COL_INSIGHT_ID));
			insightList.add(insightID);
		}
		c.close();

		return insightList;
	}

	public static class DatabaseClosedException extends Exception {
		public DatabaseClosedException() {

			super("Operation on closed database");
		}
	}

	//get draft with specific templateId
	//-1:database error
	//0:no draft relative with templateId
	//1:exist draft relative with templateId
	public int isDraftExistWithTemplateId(long templateID) {
		if (db == null) {
			Logger.e(LogFor.HL_DB, "InsightDatabase", "InsightDatabase:getDraftWithTemplateId Database closed");
			return -1;
		}

		// Matches any draft row with this template id, whatever its state. Only whether the cursor
		// has a first row is used, not how many rows match.
		String where = Draft.COL_TEMPLATE_ID + " =?";
		String[] args = { String.format("%d", templateID) };
		Cursor c = db.query(TABLE_DRAFTS, null, where, args, null, null, null);

		if (!c.moveToFirst()) {
			c.close();
			return 0;
		} else {
			c.close();
			return 1;
		}
	}

}
