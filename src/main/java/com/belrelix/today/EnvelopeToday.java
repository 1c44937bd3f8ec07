package com.belrelix.today;

/**
 * Bus event posted after a fresh first-page load or any fetch error.
 */
public class EnvelopeToday {

    //An error occurred while fetching
    public boolean error;

}
