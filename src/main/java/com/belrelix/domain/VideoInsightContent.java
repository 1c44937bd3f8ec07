package com.belrelix.domain;

/**
 * An interface for an object that can manage video InsightContent.
 * 
 */
public interface VideoInsightContent extends InsightContent {

}
