// Stand-in for the Dynamics CRM mobile SDK (com.microsoft.xrm.sdk): the value of an option set
// (choice) attribute.
package com.microsoft.xrm.sdk;

/** The number of the chosen option. */
public class OptionSetValue {

    private final int mValue;

    public OptionSetValue(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
