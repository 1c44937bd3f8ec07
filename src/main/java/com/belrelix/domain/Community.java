/*
 * Contract for a community with an id, name, selection flag, privacy policy, Salesforce and
 * Dynamics configurations, attached circles, and users who may be home members or moderators.
 */
package com.belrelix.domain;

import java.util.List;

public interface Community  {

    int getId();

    void setId(int id);

    String getName();

    void setName(String name);

    boolean isSelection();

    void setSelectionFlag(boolean selectionFlag);

    PrivacyPolicy getPrivacyPolicy();

    void setPrivacyPolicy(PrivacyPolicy privacyPolicy);

    SalesforceConfiguration getSalesforceConfiguration();

    void setSalesforceConfiguration(SalesforceConfiguration salesforceConfiguration);

    DynamicsConfiguration getDynamicsConfiguration();

    void setDynamicsConfiguration(DynamicsConfiguration dynamicsConfiguration);

    List<Circle> getCircles();

    /**
     * ConcreteCircle.addCommunity calls this after adding the community to its own list, so a
     * callback from here into that method stops there.
     */
    void addCircle(Circle circle);

    boolean addUser(User user, boolean atHome, boolean isModerator);

    List<User> getAllUsers();

    List<User> getModerators();

}
