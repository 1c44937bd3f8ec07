/*
 * Holds one shared selection of a CRM account, contact, opportunity and chatter group, as ids and
 * display names, which callers reach through getInstance() and read or write through the getters,
 * setters or the public fields directly. populateSalesforce copies all eight values from an
 * Insight in one step. clearSalesforceModel blanks the values and drops the shared instance, so
 * the next getInstance() call builds a fresh object.
 */
package com.belrelix.crm.salesforce;

import com.belrelix.domain.Insight;

public class SalesforceModel {

    // Stores which account,contact,opportunity is selected
    public String SelectedAccountId;
    public String SelectedContactId;
    public String SelectedAccountName;
    public String SelectedContactName;
    /**
     * Shared instance handed out by getInstance(). It is null before the first call and is set
     * back to null by clearSalesforceModel.
     */
    public static SalesforceModel mInstance;
    public String SelectedOpportunityId;
    public String SelectedOpportunityName;
    public String SelectedGroupId;
    public String SelectedGroupName;


    public String getSelectedGroupId() {
        return SelectedGroupId;
    }

    public void setSelectedGroupId(String selectedGroupId) {
        SelectedGroupId = selectedGroupId;
    }

    public String getSelectedGroupName() {
        return SelectedGroupName;
    }

    public void setSelectedGroupName(String selectedGroupName) {
        SelectedGroupName = selectedGroupName;
    }


    public String getSelectedAccountId() {
        return SelectedAccountId;
    }

    public void setSelectedAccountId(String selectedAccountId) {
        SelectedAccountId = selectedAccountId;
    }

    public String getSelectedAccountName() {
        return SelectedAccountName;
    }

    public void setSelectedAccountName(String selectedAccountName) {
        SelectedAccountName = selectedAccountName;
    }

    public String getSelectedContactId() {
        return SelectedContactId;
    }

    public void setSelectedContactId(String selectedContactId) {
        SelectedContactId = selectedContactId;
    }

    public String getSelectedContactName() {
        return SelectedContactName;
    }

    public void setSelectedContactName(String selectedContactName) {
        SelectedContactName = selectedContactName;
    }

    public String getSelectedOpportunityId() {
        return SelectedOpportunityId;
    }

    public void setSelectedOpportunityId(String selectedOpportunityId) {
        SelectedOpportunityId = selectedOpportunityId;
    }

    public String getSelectedOpportunityName() {
        return SelectedOpportunityName;
    }

    public void setSelectedOpportunityName(String selectedOpportunityName) {
        SelectedOpportunityName = selectedOpportunityName;
    }

    /**
     * Sets every field of this object to the empty string rather than null, then releases the
     * shared instance. A caller still holding this object sees "" afterwards, but a later
     * getInstance() returns a new object whose fields start as null, not "".
     */
    public void clearSalesforceModel() {


        setSelectedContactId("");
        setSelectedOpportunityId("");
        setSelectedAccountId("");
        setSelectedAccountName("");
        setSelectedContactName("");

        setSelectedOpportunityName("");
        setSelectedGroupName("");
        setSelectedGroupId("");

        mInstance = null;
    }

    /**
     * Overwrites all eight fields from the given Insight, so any earlier selection is fully
     * replaced. mInsight must be non-null. A field becomes null wherever the matching Insight
     * getter returns null.
     */
    public void populateSalesforce(Insight mInsight) {

        setSelectedAccountId(mInsight.getSalesforceAccountId());
        setSelectedContactId(mInsight.getDynamicsContactId());
        setSelectedOpportunityId(mInsight.getDynamicsOpportnunityId());

        setSelectedAccountName(mInsight.getSalesforceAccountName());
        setSelectedContactName(mInsight.getSalesforceContactName());
        setSelectedOpportunityName(mInsight.getSalesforceOpportnunityName());
        setSelectedGroupId(mInsight.getSalesforceChatterGroupId());
        setSelectedGroupName(mInsight.getSalesforceChatterGroupName());
    }

    /**
     * Creates the instance lazily on the first call, and again after clearSalesforceModel has
     * released it. Otherwise it returns the same object every time.
     */
    public static SalesforceModel getInstance() {

        if (mInstance == null) {
            mInstance = new SalesforceModel();
            return mInstance;
        } else {
            return mInstance;
        }
    }
}
