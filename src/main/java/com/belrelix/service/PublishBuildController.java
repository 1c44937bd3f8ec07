package com.belrelix.service;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Adds a build to an insight. The outcome goes to PublishBuildListener instead of being returned.
 */
public interface PublishBuildController {

	/**
	 * This method is used to publish a build
	 * @param insightId id of the insight
	 * @param param build parameters
	 */
	void publishBuild (int insightId, String[]param);
	
	void setpublishBuildListener(PublishBuildListener listener);
	
	
	public interface PublishBuildListener
	{
		/**
		 * This callback is returned on initial build success
		 * @param jsonObj
		 */
		void onPublishBuildSuccess (JSONObject jsonObj);
		/**
		 * This callback is returned on initial build error
		 * @param error
		 */
		void onPublishBuildError (VolleyError error);
		
		
	}
}
