/*
 * Declares how a community and its feature list are fetched by communityId, each answered through
 * a listener registered by its setter. Failures arrive as plain strings rather than Volley errors,
 * and calls are cancelled by tag through cancelRequest.
 */
package com.belrelix.dao;

import com.belrelix.domain.Community;
import com.belrelix.domain.CommunityFeatures;

import java.util.List;

public interface CommunityDAO {
    public interface CommunityDAOListener{
        void onGetCommunityResponseSuccess(Community community);
        void onGetCommunityResponseError(String error);
    }
    void getCommunity(int communityId, String requestTag);
    void setCommunityDAOListener(CommunityDAOListener communityDAOListener);
    void cancelRequest(String requestTag);

    interface CommunityFeaturesDAOListener{
        void onCommunityFeaturesDAOFetchSuccess(List<CommunityFeatures> features);
        void onCommunityFeaturesDAOFetchError(String errorMessage);
    }
    void getCommunityFeatures(int communityId, String requestTag);
    void setCommunityFeaturesDAOListener(CommunityFeaturesDAOListener communityFeaturesDAOListener);
}
