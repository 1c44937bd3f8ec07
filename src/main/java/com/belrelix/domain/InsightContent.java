/*
 * Declares independent string slots for an insight's body: a full text, context, key points and
 * next steps, a two-segment pair and a four-segment set. Each setter pairs with the getter of the
 * same name, and nothing here links one group to another.
 */
package com.belrelix.domain;

/**
 * Value type for the content of an Insight
 */
public interface InsightContent {

    public void setFullContent(String fullContent);

    public String getFullContent();

    public void setContext(String context);

    public String getContext();

    public void setKeyPoints(String keyPoints);

    public String getKeyPoints();

    public void setNextSteps(String nextSteps);

    public String getNextSteps();

    public void setFirstSeg(String firstSeg);

    public String getFirstSeg();

    public void setSecondSeg(String secondSeg);

    public String getSecondSeg();

    public void setFourFirstSeg(String fourSeg);

    public String getFourFirstSeg();

    public void setFourSecondSeg(String fourSeg);

    public String getFourSecondSeg();

    public void setFourThirdSeg(String fourSeg);

    public String getFourThirdSeg();

    public void setFourFourthSeg(String fourSeg);

    public String getFourFourthSeg();

}
