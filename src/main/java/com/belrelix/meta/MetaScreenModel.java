/*
 * Keeps the metadata screen's state in one process-wide instance that getInstance creates lazily,
 * so the activity, its view and other callers all read and write the same values. The activity
 * fills it from intent extras, and populateModel copies fields from an existing Insight.
 * clearMetaModel blanks the fields and drops the instance, so the next getInstance starts from a
 * new object.
 */
package com.belrelix.meta;

import com.belrelix.domain.Categories;
import com.belrelix.domain.Circle;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Tag;

import java.util.List;

// Represents the meta screen model (data) to be used in the meta screen 
public class MetaScreenModel{
	
	// Members
	private static MetaScreenModel mInstance = null;

	/**
	 * Boxed flags start as null, not false, until a setter runs. Unboxing one in a condition
	 * before then throws NullPointerException.
	 */
	private Boolean isVideoInsight;
	private Boolean isTextInsight;
	/**
	 * Primitive, so it starts false. onActivityResult sets it when a gallery image becomes the
	 * thumbnail.
	 */
	private boolean isGalleryPicked;
	
	// UI toggles
	private Boolean isShowingAlert;
	private Boolean isVideoPaused;
	private Boolean isVideoPlaying;

	// Insight
	private int mRotation;
	/**
	 * Boxed like the flags above, so it stays null until setmFlip is called.
	 */
	private Boolean mFlip;
	private String mVideoFilePath;
	private String addedInsightText;
	private String InsightTitle;
	private String expectedDescription;
	private String expectedLink;
	private String thumbnailUri;
	private List<Circle> circles;
	private List<Tag> tags;
	private List<Categories> categoriesList;
	private Insight.Mood selectedMood;
	/**
	 * The Insight passed in the launching intent's extras; it may be null when that extra was
	 * absent.
	 */
	private Insight insight;
	/**
	 * Holds the template ID from the intent. It is 0 until set and -1 after clearMetaModel.
	 */
	private int tempalteID;

	/**
	 * Getters and setters for the lists hand over the list reference itself, so later changes to
	 * that list show through the model.
	 */
	public List<Tag> getTags()
	{
		return tags;
	}
	public void setTags(List<Tag> tags)
	{
		this.tags = tags;
	}
	
	public List<Circle> getCircles()
	{
		return circles;
	}
	public void setCircles(List<Circle> circles)
	{
		this.circles = circles;
	}
	
	
	public Insight getInsight() {
		return insight;
	}
	public void setInsight(Insight mInsight) {
		insight = mInsight;
	}
	/**
	 * @return the selectedMood
	 */
	public Insight.Mood getSelectedMood() {
		return selectedMood;
	}
	/**
	 * @param selectedMood the selectedMood to set
	 */
	public void setSelectedMood(Insight.Mood selectedMood) {
		this.selectedMood = selectedMood;
	}
	/**
	 * @return the isVideoPlaying
	 */
	public Boolean getIsVideoPlaying() {
		return isVideoPlaying;
	}
	/**
	 * @param isVideoPlaying the isVideoPlaying to set
	 */
	public void setIsVideoPlaying(Boolean isVideoPlaying) {
		this.isVideoPlaying = isVideoPlaying;
	}
	
	/**
	 * @return the mRotation
	 */
	public int getmRotation() {
		return mRotation;
	}
	/**
	 * @param mRotation the mRotation to set
	 */
	public void setmRotation(int mRotation) {
		this.mRotation = mRotation;
	}
	/**
	 * @return the mFlip
	 */
	public Boolean getmFlip() {
		return mFlip;
	}
	/**
	 * @param mFlip the mFlip to set
	 */
	public void setmFlip(Boolean mFlip) {
		this.mFlip = mFlip;
	}
	/**
	 * @return the mVideoFilePath
	 */
	public String getmVideoFilePath() {
		return mVideoFilePath;
	}
	/**
	 * @param mVideoFilePath the mVideoFilePath to set
	 */
	public void setmVideoFilePath(String mVideoFilePath) {
		this.mVideoFilePath = mVideoFilePath;
	}
	
	public String getInsightTitle()
	{
		return InsightTitle;
	}
	public void setInsightTitle(String insightTitle)
	{
		this.InsightTitle = insightTitle;
	}
	
	public String getExpectedDescription() {
		return expectedDescription;
	}
	public void setExpectedDescription(String expectedDescription) {
		this.expectedDescription = expectedDescription;
	}
	public String getExpectedLink() {
		return expectedLink;
	}
	public void setExpectedLink(String expectedLink) {
		this.expectedLink = expectedLink;
	}
	
	/**
	 * @return the addedInsightText
	 */
	public String getAddedInsightText() {
		return addedInsightText;
	}
	/**
	 * @param addedInsightText the addedInsightText to set
	 */
	public void setAddedInsightText(String addedInsightText) {
		this.addedInsightText = addedInsightText;
	}
	/**
	 * @return the isVideoInsight
	 */
	public Boolean getIsVideoInsight() {
		return isVideoInsight;
	}
	
	public String getThumbnailUri() {
		return thumbnailUri;
	}
	public void setThumbnailUri(String thumbnailUri) {
		this.thumbnailUri = thumbnailUri;
	}
	/**
	 * @param isVideoInsight the isVideoInsight to set
	 */
	public void setIsVideoInsight(Boolean isVideoInsight) {
		this.isVideoInsight = isVideoInsight;
	}
	
	/**
	 * @return the isTextInsight
	 */
	public Boolean getIsTextInsight() {
		return isTextInsight;
	}
	/**
	 * @param isTextInsight the isTextInsight to set
	 */
	public void setIsTextInsight(Boolean isTextInsight) {
		this.isTextInsight = isTextInsight;
	}
	
	/**
	 * @return the isVideoPaused
	 */
	public Boolean getIsVideoPaused() {
		return isVideoPaused;
	}
	/**
	 * @param isVideoPaused the isVideoPaused to set
	 */
	public void setIsVideoPaused(Boolean isVideoPaused) {
		this.isVideoPaused = isVideoPaused;
	}
	
	
	/**
	 * @return the isShowingAlert
	 */
	public Boolean getIsShowingAlert() {
		return isShowingAlert;
	}
	/**
	 * @param isShowingAlert the isShowingAlert to set
	 */
	public void setIsShowingAlert(Boolean isShowingAlert) {
		this.isShowingAlert = isShowingAlert;
	}
	
	
	public List<Categories> getCategoriesList() {
		return categoriesList;
	}
	public void setCategoriesList(List<Categories> categoriesList) {
		this.categoriesList = categoriesList;
	}
	
	public boolean isGalleryPicked() {
		return isGalleryPicked;
	}
	public void setIsGalleryPicked(boolean isGalleryPicked) {
		this.isGalleryPicked = isGalleryPicked;
	}
	
	public int getTempalteID() {
		return tempalteID;
	}
	public void setTempalteID(int tempalteID) {
		this.tempalteID = tempalteID;
	}
	/**
	 * Creates the shared instance on first call and returns that same object until clearMetaModel
	 * drops it. There is no locking, so it yields a single instance only when it is called from
	 * one thread.
	 */
	public static MetaScreenModel getInstance(){
		if(mInstance == null)
		{
			mInstance = new MetaScreenModel();
		}
		return mInstance;
	}
	
	/**
	 * mInsight must be non-null. The type flags change only for TEXT or VIDEO, so any other type
	 * keeps the previous flags. Video path, flip, rotation, template ID, entered text and the
	 * stored insight are not touched here.
	 */
	public void  populateModel(Insight mInsight){
		setInsightTitle(mInsight.getTitle());
		setExpectedDescription(mInsight.getDescription());
		setExpectedLink(mInsight.getLink());
		setThumbnailUri(mInsight.getThumbnailUri());
		setSelectedMood(mInsight.getMood());
		setCircles(mInsight.getCircles());
		setTags(mInsight.getTags());
		setCategoriesList(mInsight.getCategories());
		if(mInsight.getInsightType() == Insight.InsightType.TEXT){
			setIsTextInsight(true);
			setIsVideoInsight(false);
		}
		else if(mInsight.getInsightType() == Insight.InsightType.VIDEO){
			setIsTextInsight(false);
			setIsVideoInsight(true);
		}
		setIsGalleryPicked(mInsight.isThumbnailGalleryPicked());
	}
	
	/**
	 * Strings become "" rather than null. Lists, mood and type flags become null, and the template
	 * ID becomes -1. Fields not listed, such as the gallery flag, video path and entered text,
	 * keep their values on this object.
	 */
	public void clearMetaModel(){
		setInsightTitle("");
		setExpectedDescription("");
		setExpectedLink("");
		setThumbnailUri("");
		setSelectedMood(null);
		setCircles(null);
		setTags(null);
		setCategoriesList(null);
		setIsTextInsight(null);
		setIsVideoInsight(null);
		setIsTextInsight(null);
		setIsVideoInsight(null);
		setTempalteID(-1);
		// Callers that still hold the old reference keep using this cleared object, while the next
		// getInstance builds a new one.
		mInstance = null;
	}
}
