package com.belrelix.domain;

import java.io.Serializable;

/**
 * An interface for a Tag object.
 * 
 */
public interface Tag extends Serializable {

    /**
     * Gets the tag's ID
     * 
     * @return The tag's ID.
     */
    public int getId();

    /**
     * Gets the text.
     * 
     * @return The tag's text.
     */
    public String getText();
}
