package com.belrelix.service;

import com.belrelix.domain.Insight;

/**
 * This interface manages the publishing of text and other media of an
 * insight in the application.
 *
 */
public interface PublishInsightController {

    /**
     * This method is used to set video parameters which we want to set during publish insight
     * @param rotation
     * @param flip 
     */
    void setVideoParams(int rotation, boolean flip);

    /**
     * This method is used to publish an insight, all publishing operations must
     * be processed in this method.
     *
     * @param insight The Insight to be published.
     */
    void publishInsight(Insight insight);
}
