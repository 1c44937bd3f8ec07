package com.belrelix.crm.dynamics.models;

import com.microsoft.xrm.sdk.AttributeLogicalNameAttribute;
import com.microsoft.xrm.sdk.AttributeSchemaNameAttribute;
import com.microsoft.xrm.sdk.Entity;
import com.microsoft.xrm.sdk.EntityLogicalNameAttribute;
import com.microsoft.xrm.sdk.EntityReference;

/**
 * Dynamics CRM Java Class: Entity 'Contact'
 */
@EntityLogicalNameAttribute("contact")
public class Contact extends Entity {

	public final static String EntityLogicalName = "contact";

	public Contact() {
		super(Contact.EntityLogicalName);
	}

	/**
	 * Creates a new contact instance; every setter returns it, so calls chain.
	 */
	public static Contact build() {
		return new Contact();
	}

	/**
	 * Type the contact's first name.
	 */
	@AttributeLogicalNameAttribute("firstname")
	@AttributeSchemaNameAttribute("FirstName")
	public String getFirstName() {
		return (String)this.getAttributeValue("firstname");
	}

	@AttributeLogicalNameAttribute("firstname")
	@AttributeSchemaNameAttribute("FirstName")
	public Contact setFirstName(String value) {
		this.setAttributeValue("firstname", value);
		return this;
	}

	/**
	 * Type the contact's last name.
	 */
	@AttributeLogicalNameAttribute("lastname")
	@AttributeSchemaNameAttribute("LastName")
	public String getLastName() {
		return (String)this.getAttributeValue("lastname");
	}

	@AttributeLogicalNameAttribute("lastname")
	@AttributeSchemaNameAttribute("LastName")
	public Contact setLastName(String value) {
		this.setAttributeValue("lastname", value);
		return this;
	}

	/**
	 * Type the job title of the contact.
	 */
	@AttributeLogicalNameAttribute("jobtitle")
	@AttributeSchemaNameAttribute("JobTitle")
	public Contact setJobTitle(String value) {
		this.setAttributeValue("jobtitle", value);
		return this;
	}

	/**
	 * Type the primary email address for the contact.
	 */
	@AttributeLogicalNameAttribute("emailaddress1")
	@AttributeSchemaNameAttribute("EMailAddress1")
	public Contact setEMailAddress1(String value) {
		this.setAttributeValue("emailaddress1", value);
		return this;
	}

	/**
	 * Select the parent account or parent contact for the contact.
	 */
	@AttributeLogicalNameAttribute("parentcustomerid")
	@AttributeSchemaNameAttribute("ParentCustomerId")
	public Contact setParentCustomerId(EntityReference value) {
		this.setAttributeValue("parentcustomerid", value);
		return this;
	}
}
