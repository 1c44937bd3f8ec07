// Stand-in for the Dynamics CRM mobile SDK (com.microsoft.xrm.sdk): the value of a currency
// attribute.
package com.microsoft.xrm.sdk;

import java.math.BigDecimal;

/** An amount in the record's currency. */
public class Money {

    private final BigDecimal mValue;

    public Money(BigDecimal value) {
        mValue = value;
    }

    public BigDecimal getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
