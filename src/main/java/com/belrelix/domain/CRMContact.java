/*
 * Mutable holder of a contact's id and name strings; both stay null until set, and neither setter
 * checks its input.
 */
package com.belrelix.domain;

public class CRMContact {
    private String Contactid;
    private String Contactname;

    public String getContactid() {
        return Contactid;
    }

    public void setContactid(String Contactid) {
        this.Contactid = Contactid;
    }

    public String getContactname() {
        return Contactname;
    }

    public void setContactname(String Contactname) {
        this.Contactname = Contactname;
    }


}
