// Stand-in for the Dynamics CRM mobile SDK (com.microsoft.xrm.sdk): a CRM record, with its
// entity's logical name, its id and its attribute values by attribute logical name.
package com.microsoft.xrm.sdk;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** A record of one entity; early-bound classes extend it and keep their fields as attributes. */
public class Entity {

    private final String mLogicalName;
    private UUID mId;
    private final Map<String, Object> mAttributes = new LinkedHashMap<>();

    public Entity(String logicalName) {
        mLogicalName = logicalName;
    }

    public String getLogicalName() {
        return mLogicalName;
    }

    /** The record's id, or null while the record is not stored yet. */
    public UUID getId() {
        return mId;
    }

    public void setId(UUID id) {
        mId = id;
    }

    /** The attribute values by logical name, in the order they were first set. */
    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    /** The value of the attribute, or null when it is not set. */
    public Object getAttributeValue(String name) {
        return mAttributes.get(name);
    }

    public void setAttributeValue(String name, Object value) {
        mAttributes.put(name, value);
    }

    /** Whether the attribute is set (a query only returns the attributes that have a value). */
    public boolean contains(String name) {
        return mAttributes.containsKey(name);
    }

    public Object get(String name) {
        return mAttributes.get(name);
    }

    /** A reference to this record, to set as another record's lookup attribute. */
    public EntityReference toEntityReference() {
        return new EntityReference(mLogicalName, mId);
    }
}
