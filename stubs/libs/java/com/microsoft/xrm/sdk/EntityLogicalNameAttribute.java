// Stand-in for the Dynamics CRM mobile SDK (com.microsoft.xrm.sdk): the annotation that gives
// the logical name of the CRM entity that a class maps.
package com.microsoft.xrm.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EntityLogicalNameAttribute {
    String value();
}
