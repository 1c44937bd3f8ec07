// Stand-in for the Dynamics CRM mobile SDK (com.microsoft.xrm.sdk): the annotation that gives
// the schema name of the attribute that an accessor reads or writes.
package com.microsoft.xrm.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AttributeSchemaNameAttribute {
    String value();
}
