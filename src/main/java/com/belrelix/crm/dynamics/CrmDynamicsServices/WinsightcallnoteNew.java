package com.belrelix.crm.dynamics.CrmDynamicsServices;

import com.microsoft.xrm.sdk.AttributeLogicalNameAttribute;
import com.microsoft.xrm.sdk.AttributeSchemaNameAttribute;
import com.microsoft.xrm.sdk.Entity;
import com.microsoft.xrm.sdk.EntityLogicalNameAttribute;
import com.microsoft.xrm.sdk.EntityReference;
import com.microsoft.xrm.sdk.OptionSetValue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.UUID;

/**
 * Phone Call note.
 */
@EntityLogicalNameAttribute("new_winsightcallnote")
public class WinsightcallnoteNew extends Entity
{
	/**
	 * This logical name must stay identical to the one in the class annotation and to the string
	 * passed in the constructor. The three are written out separately and nothing in the code ties
	 * them together.
	 */
	public static final String EntityLogicalName ="new_winsightcallnote";
	/**
	 * This is kept next to the logical name as a fixed type code. Nothing in this class reads it.
	 */
	public static final int EntityTypeCode= 10005;

	public WinsightcallnoteNew()
	{
		// The base Entity receives its logical name here. Every instance, from this constructor or
		// from build(), starts as new_winsightcallnote with no attributes set.
		super("new_winsightcallnote");
	}

	/**
	 * This is equivalent to the no-argument constructor. It lets creation chain straight into the
	 * fluent setters, as in build().setSubject(...).setDescription(...).
	 */
	public static WinsightcallnoteNew build()
	{
		return new WinsightcallnoteNew();
	}

	/**
	 * Unique identifier of the activity.
	 */
	@AttributeLogicalNameAttribute("activityid")
	@AttributeSchemaNameAttribute("ActivityId")
	public UUID getActivityId()
	{
		// This reads the attribute map, not the base id, so it can differ from getId(). A stored
		// value that is not a UUID makes the cast throw ClassCastException.
		return (UUID)getAttributeValue("activityid");
	}

	/**
	 * Unique identifier of the activity.
	 */
	@AttributeLogicalNameAttribute("activityid")
	@AttributeSchemaNameAttribute("ActivityId")
	public WinsightcallnoteNew setActivityId(UUID value)
	{
		// The attribute is written first and the base id second, so both hold the same value when
		// the call returns. setId() routes through this method to keep the two paired.
		setAttributeValue("activityid", value);

		// A null argument clears the "activityid" attribute but not the base id. The base id is
		// set to new UUID(0,0) instead. After this setter runs, getId() never returns null, even
		// when getActivityId() returns null.
		if (value != null)
		{
			// This calls super.setId on purpose. Calling this.setId here would go back into
			// setActivityId and recurse without end.
			super.setId(value);
		}
		else
		{
			super.setId(new UUID(0,0));
		}

		// Returning this lets calls chain. Every setter in this class follows the same pattern.
		return this;
	}

	/**
	 * Unique identifier of the activity.
	 */
	@Override
	@AttributeLogicalNameAttribute("activityid")
	@AttributeSchemaNameAttribute("ActivityId")
	public UUID getId()
	{
		// This reads the base-class identifier, not the "activityid" attribute. The two match only
		// when the id was last written through setId or setActivityId, not when "activityid" was
		// written with setAttributeValue directly.
		return super.getId();
	}

	/**
	 * Unique identifier of the activity.
	 */
	@Override
	@AttributeLogicalNameAttribute("activityid")
	@AttributeSchemaNameAttribute("ActivityId")
	public void setId(UUID value)
	{
		// Delegating keeps the "activityid" attribute and the base id in step. Calling super.setId
		// alone here would leave the attribute holding its old value.
		setActivityId(value);
	}

	/**
	 * This column has no description of its own. It is stored and returned as a plain string, with
	 * no format imposed here.
	 */
	@AttributeLogicalNameAttribute("activityadditionalparams")
	@AttributeSchemaNameAttribute("ActivityAdditionalParams")
	public String getActivityAdditionalParams()
	{
		return (String)getAttributeValue("activityadditionalparams");
	}

	/**
	 * Any string, including null, is written as given.
	 */
	@AttributeLogicalNameAttribute("activityadditionalparams")
	@AttributeSchemaNameAttribute("ActivityAdditionalParams")
	public WinsightcallnoteNew setActivityAdditionalParams(String value)
	{
		setAttributeValue("activityadditionalparams", value);
		return this;
	}

	/**
	 * Actual duration of the activity, in minutes.
	 */
	@AttributeLogicalNameAttribute("actualdurationminutes")
	@AttributeSchemaNameAttribute("ActualDurationMinutes")
	public int getActualDurationMinutes()
	{
		// The Integer cast is unboxed to int, so a null stored value throws NullPointerException
		// here instead of returning a default. Guard before calling on records where this column
		// may be empty.
		return (Integer)getAttributeValue("actualdurationminutes");
	}

	/**
	 * Actual duration of the activity, in minutes.
	 */
	@AttributeLogicalNameAttribute("actualdurationminutes")
	@AttributeSchemaNameAttribute("ActualDurationMinutes")
	public WinsightcallnoteNew setActualDurationMinutes(int value)
	{
		// The int is autoboxed to Integer, so this setter can never store null. Clearing the
		// column needs setAttributeValue("actualdurationminutes", null) directly.
		setAttributeValue("actualdurationminutes", value);
		return this;
	}

	/**
	 * Date and time that the activity actually ended.
	 */
	@AttributeLogicalNameAttribute("actualend")
	@AttributeSchemaNameAttribute("ActualEnd")
	public Date getActualEnd()
	{
		// The Date cast passes null through, so unlike the int and boolean getters this one
		// returns null for an empty column.
		return (Date)getAttributeValue("actualend");
	}

	/**
	 * Date and time that the activity actually ended.
	 */
	@AttributeLogicalNameAttribute("actualend")
	@AttributeSchemaNameAttribute("ActualEnd")
	public WinsightcallnoteNew setActualEnd(Date value)
	{
		// There is no check that this date falls after actualstart. Setting it does not recompute
		// actualdurationminutes.
		setAttributeValue("actualend", value);
		return this;
	}

	/**
	 * Date and time that the activity was started.
	 */
	@AttributeLogicalNameAttribute("actualstart")
	@AttributeSchemaNameAttribute("ActualStart")
	public Date getActualStart()
	{
		return (Date)getAttributeValue("actualstart");
	}

	/**
	 * Date and time that the activity was started.
	 */
	@AttributeLogicalNameAttribute("actualstart")
	@AttributeSchemaNameAttribute("ActualStart")
	public WinsightcallnoteNew setActualStart(Date value)
	{
		setAttributeValue("actualstart", value);
		return this;
	}

	/**
	 * Community
	 */
	@AttributeLogicalNameAttribute("community")
	@AttributeSchemaNameAttribute("Community")
	public OptionSetValue getCommunity()
	{
		// OptionSetValue carries only an integer option. This class defines no allowed values, so
		// any integer is accepted and stored.
		return (OptionSetValue)getAttributeValue("community");
	}

	/**
	 * Community
	 */
	@AttributeLogicalNameAttribute("community")
	@AttributeSchemaNameAttribute("Community")
	public WinsightcallnoteNew setCommunity(OptionSetValue value)
	{
		// Null is stored as given, which leaves the option unset in the attribute map.
		setAttributeValue("community", value);
		return this;
	}

	/**
	 * Unique identifier of the user who created the record.
	 */
	@AttributeLogicalNameAttribute("createdby")
	@AttributeSchemaNameAttribute("CreatedBy")
	public EntityReference getCreatedBy()
	{
		// Setting this reference does not update createdbyname or createdbyyominame. Those are
		// separate keys with their own setters.
		return (EntityReference)getAttributeValue("createdby");
	}

	/**
	 * Unique identifier of the user who created the record.
	 */
	@AttributeLogicalNameAttribute("createdby")
	@AttributeSchemaNameAttribute("CreatedBy")
	public WinsightcallnoteNew setCreatedBy(EntityReference value)
	{
		setAttributeValue("createdby", value);
		return this;
	}

	/**
	 * Name of the user who created the record.
	 */
	@AttributeLogicalNameAttribute("createdbyname")
	@AttributeSchemaNameAttribute("CreatedByName")
	public String getCreatedByName()
	{
		return (String)getAttributeValue("createdbyname");
	}

	/**
	 * Name of the user who created the record.
	 */
	@AttributeLogicalNameAttribute("createdbyname")
	@AttributeSchemaNameAttribute("CreatedByName")
	public WinsightcallnoteNew setCreatedByName(String value)
	{
		setAttributeValue("createdbyname", value);
		return this;
	}

	/**
	 * Yomi name of the user who created the record.
	 */
	@AttributeLogicalNameAttribute("createdbyyominame")
	@AttributeSchemaNameAttribute("CreatedByYomiName")
	public String getCreatedByYomiName()
	{
		return (String)getAttributeValue("createdbyyominame");
	}

	/**
	 * Yomi name of the user who created the record.
	 */
	@AttributeLogicalNameAttribute("createdbyyominame")
	@AttributeSchemaNameAttribute("CreatedByYomiName")
	public WinsightcallnoteNew setCreatedByYomiName(String value)
	{
		setAttributeValue("createdbyyominame", value);
		return this;
	}

	/**
	 * Date and time when the record was created.
	 */
	@AttributeLogicalNameAttribute("createdon")
	@AttributeSchemaNameAttribute("CreatedOn")
	public Date getCreatedOn()
	{
		// This returns null when the column is empty, because no unboxing happens for Date.
		return (Date)getAttributeValue("createdon");
	}

	/**
	 * Date and time when the record was created.
	 */
	@AttributeLogicalNameAttribute("createdon")
	@AttributeSchemaNameAttribute("CreatedOn")
	public WinsightcallnoteNew setCreatedOn(Date value)
	{
		setAttributeValue("createdon", value);
		return this;
	}

	/**
	 * Unique identifier of the delegate user who created the record.
	 */
	@AttributeLogicalNameAttribute("createdonbehalfby")
	@AttributeSchemaNameAttribute("CreatedOnBehalfBy")
	public EntityReference getCreatedOnBehalfBy()
	{
		// The delegate reference is kept apart from createdby. Setting one leaves the other
		// untouched.
		return (EntityReference)getAttributeValue("createdonbehalfby");
	}

	/**
	 * Unique identifier of the delegate user who created the record.
	 */
	@AttributeLogicalNameAttribute("createdonbehalfby")
	@AttributeSchemaNameAttribute("CreatedOnBehalfBy")
	public WinsightcallnoteNew setCreatedOnBehalfBy(EntityReference value)
	{
		setAttributeValue("createdonbehalfby", value);
		return this;
	}

	/**
	 * Name of the delegate user who created the record.
	 */
	@AttributeLogicalNameAttribute("createdonbehalfbyname")
	@AttributeSchemaNameAttribute("CreatedOnBehalfByName")
	public String getCreatedOnBehalfByName()
	{
		return (String)getAttributeValue("createdonbehalfbyname");
	}

	/**
	 * Name of the delegate user who created the record.
	 */
	@AttributeLogicalNameAttribute("createdonbehalfbyname")
	@AttributeSchemaNameAttribute("CreatedOnBehalfByName")
	public WinsightcallnoteNew setCreatedOnBehalfByName(String value)
	{
		setAttributeValue("createdonbehalfbyname", value);
		return this;
	}

	/**
	 * Yomi name of the delegate user who created the record.
	 */
	@AttributeLogicalNameAttribute("createdonbehalfbyyominame")
	@AttributeSchemaNameAttribute("CreatedOnBehalfByYomiName")
	public String getCreatedOnBehalfByYomiName()
	{
		return (String)getAttributeValue("createdonbehalfbyyominame");
	}

	/**
	 * Yomi name of the delegate user who created the record.
	 */
	@AttributeLogicalNameAttribute("createdonbehalfbyyominame")
	@AttributeSchemaNameAttribute("CreatedOnBehalfByYomiName")
	public WinsightcallnoteNew setCreatedOnBehalfByYomiName(String value)
	{
		setAttributeValue("createdonbehalfbyyominame", value);
		return this;
	}

	/**
	 * Date and time of the last delivery attempt of the activity.
	 */
	@AttributeLogicalNameAttribute("deliverylastattemptedon")
	@AttributeSchemaNameAttribute("DeliveryLastAttemptedOn")
	public Date getDeliveryLastAttemptedOn()
	{
		return (Date)getAttributeValue("deliverylastattemptedon");
	}

	/**
	 * Date and time of the last delivery attempt of the activity.
	 */
	@AttributeLogicalNameAttribute("deliverylastattemptedon")
	@AttributeSchemaNameAttribute("DeliveryLastAttemptedOn")
	public WinsightcallnoteNew setDeliveryLastAttemptedOn(Date value)
	{
		setAttributeValue("deliverylastattemptedon", value);
		return this;
	}

	/**
	 * Priority of delivery of the activity.
	 */
	@AttributeLogicalNameAttribute("deliveryprioritycode")
	@AttributeSchemaNameAttribute("DeliveryPriorityCode")
	public OptionSetValue getDeliveryPriorityCode()
	{
		// The option is stored as given. No range of values is checked here.
		return (OptionSetValue)getAttributeValue("deliveryprioritycode");
	}

	/**
	 * Priority of delivery of the activity.
	 */
	@AttributeLogicalNameAttribute("deliveryprioritycode")
	@AttributeSchemaNameAttribute("DeliveryPriorityCode")
	public WinsightcallnoteNew setDeliveryPriorityCode(OptionSetValue value)
	{
		setAttributeValue("deliveryprioritycode", value);
		return this;
	}

	/**
	 * Additional information to describe the call.
	 */
	@AttributeLogicalNameAttribute("description")
	@AttributeSchemaNameAttribute("Description")
	public String getDescription()
	{
		// This is kept under "description", separate from new_hldescription. The two are never
		// synchronised.
		return (String)getAttributeValue("description");
	}

	/**
	 * Additional information to describe the call.
	 */
	@AttributeLogicalNameAttribute("description")
	@AttributeSchemaNameAttribute("Description")
	public WinsightcallnoteNew setDescription(String value)
	{
		setAttributeValue("description", value);
		return this;
	}

	/**
	 * Conversion rate of the record's currency.
	 */
	@AttributeLogicalNameAttribute("exchangerate")
	@AttributeSchemaNameAttribute("ExchangeRate")
	public BigDecimal getExchangeRate()
	{
		// This casts to BigDecimal exactly. A stored Double or other Number type throws
		// ClassCastException rather than being converted.
		return (BigDecimal)getAttributeValue("exchangerate");
	}

	/**
	 * Conversion rate of the record's currency.
	 */
	@AttributeLogicalNameAttribute("exchangerate")
	@AttributeSchemaNameAttribute("ExchangeRate")
	public WinsightcallnoteNew setExchangeRate(BigDecimal value)
	{
		// The value is stored as given, with no scale or rounding applied here.
		setAttributeValue("exchangerate", value);
		return this;
	}

	/**
	 * Unique identifier of the data import or data migration that created this record.
	 */
	@AttributeLogicalNameAttribute("importsequencenumber")
	@AttributeSchemaNameAttribute("ImportSequenceNumber")
	public int getImportSequenceNumber()
	{
		// Unboxing throws NullPointerException when the stored value is null. A stored value of
		// another numeric type, such as Long, throws ClassCastException because the cast is to
		// Integer exactly.
		return (Integer)getAttributeValue("importsequencenumber");
	}

	/**
	 * Unique identifier of the data import or data migration that created this record.
	 */
	@AttributeLogicalNameAttribute("importsequencenumber")
	@AttributeSchemaNameAttribute("ImportSequenceNumber")
	public WinsightcallnoteNew setImportSequenceNumber(int value)
	{
		// The int is autoboxed, so this setter cannot store null.
		setAttributeValue("importsequencenumber", value);
		return this;
	}

	/**
	 * Shows the type of instance of a recurring series.
	 */
	@AttributeLogicalNameAttribute("instancetypecode")
	@AttributeSchemaNameAttribute("InstanceTypeCode")
	public OptionSetValue getInstanceTypeCode()
	{
		// The option is stored as given. No range of values is checked here.
		return (OptionSetValue)getAttributeValue("instancetypecode");
	}

	/**
	 * Shows the type of instance of a recurring series.
	 */
	@AttributeLogicalNameAttribute("instancetypecode")
	@AttributeSchemaNameAttribute("InstanceTypeCode")
	public WinsightcallnoteNew setInstanceTypeCode(OptionSetValue value)
	{
		setAttributeValue("instancetypecode", value);
		return this;
	}

	/**
	 * Indicates whether the phone call has been billed.
	 */
	@AttributeLogicalNameAttribute("isbilled")
	@AttributeSchemaNameAttribute("IsBilled")
	public boolean getIsBilled()
	{
		// The Boolean cast is unboxed to boolean, so a null stored value throws
		// NullPointerException rather than reading as false.
		return (Boolean)getAttributeValue("isbilled");
	}

	/**
	 * Indicates whether the phone call has been billed.
	 */
	@AttributeLogicalNameAttribute("isbilled")
	@AttributeSchemaNameAttribute("IsBilled")
	public WinsightcallnoteNew setIsBilled(boolean value)
	{
		// The boolean is autoboxed, so this setter can only store true or false, never null.
		setAttributeValue("isbilled", value);
		return this;
	}

	/**
	 * Information about whether the activity was marked as private in an email system.
	 */
	@AttributeLogicalNameAttribute("ismapiprivate")
	@AttributeSchemaNameAttribute("IsMapiPrivate")
	public boolean getIsMapiPrivate()
	{
		// Unboxing throws NullPointerException when the stored value is null. There is no false
		// default.
		return (Boolean)getAttributeValue("ismapiprivate");
	}

	/**
	 * Information about whether the activity was marked as private in an email system.
	 */
	@AttributeLogicalNameAttribute("ismapiprivate")
	@AttributeSchemaNameAttribute("IsMapiPrivate")
	public WinsightcallnoteNew setIsMapiPrivate(boolean value)
	{
		setAttributeValue("ismapiprivate", value);
		return this;
	}

	/**
	 * Information about whether the activity is a regular activity type.
	 */
	@AttributeLogicalNameAttribute("isregularactivity")
	@AttributeSchemaNameAttribute("IsRegularActivity")
	public boolean getIsRegularActivity()
	{
		// Unboxing throws NullPointerException when the stored value is null. There is no false
		// default.
		return (Boolean)getAttributeValue("isregularactivity");
	}

	/**
	 * Information about whether the activity is a regular activity type.
	 */
	@AttributeLogicalNameAttribute("isregularactivity")
	@AttributeSchemaNameAttribute("IsRegularActivity")
	public WinsightcallnoteNew setIsRegularActivity(boolean value)
	{
		setAttributeValue("isregularactivity", value);
		return this;
	}

	/**
	 * Shows whether the activity is created as part of a workflow.
	 */
	@AttributeLogicalNameAttribute("isworkflowcreated")
	@AttributeSchemaNameAttribute("IsWorkflowCreated")
	public boolean getIsWorkflowCreated()
	{
		// Unboxing throws NullPointerException when the stored value is null. There is no false
		// default.
		return (Boolean)getAttributeValue("isworkflowcreated");
	}

	/**
	 * Shows whether the activity is created as part of a workflow.
	 */
	@AttributeLogicalNameAttribute("isworkflowcreated")
	@AttributeSchemaNameAttribute("IsWorkflowCreated")
	public WinsightcallnoteNew setIsWorkflowCreated(boolean value)
	{
		setAttributeValue("isworkflowcreated", value);
		return this;
	}

	/**
	 * Indicates whether a voice mail was left for the phone call.
	 */
	@AttributeLogicalNameAttribute("leftvoicemail")
	@AttributeSchemaNameAttribute("LeftVoiceMail")
	public boolean getLeftVoiceMail()
	{
		// Unboxing throws NullPointerException when the stored value is null. There is no false
		// default.
		return (Boolean)getAttributeValue("leftvoicemail");
	}

	/**
	 * Indicates whether a voice mail was left for the phone call.
	 */
	@AttributeLogicalNameAttribute("leftvoicemail")
	@AttributeSchemaNameAttribute("LeftVoiceMail")
	public WinsightcallnoteNew setLeftVoiceMail(boolean value)
	{
		setAttributeValue("leftvoicemail", value);
		return this;
	}

	/**
	 * Unique identifier of the user who last modified the phone call.
	 */
	@AttributeLogicalNameAttribute("modifiedby")
	@AttributeSchemaNameAttribute("ModifiedBy")
	public EntityReference getModifiedBy()
	{
		// Setting this reference does not update modifiedbyname or modifiedbyyominame, which are
		// separate keys.
		return (EntityReference)getAttributeValue("modifiedby");
	}

	/**
	 * Unique identifier of the user who last modified the phone call.
	 */
	@AttributeLogicalNameAttribute("modifiedby")
	@AttributeSchemaNameAttribute("ModifiedBy")
	public WinsightcallnoteNew setModifiedBy(EntityReference value)
	{
		setAttributeValue("modifiedby", value);
		return this;
	}

	/**
	 * Name of the user who last modified the phone call.
	 */
	@AttributeLogicalNameAttribute("modifiedbyname")
	@AttributeSchemaNameAttribute("ModifiedByName")
	public String getModifiedByName()
	{
		return (String)getAttributeValue("modifiedbyname");
	}

	/**
	 * Name of the user who last modified the phone call.
	 */
	@AttributeLogicalNameAttribute("modifiedbyname")
	@AttributeSchemaNameAttribute("ModifiedByName")
	public WinsightcallnoteNew setModifiedByName(String value)
	{
		setAttributeValue("modifiedbyname", value);
		return this;
	}

	/**
	 * Yomi name of the user who last modified the phone call.
	 */
	@AttributeLogicalNameAttribute("modifiedbyyominame")
	@AttributeSchemaNameAttribute("ModifiedByYomiName")
	public String getModifiedByYomiName()
	{
		return (String)getAttributeValue("modifiedbyyominame");
	}

	/**
	 * Yomi name of the user who last modified the phone call.
	 */
	@AttributeLogicalNameAttribute("modifiedbyyominame")
	@AttributeSchemaNameAttribute("ModifiedByYomiName")
	public WinsightcallnoteNew setModifiedByYomiName(String value)
	{
		setAttributeValue("modifiedbyyominame", value);
		return this;
	}

	/**
	 * Date and time when the phone call was last modified.
	 */
	@AttributeLogicalNameAttribute("modifiedon")
	@AttributeSchemaNameAttribute("ModifiedOn")
	public Date getModifiedOn()
	{
		return (Date)getAttributeValue("modifiedon");
	}

	/**
	 * Date and time when the phone call was last modified.
	 */
	@AttributeLogicalNameAttribute("modifiedon")
	@AttributeSchemaNameAttribute("ModifiedOn")
	public WinsightcallnoteNew setModifiedOn(Date value)
	{
		setAttributeValue("modifiedon", value);
		return this;
	}

	/**
	 * Unique identifier of the delegate user who last modified the phone call.
	 */
	@AttributeLogicalNameAttribute("modifiedonbehalfby")
	@AttributeSchemaNameAttribute("ModifiedOnBehalfBy")
	public EntityReference getModifiedOnBehalfBy()
	{
		// The delegate reference is kept apart from modifiedby. Setting one leaves the other
		// untouched.
		return (EntityReference)getAttributeValue("modifiedonbehalfby");
	}

	/**
	 * Unique identifier of the delegate user who last modified the phone call.
	 */
	@AttributeLogicalNameAttribute("modifiedonbehalfby")
	@AttributeSchemaNameAttribute("ModifiedOnBehalfBy")
	public WinsightcallnoteNew setModifiedOnBehalfBy(EntityReference value)
	{
		setAttributeValue("modifiedonbehalfby", value);
		return this;
	}

	/**
	 * Name of the delegate user who last modified the phone call.
	 */
	@AttributeLogicalNameAttribute("modifiedonbehalfbyname")
	@AttributeSchemaNameAttribute("ModifiedOnBehalfByName")
	public String getModifiedOnBehalfByName()
	{
		return (String)getAttributeValue("modifiedonbehalfbyname");
	}

	/**
	 * Name of the delegate user who last modified the phone call.
	 */
	@AttributeLogicalNameAttribute("modifiedonbehalfbyname")
	@AttributeSchemaNameAttribute("ModifiedOnBehalfByName")
	public WinsightcallnoteNew setModifiedOnBehalfByName(String value)
	{
		setAttributeValue("modifiedonbehalfbyname", value);
		return this;
	}

	/**
	 * Yomi name of the delegate user who last modified the phone call.
	 */
	@AttributeLogicalNameAttribute("modifiedonbehalfbyyominame")
	@AttributeSchemaNameAttribute("ModifiedOnBehalfByYomiName")
	public String getModifiedOnBehalfByYomiName()
	{
		return (String)getAttributeValue("modifiedonbehalfbyyominame");
	}

	/**
	 * Yomi name of the delegate user who last modified the phone call.
	 */
	@AttributeLogicalNameAttribute("modifiedonbehalfbyyominame")
	@AttributeSchemaNameAttribute("ModifiedOnBehalfByYomiName")
	public WinsightcallnoteNew setModifiedOnBehalfByYomiName(String value)
	{
		setAttributeValue("modifiedonbehalfbyyominame", value);
		return this;
	}

	/**
	 * This is a free-text column. The value is not parsed, trimmed or checked here.
	 */
	@AttributeLogicalNameAttribute("new_hlauthor")
	@AttributeSchemaNameAttribute("New_hLAuthor")
	public String getNew_hLAuthor()
	{
		return (String)getAttributeValue("new_hlauthor");
	}

	@AttributeLogicalNameAttribute("new_hlauthor")
	@AttributeSchemaNameAttribute("New_hLAuthor")
	public WinsightcallnoteNew setNew_hLAuthor(String value)
	{
		setAttributeValue("new_hlauthor", value);
		return this;
	}

	/**
	 * This is held as a single String. Any separator between categories is left to the caller.
	 */
	@AttributeLogicalNameAttribute("new_hlcategories")
	@AttributeSchemaNameAttribute("New_hLCategories")
	public String getNew_hLCategories()
	{
		return (String)getAttributeValue("new_hlcategories");
	}

	@AttributeLogicalNameAttribute("new_hlcategories")
	@AttributeSchemaNameAttribute("New_hLCategories")
	public WinsightcallnoteNew setNew_hLCategories(String value)
	{
		setAttributeValue("new_hlcategories", value);
		return this;
	}

	/**
	 * This is kept under its own key, independent of the standard "description" attribute.
	 */
	@AttributeLogicalNameAttribute("new_hldescription")
	@AttributeSchemaNameAttribute("New_hLDescription")
	public String getNew_hLDescription()
	{
		return (String)getAttributeValue("new_hldescription");
	}

	@AttributeLogicalNameAttribute("new_hldescription")
	@AttributeSchemaNameAttribute("New_hLDescription")
	public WinsightcallnoteNew setNew_hLDescription(String value)
	{
		setAttributeValue("new_hldescription", value);
		return this;
	}

	@AttributeLogicalNameAttribute("new_hlposteddate")
	@AttributeSchemaNameAttribute("New_hLPostedDate")
	public String getNew_hLPostedDate()
	{
		// The posted date is held as a String, not a Date. No parsing or formatting happens here,
		// so the text format is whatever the caller writes.
		return (String)getAttributeValue("new_hlposteddate");
	}

	@AttributeLogicalNameAttribute("new_hlposteddate")
	@AttributeSchemaNameAttribute("New_hLPostedDate")
	public WinsightcallnoteNew setNew_hLPostedDate(String value)
	{
		setAttributeValue("new_hlposteddate", value);
		return this;
	}

	/**
	 * This is held as a single String. Any separator between tags is left to the caller.
	 */
	@AttributeLogicalNameAttribute("new_hltags")
	@AttributeSchemaNameAttribute("New_hLTags")
	public String getNew_hLTags()
	{
		return (String)getAttributeValue("new_hltags");
	}

	@AttributeLogicalNameAttribute("new_hltags")
	@AttributeSchemaNameAttribute("New_hLTags")
	public WinsightcallnoteNew setNew_hLTags(String value)
	{
		setAttributeValue("new_hltags", value);
		return this;
	}

	/**
	 * This is stored as an opaque string. No structure is parsed or enforced in this class.
	 */
	@AttributeLogicalNameAttribute("new_winsightmetadata")
	@AttributeSchemaNameAttribute("New_WinSightMetadata")
	public String getNew_WinSightMetadata()
	{
		return (String)getAttributeValue("new_winsightmetadata");
	}

	@AttributeLogicalNameAttribute("new_winsightmetadata")
	@AttributeSchemaNameAttribute("New_WinSightMetadata")
	public WinsightcallnoteNew setNew_WinSightMetadata(String value)
	{
		setAttributeValue("new_winsightmetadata", value);
		return this;
	}

	/**
	 * This is independent of "subject". Setting one does not fill in the other.
	 */
	@AttributeLogicalNameAttribute("new_winsighttitle")
	@AttributeSchemaNameAttribute("New_WinSightTitle")
	public String getNew_WinSightTitle()
	{
		return (String)getAttributeValue("new_winsighttitle");
	}

	@AttributeLogicalNameAttribute("new_winsighttitle")
	@AttributeSchemaNameAttribute("New_WinSightTitle")
	public WinsightcallnoteNew setNew_WinSightTitle(String value)
	{
		setAttributeValue("new_winsighttitle", value);
		return this;
	}

	/**
	 * This is stored as a plain string. It is not checked to be a well-formed URL here.
	 */
	@AttributeLogicalNameAttribute("new_winsighturl")
	@AttributeSchemaNameAttribute("New_WinSightURL")
	public String getNew_WinSightURL()
	{
		return (String)getAttributeValue("new_winsighturl");
	}

	@AttributeLogicalNameAttribute("new_winsighturl")
	@AttributeSchemaNameAttribute("New_WinSightURL")
	public WinsightcallnoteNew setNew_WinSightURL(String value)
	{
		setAttributeValue("new_winsighturl", value);
		return this;
	}

	/**
	 * Date and time that the record was migrated.
	 */
	@AttributeLogicalNameAttribute("overriddencreatedon")
	@AttributeSchemaNameAttribute("OverriddenCreatedOn")
	public Date getOverriddenCreatedOn()
	{
		// This key is separate from createdon. Setting one never changes the other.
		return (Date)getAttributeValue("overriddencreatedon");
	}

	/**
	 * Date and time that the record was migrated.
	 */
	@AttributeLogicalNameAttribute("overriddencreatedon")
	@AttributeSchemaNameAttribute("OverriddenCreatedOn")
	public WinsightcallnoteNew setOverriddenCreatedOn(Date value)
	{
		// The value is written under "overriddencreatedon" only. createdon is not touched here.
		setAttributeValue("overriddencreatedon", value);
		return this;
	}

	/**
	 * Owner Id
	 */
	@AttributeLogicalNameAttribute("ownerid")
	@AttributeSchemaNameAttribute("OwnerId")
	public EntityReference getOwnerId()
	{
		// This is a lookup reference. The owner's display names live under owneridname and
		// owneridyominame and are not refreshed when this changes.
		return (EntityReference)getAttributeValue("ownerid");
	}

	/**
	 * Owner Id
	 */
	@AttributeLogicalNameAttribute("ownerid")
	@AttributeSchemaNameAttribute("OwnerId")
	public WinsightcallnoteNew setOwnerId(EntityReference value)
	{
		// ownerid is stored independently of owninguser, owningteam and owningbusinessunit.
		// Setting it does not update those keys here.
		setAttributeValue("ownerid", value);
		return this;
	}

	/**
	 * Name of the owner
	 */
	@AttributeLogicalNameAttribute("owneridname")
	@AttributeSchemaNameAttribute("OwnerIdName")
	public String getOwnerIdName()
	{
		return (String)getAttributeValue("owneridname");
	}

	/**
	 * Name of the owner
	 */
	@AttributeLogicalNameAttribute("owneridname")
	@AttributeSchemaNameAttribute("OwnerIdName")
	public WinsightcallnoteNew setOwnerIdName(String value)
	{
		setAttributeValue("owneridname", value);
		return this;
	}

	/**
	 * Yomi name of the owner
	 */
	@AttributeLogicalNameAttribute("owneridyominame")
	@AttributeSchemaNameAttribute("OwnerIdYomiName")
	public String getOwnerIdYomiName()
	{
		return (String)getAttributeValue("owneridyominame");
	}

	/**
	 * Yomi name of the owner
	 */
	@AttributeLogicalNameAttribute("owneridyominame")
	@AttributeSchemaNameAttribute("OwnerIdYomiName")
	public WinsightcallnoteNew setOwnerIdYomiName(String value)
	{
		setAttributeValue("owneridyominame", value);
		return this;
	}

	/**
	 * Unique identifier for the business unit that owns the record
	 */
	@AttributeLogicalNameAttribute("owningbusinessunit")
	@AttributeSchemaNameAttribute("OwningBusinessUnit")
	public EntityReference getOwningBusinessUnit()
	{
		return (EntityReference)getAttributeValue("owningbusinessunit");
	}

	/**
	 * Unique identifier for the business unit that owns the record
	 */
	@AttributeLogicalNameAttribute("owningbusinessunit")
	@AttributeSchemaNameAttribute("OwningBusinessUnit")
	public WinsightcallnoteNew setOwningBusinessUnit(EntityReference value)
	{
		setAttributeValue("owningbusinessunit", value);
		return this;
	}

	/**
	 * Unique identifier for the team that owns the record.
	 */
	@AttributeLogicalNameAttribute("owningteam")
	@AttributeSchemaNameAttribute("OwningTeam")
	public EntityReference getOwningTeam()
	{
		return (EntityReference)getAttributeValue("owningteam");
	}

	/**
	 * Unique identifier for the team that owns the record.
	 */
	@AttributeLogicalNameAttribute("owningteam")
	@AttributeSchemaNameAttribute("OwningTeam")
	public WinsightcallnoteNew setOwningTeam(EntityReference value)
	{
		setAttributeValue("owningteam", value);
		return this;
	}

	/**
	 * Unique identifier for the user that owns the record.
	 */
	@AttributeLogicalNameAttribute("owninguser")
	@AttributeSchemaNameAttribute("OwningUser")
	public EntityReference getOwningUser()
	{
		return (EntityReference)getAttributeValue("owninguser");
	}

	/**
	 * Unique identifier for the user that owns the record.
	 */
	@AttributeLogicalNameAttribute("owninguser")
	@AttributeSchemaNameAttribute("OwningUser")
	public WinsightcallnoteNew setOwningUser(EntityReference value)
	{
		setAttributeValue("owninguser", value);
		return this;
	}

	/**
	 * Prevent the processing of an activity before a certain date and time.
	 */
	@AttributeLogicalNameAttribute("postponeactivityprocessinguntil")
	@AttributeSchemaNameAttribute("PostponeActivityProcessingUntil")
	public Date getPostponeActivityProcessingUntil()
	{
		// This returns null when the column is empty. No comparison with the current time is made
		// here.
		return (Date)getAttributeValue("postponeactivityprocessinguntil");
	}

	/**
	 * Prevent the processing of an activity before a certain date and time.
	 */
	@AttributeLogicalNameAttribute("postponeactivityprocessinguntil")
	@AttributeSchemaNameAttribute("PostponeActivityProcessingUntil")
	public WinsightcallnoteNew setPostponeActivityProcessingUntil(Date value)
	{
		// The date is stored as given. Nothing in this class checks that it lies in the future.
		setAttributeValue("postponeactivityprocessinguntil", value);
		return this;
	}

	/**
	 * Priority of the phone call.
	 */
	@AttributeLogicalNameAttribute("prioritycode")
	@AttributeSchemaNameAttribute("PriorityCode")
	public OptionSetValue getPriorityCode()
	{
		// The option is stored as given. No range of values is checked here.
		return (OptionSetValue)getAttributeValue("prioritycode");
	}

	/**
	 * Priority of the phone call.
	 */
	@AttributeLogicalNameAttribute("prioritycode")
	@AttributeSchemaNameAttribute("PriorityCode")
	public WinsightcallnoteNew setPriorityCode(OptionSetValue value)
	{
		setAttributeValue("prioritycode", value);
		return this;
	}

	/**
	 * Shows the ID of the process.
	 */
	@AttributeLogicalNameAttribute("processid")
	@AttributeSchemaNameAttribute("ProcessId")
	public UUID getProcessId()
	{
		// This UUID is unrelated to the base id. setProcessId never touches getId().
		return (UUID)getAttributeValue("processid");
	}

	/**
	 * Shows the ID of the process.
	 */
	@AttributeLogicalNameAttribute("processid")
	@AttributeSchemaNameAttribute("ProcessId")
	public WinsightcallnoteNew setProcessId(UUID value)
	{
		setAttributeValue("processid", value);
		return this;
	}

	/**
	 * Record that the phone call relates to.
	 */
	@AttributeLogicalNameAttribute("regardingobjectid")
	@AttributeSchemaNameAttribute("RegardingObjectId")
	public EntityReference getRegardingObjectId()
	{
		// The reference and its name keys regardingobjectidname and regardingobjectidyominame are
		// stored independently. Changing the reference does not refresh the names.
		return (EntityReference)getAttributeValue("regardingobjectid");
	}

	/**
	 * Record that the phone call relates to.
	 */
	@AttributeLogicalNameAttribute("regardingobjectid")
	@AttributeSchemaNameAttribute("RegardingObjectId")
	public WinsightcallnoteNew setRegardingObjectId(EntityReference value)
	{
		setAttributeValue("regardingobjectid", value);
		return this;
	}

	/**
	 * Name of the regarding object.
	 */
	@AttributeLogicalNameAttribute("regardingobjectidname")
	@AttributeSchemaNameAttribute("RegardingObjectIdName")
	public String getRegardingObjectIdName()
	{
		return (String)getAttributeValue("regardingobjectidname");
	}

	/**
	 * Name of the regarding object.
	 */
	@AttributeLogicalNameAttribute("regardingobjectidname")
	@AttributeSchemaNameAttribute("RegardingObjectIdName")
	public WinsightcallnoteNew setRegardingObjectIdName(String value)
	{
		setAttributeValue("regardingobjectidname", value);
		return this;
	}

	/**
	 * Yomi name of the regarding object.
	 */
	@AttributeLogicalNameAttribute("regardingobjectidyominame")
	@AttributeSchemaNameAttribute("RegardingObjectIdYomiName")
	public String getRegardingObjectIdYomiName()
	{
		return (String)getAttributeValue("regardingobjectidyominame");
	}

	/**
	 * Yomi name of the regarding object.
	 */
	@AttributeLogicalNameAttribute("regardingobjectidyominame")
	@AttributeSchemaNameAttribute("RegardingObjectIdYomiName")
	public WinsightcallnoteNew setRegardingObjectIdYomiName(String value)
	{
		setAttributeValue("regardingobjectidyominame", value);
		return this;
	}

	/**
	 * Scheduled duration of the phone call, in minutes.
	 */
	@AttributeLogicalNameAttribute("scheduleddurationminutes")
	@AttributeSchemaNameAttribute("ScheduledDurationMinutes")
	public int getScheduledDurationMinutes()
	{
		// Unboxing throws NullPointerException when the stored value is null. Check the column is
		// present before reading.
		return (Integer)getAttributeValue("scheduleddurationminutes");
	}

	/**
	 * Scheduled duration of the phone call, in minutes.
	 */
	@AttributeLogicalNameAttribute("scheduleddurationminutes")
	@AttributeSchemaNameAttribute("ScheduledDurationMinutes")
	public WinsightcallnoteNew setScheduledDurationMinutes(int value)
	{
		// Nothing here derives this value from scheduledstart and scheduledend, or the reverse.
		// For example, setting 30 minutes leaves both dates as they were, so keeping the three
		// consistent is up to the caller.
		setAttributeValue("scheduleddurationminutes", value);
		return this;
	}

	/**
	 * Scheduled end date and time for the activity.
	 */
	@AttributeLogicalNameAttribute("scheduledend")
	@AttributeSchemaNameAttribute("ScheduledEnd")
	public Date getScheduledEnd()
	{
		return (Date)getAttributeValue("scheduledend");
	}

	/**
	 * Scheduled end date and time for the activity.
	 */
	@AttributeLogicalNameAttribute("scheduledend")
	@AttributeSchemaNameAttribute("ScheduledEnd")
	public WinsightcallnoteNew setScheduledEnd(Date value)
	{
		// There is no check that this date falls after scheduledstart. Setting it does not
		// recompute scheduleddurationminutes.
		setAttributeValue("scheduledend", value);
		return this;
	}

	/**
	 * Scheduled start date and time for the activity.
	 */
	@AttributeLogicalNameAttribute("scheduledstart")
	@AttributeSchemaNameAttribute("ScheduledStart")
	public Date getScheduledStart()
	{
		return (Date)getAttributeValue("scheduledstart");
	}

	/**
	 * Scheduled start date and time for the activity.
	 */
	@AttributeLogicalNameAttribute("scheduledstart")
	@AttributeSchemaNameAttribute("ScheduledStart")
	public WinsightcallnoteNew setScheduledStart(Date value)
	{
		setAttributeValue("scheduledstart", value);
		return this;
	}

	/**
	 * Unique identifier of the mailbox associated with the sender of the phone call.
	 */
	@AttributeLogicalNameAttribute("sendermailboxid")
	@AttributeSchemaNameAttribute("SenderMailboxId")
	public EntityReference getSenderMailboxId()
	{
		// Changing this reference does not update sendermailboxidname.
		return (EntityReference)getAttributeValue("sendermailboxid");
	}

	/**
	 * Unique identifier of the mailbox associated with the sender of the phone call.
	 */
	@AttributeLogicalNameAttribute("sendermailboxid")
	@AttributeSchemaNameAttribute("SenderMailboxId")
	public WinsightcallnoteNew setSenderMailboxId(EntityReference value)
	{
		setAttributeValue("sendermailboxid", value);
		return this;
	}

	/**
	 * Name of the mailbox associated with the sender of the phone call.
	 */
	@AttributeLogicalNameAttribute("sendermailboxidname")
	@AttributeSchemaNameAttribute("SenderMailboxIdName")
	public String getSenderMailboxIdName()
	{
		return (String)getAttributeValue("sendermailboxidname");
	}

	/**
	 * Name of the mailbox associated with the sender of the phone call.
	 */
	@AttributeLogicalNameAttribute("sendermailboxidname")
	@AttributeSchemaNameAttribute("SenderMailboxIdName")
	public WinsightcallnoteNew setSenderMailboxIdName(String value)
	{
		setAttributeValue("sendermailboxidname", value);
		return this;
	}

	/**
	 * Date and time when the phone call was sent.
	 */
	@AttributeLogicalNameAttribute("senton")
	@AttributeSchemaNameAttribute("SentOn")
	public Date getSentOn()
	{
		// This returns null when the column is empty.
		return (Date)getAttributeValue("senton");
	}

	/**
	 * Date and time when the phone call was sent.
	 */
	@AttributeLogicalNameAttribute("senton")
	@AttributeSchemaNameAttribute("SentOn")
	public WinsightcallnoteNew setSentOn(Date value)
	{
		setAttributeValue("senton", value);
		return this;
	}

	/**
	 * Shows the ID of the recurring series of an instance.
	 */
	@AttributeLogicalNameAttribute("seriesid")
	@AttributeSchemaNameAttribute("SeriesId")
	public UUID getSeriesId()
	{
		// This is a plain UUID attribute with no link to the base id or to instancetypecode.
		return (UUID)getAttributeValue("seriesid");
	}

	/**
	 * Shows the ID of the recurring series of an instance.
	 */
	@AttributeLogicalNameAttribute("seriesid")
	@AttributeSchemaNameAttribute("SeriesId")
	public WinsightcallnoteNew setSeriesId(UUID value)
	{
		setAttributeValue("seriesid", value);
		return this;
	}

	/**
	 * Service associated with the phone call.
	 */
	@AttributeLogicalNameAttribute("serviceid")
	@AttributeSchemaNameAttribute("ServiceId")
	public EntityReference getServiceId()
	{
		// Changing this reference does not update serviceidname.
		return (EntityReference)getAttributeValue("serviceid");
	}

	/**
	 * Service associated with the phone call.
	 */
	@AttributeLogicalNameAttribute("serviceid")
	@AttributeSchemaNameAttribute("ServiceId")
	public WinsightcallnoteNew setServiceId(EntityReference value)
	{
		setAttributeValue("serviceid", value);
		return this;
	}

	/**
	 * Name of the service associated with the phone call.
	 */
	@AttributeLogicalNameAttribute("serviceidname")
	@AttributeSchemaNameAttribute("ServiceIdName")
	public String getServiceIdName()
	{
		return (String)getAttributeValue("serviceidname");
	}

	/**
	 * Name of the service associated with the phone call.
	 */
	@AttributeLogicalNameAttribute("serviceidname")
	@AttributeSchemaNameAttribute("ServiceIdName")
	public WinsightcallnoteNew setServiceIdName(String value)
	{
		setAttributeValue("serviceidname", value);
		return this;
	}

	/**
	 * Shows the ID of the stage.
	 */
	@AttributeLogicalNameAttribute("stageid")
	@AttributeSchemaNameAttribute("StageId")
	public UUID getStageId()
	{
		// This is a plain UUID attribute. Setting it does not update processid or traversedpath.
		return (UUID)getAttributeValue("stageid");
	}

	/**
	 * Shows the ID of the stage.
	 */
	@AttributeLogicalNameAttribute("stageid")
	@AttributeSchemaNameAttribute("StageId")
	public WinsightcallnoteNew setStageId(UUID value)
	{
		setAttributeValue("stageid", value);
		return this;
	}

	/**
	 * Status of the phone call.
	 */
	@AttributeLogicalNameAttribute("statecode")
	@AttributeSchemaNameAttribute("StateCode")
	public OptionSetValue getStateCode()
	{
		return (OptionSetValue)getAttributeValue("statecode");
	}

	/**
	 * Status of the phone call.
	 */
	@AttributeLogicalNameAttribute("statecode")
	@AttributeSchemaNameAttribute("StateCode")
	public WinsightcallnoteNew setStateCode(OptionSetValue value)
	{
		// statecode and statuscode are separate keys. Setting one does not change the other, so
		// any pairing between them is the caller's responsibility.
		setAttributeValue("statecode", value);
		return this;
	}

	/**
	 * Reason for the status of the phone call.
	 */
	@AttributeLogicalNameAttribute("statuscode")
	@AttributeSchemaNameAttribute("StatusCode")
	public OptionSetValue getStatusCode()
	{
		return (OptionSetValue)getAttributeValue("statuscode");
	}

	/**
	 * Reason for the status of the phone call.
	 */
	@AttributeLogicalNameAttribute("statuscode")
	@AttributeSchemaNameAttribute("StatusCode")
	public WinsightcallnoteNew setStatusCode(OptionSetValue value)
	{
		// This writes only "statuscode". "statecode" keeps whatever value it already had.
		setAttributeValue("statuscode", value);
		return this;
	}

	/**
	 * Short description of the phone call.
	 */
	@AttributeLogicalNameAttribute("subject")
	@AttributeSchemaNameAttribute("Subject")
	public String getSubject()
	{
		// This returns null when the column is empty, since Strings are not unboxed.
		return (String)getAttributeValue("subject");
	}

	/**
	 * Short description of the phone call.
	 */
	@AttributeLogicalNameAttribute("subject")
	@AttributeSchemaNameAttribute("Subject")
	public WinsightcallnoteNew setSubject(String value)
	{
		setAttributeValue("subject", value);
		return this;
	}

	/**
	 * Time zone rule version number
	 */
	@AttributeLogicalNameAttribute("timezoneruleversionnumber")
	@AttributeSchemaNameAttribute("TimeZoneRuleVersionNumber")
	public int getTimeZoneRuleVersionNumber()
	{
		// Unboxing throws NullPointerException when the stored value is null. Check the column is
		// present before reading.
		return (Integer)getAttributeValue("timezoneruleversionnumber");
	}

	/**
	 * Time zone rule version number
	 */
	@AttributeLogicalNameAttribute("timezoneruleversionnumber")
	@AttributeSchemaNameAttribute("TimeZoneRuleVersionNumber")
	public WinsightcallnoteNew setTimeZoneRuleVersionNumber(int value)
	{
		// The int is autoboxed, so this setter cannot store null.
		setAttributeValue("timezoneruleversionnumber", value);
		return this;
	}

	/**
	 * Transaction currency of the record.
	 */
	@AttributeLogicalNameAttribute("transactioncurrencyid")
	@AttributeSchemaNameAttribute("TransactionCurrencyId")
	public EntityReference getTransactionCurrencyId()
	{
		// The currency reference and exchangerate are separate keys. Changing the currency does
		// not recompute the rate.
		return (EntityReference)getAttributeValue("transactioncurrencyid");
	}

	/**
	 * Transaction currency of the record.
	 */
	@AttributeLogicalNameAttribute("transactioncurrencyid")
	@AttributeSchemaNameAttribute("TransactionCurrencyId")
	public WinsightcallnoteNew setTransactionCurrencyId(EntityReference value)
	{
		setAttributeValue("transactioncurrencyid", value);
		return this;
	}

	/**
	 * Name of the transaction currency associated with the entity.
	 */
	@AttributeLogicalNameAttribute("transactioncurrencyidname")
	@AttributeSchemaNameAttribute("TransactionCurrencyIdName")
	public String getTransactionCurrencyIdName()
	{
		return (String)getAttributeValue("transactioncurrencyidname");
	}

	/**
	 * Name of the transaction currency associated with the entity.
	 */
	@AttributeLogicalNameAttribute("transactioncurrencyidname")
	@AttributeSchemaNameAttribute("TransactionCurrencyIdName")
	public WinsightcallnoteNew setTransactionCurrencyIdName(String value)
	{
		setAttributeValue("transactioncurrencyidname", value);
		return this;
	}

	/**
	 * Stages of a business process flow instance that have been traversed.
	 */
	@AttributeLogicalNameAttribute("traversedpath")
	@AttributeSchemaNameAttribute("TraversedPath")
	public String getTraversedPath()
	{
		// This is held as free text. No parsing or validation of its contents happens in this
		// class.
		return (String)getAttributeValue("traversedpath");
	}

	/**
	 * Stages of a business process flow instance that have been traversed.
	 */
	@AttributeLogicalNameAttribute("traversedpath")
	@AttributeSchemaNameAttribute("TraversedPath")
	public WinsightcallnoteNew setTraversedPath(String value)
	{
		setAttributeValue("traversedpath", value);
		return this;
	}

	/**
	 * Time zone code used for UTC conversion of the record.
	 */
	@AttributeLogicalNameAttribute("utcconversiontimezonecode")
	@AttributeSchemaNameAttribute("UTCConversionTimeZoneCode")
	public int getUTCConversionTimeZoneCode()
	{
		// Unboxing throws NullPointerException when the stored value is null. Check the column is
		// present before reading.
		return (Integer)getAttributeValue("utcconversiontimezonecode");
	}

	/**
	 * Time zone code used for UTC conversion of the record.
	 */
	@AttributeLogicalNameAttribute("utcconversiontimezonecode")
	@AttributeSchemaNameAttribute("UTCConversionTimeZoneCode")
	public WinsightcallnoteNew setUTCConversionTimeZoneCode(int value)
	{
		// The int is autoboxed, so this setter cannot store null.
		setAttributeValue("utcconversiontimezonecode", value);
		return this;
	}

	/**
	 * Version number of the activity.
	 */
	@AttributeLogicalNameAttribute("versionnumber")
	@AttributeSchemaNameAttribute("VersionNumber")
	public BigInteger getVersionNumber()
	{
		// This casts to BigInteger exactly. A stored Long throws ClassCastException rather than
		// being widened.
		return (BigInteger)getAttributeValue("versionnumber");
	}

	/**
	 * Version number of the activity.
	 */
	@AttributeLogicalNameAttribute("versionnumber")
	@AttributeSchemaNameAttribute("VersionNumber")
	public WinsightcallnoteNew setVersionNumber(BigInteger value)
	{
		// Null is stored as given. The value is not incremented or compared here.
		setAttributeValue("versionnumber", value);
		return this;
	}

}
