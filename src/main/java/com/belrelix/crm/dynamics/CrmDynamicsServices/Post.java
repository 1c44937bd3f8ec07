/*
 * Gives the "post" record a typed wrapper over the generic Entity. Each getter reads a value from
 * the inherited attribute store by its lowercase logical name and casts it to a fixed type. Each
 * setter writes into that store and returns this, so calls can be chained. The annotations tie
 * each accessor to its logical and schema name. The record id is the one place where members
 * depend on each other: setId forwards to setPostId, which writes both the "postid" attribute and
 * the base-class id, so either entry point keeps the two in step.
 */
package com.belrelix.crm.dynamics.CrmDynamicsServices;

import com.microsoft.xrm.sdk.AttributeLogicalNameAttribute;
import com.microsoft.xrm.sdk.AttributeSchemaNameAttribute;
import com.microsoft.xrm.sdk.Entity;
import com.microsoft.xrm.sdk.EntityLogicalNameAttribute;
import com.microsoft.xrm.sdk.EntityReference;
import com.microsoft.xrm.sdk.OptionSetValue;

import java.util.Date;
import java.util.UUID;

/**
 * Dynamics CRM Java Class: Enité 'Post'
 */

@EntityLogicalNameAttribute("post")
public class Post extends Entity {

	/**
	 * Passed to the base constructor and repeated in the class annotation; the attribute keys used
	 * below only make sense for records created with this name.
	 */
	public final static String EntityLogicalName = "post";
	public final static int EntityTypeCode = 8000;
	
	
	
	
	/**
	 * Binding the logical name in the constructor means every instance, including those from
	 * build, starts out typed as a post before any attribute is set.
	 */
	public Post() {
		super(Post.EntityLogicalName);
	}
		
	/**
	 * Creates a new post instance
	 */
	public static Post build() {
		// Lets a caller start a setter chain without a separate variable, for example
		// Post.build().setText("hi").setRegardingObjectId(ref), since each setter returns the same
		// instance.
		return new Post();
	}
	
	/**
	 * Unique identifier for entity instances
	 */
	
	@AttributeLogicalNameAttribute("postid")
	@AttributeSchemaNameAttribute("PostId")
	public UUID getPostId() {
		// The cast assumes whatever was stored under "postid" is a UUID; any other stored type
		// throws ClassCastException here.
		return (UUID)this.getAttributeValue("postid");
	}
	@AttributeLogicalNameAttribute("postid")
	@AttributeSchemaNameAttribute("PostId")
	public Post setPostId(UUID value) {
		// The attribute is written before the base id, and both come from the same argument, so
		// after this method the attribute and getId agree whenever value is non-null.
		this.setAttributeValue("postid", value);
		// Calls super.setId rather than this.setId on purpose, because the override below forwards
		// back here and calling it would recurse until the stack overflows.
		if(value != null){
			super.setId(value);
		}
		else{
			// For a null argument the attribute receives null, but the base id gets a UUID built
			// from two zero halves, so getPostId and getId can disagree after setPostId(null).
			super.setId(new UUID(0,0));
		}
		return this;
	}
	
	
	/**
	 * Reads the base-class id, not the "postid" attribute, so a value written straight through
	 * setAttributeValue("postid", ...) is not seen here until setPostId or setId runs.
	 */
	@Override
	@AttributeLogicalNameAttribute("postid")
	@AttributeSchemaNameAttribute("PostId")
	public UUID getId() {
		return super.getId();
	}
	
	/**
	 * Overriding setId means generic code that only knows Entity still updates the "postid"
	 * attribute; without this, the attribute and the base id could drift apart.
	 */
	@Override
	@AttributeLogicalNameAttribute("postid")
	@AttributeSchemaNameAttribute("PostId")
	public void setId(UUID value) {
		// Delegates the whole job, including the null handling, to setPostId so there is a single
		// place that keeps id and attribute consistent.
		this.setPostId(value);
	}
	
	
	/**
	 * Unique identifier of the user who created the record.
	 */
	
	@AttributeLogicalNameAttribute("createdby")
	@AttributeSchemaNameAttribute("CreatedBy")
	public EntityReference getCreatedBy() {
		// The reference is returned as stored, not copied by this method, so changes made through
		// it by the caller are not isolated from this instance by any code here.
		return (EntityReference)this.getAttributeValue("createdby");
	}
	
	@AttributeLogicalNameAttribute("createdby")
	@AttributeSchemaNameAttribute("CreatedBy")
	public Post setCreatedBy(EntityReference value) {
		// Like every setter in this class, it stores the value without validation and returns this
		// for chaining; passing null stores null under the key.
		this.setAttributeValue("createdby", value);
		return this;
	}
	
	
	/**
	 * Name of the user who created the record.
	 */
	
	@AttributeLogicalNameAttribute("createdbyname")
	@AttributeSchemaNameAttribute("CreatedByName")
	public String getCreatedByName() {
		// String attributes are cast directly, so a missing or null value comes back as null
		// rather than an empty string.
		return (String)this.getAttributeValue("createdbyname");
	}
	
	@AttributeLogicalNameAttribute("createdbyname")
	@AttributeSchemaNameAttribute("CreatedByName")
	public Post setCreatedByName(String value) {
		this.setAttributeValue("createdbyname", value);
		return this;
	}
	
	
	/**
	 * Yomi name of the user who created the record.
	 */
	
	@AttributeLogicalNameAttribute("createdbyyominame")
	@AttributeSchemaNameAttribute("CreatedByYomiName")
	public String getCreatedByYomiName() {
		return (String)this.getAttributeValue("createdbyyominame");
	}
	
	@AttributeLogicalNameAttribute("createdbyyominame")
	@AttributeSchemaNameAttribute("CreatedByYomiName")
	public Post setCreatedByYomiName(String value) {
		this.setAttributeValue("createdbyyominame", value);
		return this;
	}
	
	
	/**
	 * Date and time when the record was created.
	 */
	
	@AttributeLogicalNameAttribute("createdon")
	@AttributeSchemaNameAttribute("CreatedOn")
	public Date getCreatedOn() {
		// The Date is returned as stored; this method makes no time-zone adjustment or copy.
		return (Date)this.getAttributeValue("createdon");
	}
	
	@AttributeLogicalNameAttribute("createdon")
	@AttributeSchemaNameAttribute("CreatedOn")
	public Post setCreatedOn(Date value) {
		// Stores the given Date object itself, so later mutation of that object by the caller is
		// not guarded against by any code here.
		this.setAttributeValue("createdon", value);
		return this;
	}
	
	
	/**
	 * Unique identifier of the delegate user who created the systemuser.
	 */
	
	@AttributeLogicalNameAttribute("createdonbehalfby")
	@AttributeSchemaNameAttribute("CreatedOnBehalfBy")
	public EntityReference getCreatedOnBehalfBy() {
		// Same read pattern as getCreatedBy but under the "createdonbehalfby" key; the two
		// references are stored independently and are not kept in sync by this class.
		return (EntityReference)this.getAttributeValue("createdonbehalfby");
	}
	
	@AttributeLogicalNameAttribute("createdonbehalfby")
	@AttributeSchemaNameAttribute("CreatedOnBehalfBy")
	public Post setCreatedOnBehalfBy(EntityReference value) {
		this.setAttributeValue("createdonbehalfby", value);
		return this;
	}
	
	
	/**
	 * Name of the delegate user who created the record.
	 */
	
	@AttributeLogicalNameAttribute("createdonbehalfbyname")
	@AttributeSchemaNameAttribute("CreatedOnBehalfByName")
	public String getCreatedOnBehalfByName() {
		return (String)this.getAttributeValue("createdonbehalfbyname");
	}
	
	@AttributeLogicalNameAttribute("createdonbehalfbyname")
	@AttributeSchemaNameAttribute("CreatedOnBehalfByName")
	public Post setCreatedOnBehalfByName(String value) {
		this.setAttributeValue("createdonbehalfbyname", value);
		return this;
	}
	
	
	/**
	 * Yomi name of the delegate user who created the record.
	 */
	
	@AttributeLogicalNameAttribute("createdonbehalfbyyominame")
	@AttributeSchemaNameAttribute("CreatedOnBehalfByYomiName")
	public String getCreatedOnBehalfByYomiName() {
		return (String)this.getAttributeValue("createdonbehalfbyyominame");
	}
	
	@AttributeLogicalNameAttribute("createdonbehalfbyyominame")
	@AttributeSchemaNameAttribute("CreatedOnBehalfByYomiName")
	public Post setCreatedOnBehalfByYomiName(String value) {
		this.setAttributeValue("createdonbehalfbyyominame", value);
		return this;
	}
	
	
	/**
	 * Unique identifier of the user who modified the record.
	 */
	
	@AttributeLogicalNameAttribute("modifiedby")
	@AttributeSchemaNameAttribute("ModifiedBy")
	public EntityReference getModifiedBy() {
		// Reads the "modifiedby" key; nothing in this class updates it automatically when other
		// setters run.
		return (EntityReference)this.getAttributeValue("modifiedby");
	}
	
	@AttributeLogicalNameAttribute("modifiedby")
	@AttributeSchemaNameAttribute("ModifiedBy")
	public Post setModifiedBy(EntityReference value) {
		this.setAttributeValue("modifiedby", value);
		return this;
	}
	
	
	/**
	 * Name of the user who modified the record.
	 */
	
	@AttributeLogicalNameAttribute("modifiedbyname")
	@AttributeSchemaNameAttribute("ModifiedByName")
	public String getModifiedByName() {
		return (String)this.getAttributeValue("modifiedbyname");
	}
	
	@AttributeLogicalNameAttribute("modifiedbyname")
	@AttributeSchemaNameAttribute("ModifiedByName")
	public Post setModifiedByName(String value) {
		this.setAttributeValue("modifiedbyname", value);
		return this;
	}
	
	
	/**
	 * Date and time when the record was modified.
	 */
	
	@AttributeLogicalNameAttribute("modifiedon")
	@AttributeSchemaNameAttribute("ModifiedOn")
	public Date getModifiedOn() {
		// Returned as stored; setting other attributes does not touch this value in any code shown
		// here.
		return (Date)this.getAttributeValue("modifiedon");
	}
	
	@AttributeLogicalNameAttribute("modifiedon")
	@AttributeSchemaNameAttribute("ModifiedOn")
	public Post setModifiedOn(Date value) {
		this.setAttributeValue("modifiedon", value);
		return this;
	}
	
	
	/**
	 * Unique identifier of the delegate user who modified the systemuser.
	 */
	
	@AttributeLogicalNameAttribute("modifiedonbehalfby")
	@AttributeSchemaNameAttribute("ModifiedOnBehalfBy")
	public EntityReference getModifiedOnBehalfBy() {
		return (EntityReference)this.getAttributeValue("modifiedonbehalfby");
	}
	
	@AttributeLogicalNameAttribute("modifiedonbehalfby")
	@AttributeSchemaNameAttribute("ModifiedOnBehalfBy")
	public Post setModifiedOnBehalfBy(EntityReference value) {
		this.setAttributeValue("modifiedonbehalfby", value);
		return this;
	}
	
	
	/**
	 * Name of the delegate user who modified the record.
	 */
	
	@AttributeLogicalNameAttribute("modifiedonbehalfbyname")
	@AttributeSchemaNameAttribute("ModifiedOnBehalfByName")
	public String getModifiedOnBehalfByName() {
		return (String)this.getAttributeValue("modifiedonbehalfbyname");
	}
	
	@AttributeLogicalNameAttribute("modifiedonbehalfbyname")
	@AttributeSchemaNameAttribute("ModifiedOnBehalfByName")
	public Post setModifiedOnBehalfByName(String value) {
		this.setAttributeValue("modifiedonbehalfbyname", value);
		return this;
	}
	
	
	/**
	 * Yomi name of the delegate user who modified the record.
	 */
	
	@AttributeLogicalNameAttribute("modifiedonbehalfbyyominame")
	@AttributeSchemaNameAttribute("ModifiedOnBehalfByYomiName")
	public String getModifiedOnBehalfByYomiName() {
		return (String)this.getAttributeValue("modifiedonbehalfbyyominame");
	}
	
	@AttributeLogicalNameAttribute("modifiedonbehalfbyyominame")
	@AttributeSchemaNameAttribute("ModifiedOnBehalfByYomiName")
	public Post setModifiedOnBehalfByYomiName(String value) {
		this.setAttributeValue("modifiedonbehalfbyyominame", value);
		return this;
	}
	
	
	/**
	 * Unique identifier for the organization with which the record is associated.
	 */
	
	@AttributeLogicalNameAttribute("organizationid")
	@AttributeSchemaNameAttribute("OrganizationId")
	public EntityReference getOrganizationId() {
		// Reference attributes and their name companions, such as "organizationid" and
		// "organizationidname", are separate keys, so setting one never fills in the other.
		return (EntityReference)this.getAttributeValue("organizationid");
	}
	
	@AttributeLogicalNameAttribute("organizationid")
	@AttributeSchemaNameAttribute("OrganizationId")
	public Post setOrganizationId(EntityReference value) {
		this.setAttributeValue("organizationid", value);
		return this;
	}
	
	
	/**
	 * Name of the organization with which the record is associated.
	 */
	
	@AttributeLogicalNameAttribute("organizationidname")
	@AttributeSchemaNameAttribute("OrganizationIdName")
	public String getOrganizationIdName() {
		return (String)this.getAttributeValue("organizationidname");
	}
	
	@AttributeLogicalNameAttribute("organizationidname")
	@AttributeSchemaNameAttribute("OrganizationIdName")
	public Post setOrganizationIdName(String value) {
		this.setAttributeValue("organizationidname", value);
		return this;
	}
	
	
	/**
	 * Choose the record that the post relates to.
	 */
	
	@AttributeLogicalNameAttribute("postregardingid")
	@AttributeSchemaNameAttribute("PostRegardingId")
	public EntityReference getPostRegardingId() {
		// "postregardingid" and "regardingobjectid" are distinct keys with separate accessors;
		// writing one leaves the other unchanged.
		return (EntityReference)this.getAttributeValue("postregardingid");
	}
	
	@AttributeLogicalNameAttribute("postregardingid")
	@AttributeSchemaNameAttribute("PostRegardingId")
	public Post setPostRegardingId(EntityReference value) {
		// Stores the reference under "postregardingid" only and returns this.
		this.setAttributeValue("postregardingid", value);
		return this;
	}
	
	
	/**
	 * Select whether to share the post on Yammer.
	 */
	
	@AttributeLogicalNameAttribute("posttoyammer")
	@AttributeSchemaNameAttribute("PostToYammer")
	public boolean getPostToYammer() {
		// The return type is primitive boolean, so if the stored value is null the unboxing throws
		// NullPointerException; a non-Boolean value throws ClassCastException.
		return (Boolean)this.getAttributeValue("posttoyammer");
	}
	
	@AttributeLogicalNameAttribute("posttoyammer")
	@AttributeSchemaNameAttribute("PostToYammer")
	public Post setPostToYammer(boolean value) {
		// The primitive argument is autoboxed to Boolean before storage, which is the type the
		// getter's cast expects.
		this.setAttributeValue("posttoyammer", value);
		return this;
	}
	
	
	/**
	 * Select the object that the post relates to.
	 */
	
	@AttributeLogicalNameAttribute("regardingobjectid")
	@AttributeSchemaNameAttribute("RegardingObjectId")
	public EntityReference getRegardingObjectId() {
		// Returns the reference under "regardingobjectid"; the related name, yomi name, owner and
		// business-unit keys below are each read and written on their own.
		return (EntityReference)this.getAttributeValue("regardingobjectid");
	}
	
	@AttributeLogicalNameAttribute("regardingobjectid")
	@AttributeSchemaNameAttribute("RegardingObjectId")
	public Post setRegardingObjectId(EntityReference value) {
		this.setAttributeValue("regardingobjectid", value);
		return this;
	}
	
	
	/**
	 * Name of the regardingobject associated with the post.
	 */
	
	@AttributeLogicalNameAttribute("regardingobjectidname")
	@AttributeSchemaNameAttribute("RegardingObjectIdName")
	public String getRegardingObjectIdName() {
		return (String)this.getAttributeValue("regardingobjectidname");
	}
	
	@AttributeLogicalNameAttribute("regardingobjectidname")
	@AttributeSchemaNameAttribute("RegardingObjectIdName")
	public Post setRegardingObjectIdName(String value) {
		this.setAttributeValue("regardingobjectidname", value);
		return this;
	}
	
	
	/**
	 * Yomi name of the regardingobject associated with the post.
	 */
	
	@AttributeLogicalNameAttribute("regardingobjectidyominame")
	@AttributeSchemaNameAttribute("RegardingObjectIdYomiName")
	public String getRegardingObjectIdYomiName() {
		return (String)this.getAttributeValue("regardingobjectidyominame");
	}
	
	@AttributeLogicalNameAttribute("regardingobjectidyominame")
	@AttributeSchemaNameAttribute("RegardingObjectIdYomiName")
	public Post setRegardingObjectIdYomiName(String value) {
		this.setAttributeValue("regardingobjectidyominame", value);
		return this;
	}
	
	
	/**
	 * Owner Id of the regardingobject associated with the post.
	 */
	
	@AttributeLogicalNameAttribute("regardingobjectownerid")
	@AttributeSchemaNameAttribute("RegardingObjectOwnerId")
	public EntityReference getRegardingObjectOwnerId() {
		return (EntityReference)this.getAttributeValue("regardingobjectownerid");
	}
	
	@AttributeLogicalNameAttribute("regardingobjectownerid")
	@AttributeSchemaNameAttribute("RegardingObjectOwnerId")
	public Post setRegardingObjectOwnerId(EntityReference value) {
		this.setAttributeValue("regardingobjectownerid", value);
		return this;
	}
	
	
	/**
	 * Business Unit of the regardingobject associated with the post.
	 */
	
	@AttributeLogicalNameAttribute("regardingobjectowningbusinessunit")
	@AttributeSchemaNameAttribute("RegardingObjectOwningBusinessUnit")
	public EntityReference getRegardingObjectOwningBusinessUnit() {
		return (EntityReference)this.getAttributeValue("regardingobjectowningbusinessunit");
	}
	
	@AttributeLogicalNameAttribute("regardingobjectowningbusinessunit")
	@AttributeSchemaNameAttribute("RegardingObjectOwningBusinessUnit")
	public Post setRegardingObjectOwningBusinessUnit(EntityReference value) {
		this.setAttributeValue("regardingobjectowningbusinessunit", value);
		return this;
	}
	
	
	/**
	 * Source of the activity
	 */
	
	@AttributeLogicalNameAttribute("source")
	@AttributeSchemaNameAttribute("Source")
	public OptionSetValue getSource() {
		// Option-set attributes are stored as OptionSetValue wrappers, not bare integers, so a raw
		// Integer stored under this key would fail the cast.
		return (OptionSetValue)this.getAttributeValue("source");
	}
	
	@AttributeLogicalNameAttribute("source")
	@AttributeSchemaNameAttribute("Source")
	public Post setSource(OptionSetValue value) {
		this.setAttributeValue("source", value);
		return this;
	}
	
	
	/**
	 * Text of the post.
	 */
	
	@AttributeLogicalNameAttribute("text")
	@AttributeSchemaNameAttribute("Text")
	public String getText() {
		// Plain string read; null when the stored value is null.
		return (String)this.getAttributeValue("text");
	}
	
	@AttributeLogicalNameAttribute("text")
	@AttributeSchemaNameAttribute("Text")
	public Post setText(String value) {
		this.setAttributeValue("text", value);
		return this;
	}
	
	
	/**
	 * For internal use only.
	 */
	
	@AttributeLogicalNameAttribute("timezoneruleversionnumber")
	@AttributeSchemaNameAttribute("TimeZoneRuleVersionNumber")
	public int getTimeZoneRuleVersionNumber() {
		// Casting to Integer and unboxing to int means a null stored value throws
		// NullPointerException instead of returning zero.
		return (Integer)this.getAttributeValue("timezoneruleversionnumber");
	}
	
	@AttributeLogicalNameAttribute("timezoneruleversionnumber")
	@AttributeSchemaNameAttribute("TimeZoneRuleVersionNumber")
	public Post setTimeZoneRuleVersionNumber(int value) {
		// Autoboxed to Integer on storage, matching the cast in the getter.
		this.setAttributeValue("timezoneruleversionnumber", value);
		return this;
	}
	
	
	/**
	 * Type of story created for the post
	 */
	
	@AttributeLogicalNameAttribute("type")
	@AttributeSchemaNameAttribute("Type")
	public OptionSetValue getType() {
		// Same OptionSetValue contract as getSource: callers must set an OptionSetValue, never a
		// plain int, under "type".
		return (OptionSetValue)this.getAttributeValue("type");
	}
	
	@AttributeLogicalNameAttribute("type")
	@AttributeSchemaNameAttribute("Type")
	public Post setType(OptionSetValue value) {
		this.setAttributeValue("type", value);
		return this;
	}
	
	
	/**
	 * Time zone code that was in use when the record was created.
	 */
	
	@AttributeLogicalNameAttribute("utcconversiontimezonecode")
	@AttributeSchemaNameAttribute("UTCConversionTimeZoneCode")
	public int getUTCConversionTimeZoneCode() {
		// Unboxed to int like getTimeZoneRuleVersionNumber, so reading it before any value is
		// stored as a non-null Integer throws NullPointerException.
		return (Integer)this.getAttributeValue("utcconversiontimezonecode");
	}
	
	@AttributeLogicalNameAttribute("utcconversiontimezonecode")
	@AttributeSchemaNameAttribute("UTCConversionTimeZoneCode")
	public Post setUTCConversionTimeZoneCode(int value) {
		this.setAttributeValue("utcconversiontimezonecode", value);
		return this;
	}
	
	
	/**
	 * State of the post on Yammer
	 */
	
	@AttributeLogicalNameAttribute("yammerpoststate")
	@AttributeSchemaNameAttribute("YammerPostState")
	public int getYammerPostState() {
		// Primitive int return; a null stored value makes the unboxing throw NullPointerException.
		return (Integer)this.getAttributeValue("yammerpoststate");
	}
	
	@AttributeLogicalNameAttribute("yammerpoststate")
	@AttributeSchemaNameAttribute("YammerPostState")
	public Post setYammerPostState(int value) {
		this.setAttributeValue("yammerpoststate", value);
		return this;
	}
	
	
	/**
	 * Retry count for trying to send the post to Yammer
	 */
	
	@AttributeLogicalNameAttribute("yammerretrycount")
	@AttributeSchemaNameAttribute("YammerRetryCount")
	public int getYammerRetryCount() {
		// Same unboxing rule as the other int getters: null throws, any non-Integer value throws
		// ClassCastException.
		return (Integer)this.getAttributeValue("yammerretrycount");
	}
	
	@AttributeLogicalNameAttribute("yammerretrycount")
	@AttributeSchemaNameAttribute("YammerRetryCount")
	public Post setYammerRetryCount(int value) {
		// Stores the count as given; nothing in this class increments it or bounds it, so negative
		// or very large values are kept unchanged.
		this.setAttributeValue("yammerretrycount", value);
		return this;
	}
	
}
