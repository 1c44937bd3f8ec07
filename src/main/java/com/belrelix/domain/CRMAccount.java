package com.belrelix.domain;

/**
 * Plain holder of a CRM account id and name; setters store any value, including null, unchanged.
 */
public class CRMAccount {
    private String Accountid;

    private String Accountname;

    public String getAccountid() {
        return Accountid;
    }

    public void setAccountid(String Accountid) {
        this.Accountid = Accountid;
    }

    public String getAccountname() {
        return Accountname;
    }

    public void setAccountname(String Accountname) {
        this.Accountname = Accountname;
    }
}
