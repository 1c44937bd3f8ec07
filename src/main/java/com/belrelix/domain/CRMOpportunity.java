/*
 * Mutable holder pairing an opportunity's id with its name; both are plain strings that stay null
 * until their setters run, and no input is checked.
 */
package com.belrelix.domain;

public class CRMOpportunity {
    private String Opportunityid;


    private String Opportunityname;

    public String getOpportunityid() {
        return Opportunityid;
    }

    public void setOpportunityid(String Opportunityid) {
        this.Opportunityid = Opportunityid;
    }

    public String getOpportunityname() {
        return Opportunityname;
    }

    public void setOpportunityname(String Opportunityname) {
        this.Opportunityname = Opportunityname;
    }


}
