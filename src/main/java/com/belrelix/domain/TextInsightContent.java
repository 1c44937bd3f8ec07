package com.belrelix.domain;

/**
 * An interface for an object that can manage text InsightContent.
 * 
 */
public interface TextInsightContent extends InsightContent {

}
