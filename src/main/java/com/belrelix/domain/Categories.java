/*
 * Serializable, read-only view of a category's numeric id and name.
 */
package com.belrelix.domain;

import java.io.Serializable;

public interface Categories extends Serializable{

    public int getId();

    public String getName();
}
