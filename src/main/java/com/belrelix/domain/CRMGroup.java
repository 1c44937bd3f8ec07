/*
 * Mutable holder of a group's id and name strings; both stay null until set, and the setters
 * accept any value.
 */
package com.belrelix.domain;

public class CRMGroup {
   private String groupId;
    private String groupName;

    public String getgroupId() {
        return this.groupId;
    }

    public void setgroupId(String groupId) {
        this.groupId = groupId;
    }
    public void setgroupName(String groupName){
        this.groupName= groupName;
    }
    public String getgroupName(){
        return this.groupName;
    }

}
