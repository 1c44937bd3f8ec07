/*
 * Holds one process-wide selection of account, contact and opportunity ids and names, reached
 * through a lazily created static instance. populateDynamics copies all six values from an
 * Insight. clearDynamicsModel blanks them and drops the static reference, so the next getInstance
 * call builds a new object whose fields start null. Callers that kept the old reference still see
 * the blanked values.
 */
package com.belrelix.crm.dynamics;

import com.belrelix.domain.Insight;

import java.io.Serializable;

/**
 * Being static, mInstance is not serialized, so a deserialized copy is a separate object from the
 * shared instance.
 */
public class DynamicsModel implements Serializable {
    /**
     * The field is public, so code can replace or null it without going through getInstance.
     */
    public static DynamicsModel mInstance= null;
    public String SelectedAccountName;
    public String SelectedContactName;
    public String SelectedOpportunityName;
    public String SelectedAccountId;
    public String SelectedContactId;
    public String SelectedOpportunityId;

    public static DynamicsModel getInstance(){
        if(mInstance == null){
            mInstance = new DynamicsModel();
        }
        return mInstance;
    }

    /**
     * The fields become empty strings, not null, on the object being discarded.
     */
    public void clearDynamicsModel() {
        setSelectedContactId("");
        setSelectedOpportunityId("");
        setSelectedAccountId("");
        setSelectedAccountName("");
        setSelectedContactName("");
        setSelectedOpportunityName("");
        mInstance = null;
    }

    /**
     * Values are copied as the Insight's getters return them, nulls included; a null Insight
     * throws NullPointerException.
     */
    public void populateDynamics(Insight mInsight) {
        setSelectedAccountId(mInsight.getDynamicsAccountId());
        setSelectedContactId(mInsight.getDynamicsContactId());
        setSelectedOpportunityId(mInsight.getDynamicsOpportnunityId());

        setSelectedAccountName(mInsight.getDynamicsAccountName());
        setSelectedContactName(mInsight.getDynamicsContactName());
        setSelectedOpportunityName(mInsight.getDynamicsOpportnunityName());
    }

    public String getSelectedAccountName() {
        return SelectedAccountName;
    }

    public void setSelectedAccountName(String selectedAccountName) {
        SelectedAccountName = selectedAccountName;
    }

    public String getSelectedContactName() {
        return SelectedContactName;
    }

    public void setSelectedContactName(String selectedContactName) {
        SelectedContactName = selectedContactName;
    }

    public String getSelectedOpportunityName() {
        return SelectedOpportunityName;
    }

    public void setSelectedOpportunityName(String selectedOpportunityName) {
        SelectedOpportunityName = selectedOpportunityName;
    }

    public String getSelectedAccountId() {
        return SelectedAccountId;
    }

    public void setSelectedAccountId(String selectedAccountId) {
        SelectedAccountId = selectedAccountId;
    }

    public String getSelectedContactId() {
        return SelectedContactId;
    }

    public void setSelectedContactId(String selectedContactId) {
        SelectedContactId = selectedContactId;
    }

    public String getSelectedOpportunityId() {
        return SelectedOpportunityId;
    }

    public void setSelectedOpportunityId(String selectedOpportunityId) {
        SelectedOpportunityId = selectedOpportunityId;
    }
}
