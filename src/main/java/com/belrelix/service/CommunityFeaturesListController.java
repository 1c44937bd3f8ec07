/*
 * Declares two requests: fetching the features enabled for a community, and emailing an insight.
 * The listener reports only whether the email share succeeded, and requests are cancelled by their
 * tag.
 */
package com.belrelix.service;

import com.belrelix.domain.Insight;

public interface CommunityFeaturesListController {
	public void getAvailableCommunityFeaturesList(int communityId, String requestTag);
	public void cancelRequest(String requestTag) ;
	public void setShareInsightThroughMailListener(ShareInsightThroughMailListener listener);
	public void shareInsightThroughEMail(Insight mConsumedInsight, int to, String requestTag);

	interface ShareInsightThroughMailListener {
		public void onShareInsightThroughMailSuccess();
		public void onShareInsightThroughMailError();
	}
}
