/*
 * Typed wrapper over a Dynamics CRM opportunity record: each accessor reads or writes one
 * attribute by its logical name in the inherited attribute store, and each setter returns the same
 * instance so calls chain, such as setName(..).setEstimatedValue(..).
 */
package com.belrelix.crm.dynamics.models;

import com.microsoft.xrm.sdk.AttributeLogicalNameAttribute;
import com.microsoft.xrm.sdk.AttributeSchemaNameAttribute;
import com.microsoft.xrm.sdk.Entity;
import com.microsoft.xrm.sdk.EntityLogicalNameAttribute;
import com.microsoft.xrm.sdk.EntityReference;
import com.microsoft.xrm.sdk.Money;

/**
 * Dynamics CRM Java Class: Entity 'Opportunity'
 */
@EntityLogicalNameAttribute("opportunity")
public class Opportunity extends Entity {

	public final static String EntityLogicalName = "opportunity";

	public Opportunity() {
		// Passes the logical name up so the base entity is typed as an opportunity.
		super(Opportunity.EntityLogicalName);
	}

	/**
	 * Type a subject or descriptive name for the opportunity.
	 */
	@AttributeLogicalNameAttribute("name")
	@AttributeSchemaNameAttribute("Name")
	public String getName() {
		// Casts whatever is stored under "name"; a non-String value there would throw
		// ClassCastException.
		return (String)this.getAttributeValue("name");
	}

	@AttributeLogicalNameAttribute("name")
	@AttributeSchemaNameAttribute("Name")
	public Opportunity setName(String value) {
		this.setAttributeValue("name", value);
		return this;
	}

	/**
	 * Type the estimated revenue amount.
	 */
	@AttributeLogicalNameAttribute("estimatedvalue")
	@AttributeSchemaNameAttribute("EstimatedValue")
	public Opportunity setEstimatedValue(Money value) {
		this.setAttributeValue("estimatedvalue", value);
		// Returning this lets the next setter act on the same opportunity.
		return this;
	}

	/**
	 * Choose the account that the opportunity belongs to.
	 */
	@AttributeLogicalNameAttribute("parentaccountid")
	@AttributeSchemaNameAttribute("ParentAccountId")
	public Opportunity setParentAccountId(EntityReference value) {
		this.setAttributeValue("parentaccountid", value);
		return this;
	}
}
