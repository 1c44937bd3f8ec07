package com.belrelix.service;

import android.content.Context;

import com.android.volley.VolleyError;
import com.belrelix.dao.BuildsDAO;
import com.belrelix.dao.DAOFactory;

import org.json.JSONObject;

/**
 * This class is used to add text/image/video build to a published insight
 *
 */

public class PublishBuildService implements PublishBuildController, BuildsDAO.AddBuildsDAOListener {

	private BuildsDAO buildsDAO ;
	private PublishBuildListener mPublishBuildListener;
	/**
	 * Constructor
	 * @param context
	 */
	public PublishBuildService(Context context) {
		// The DAO is created once per service, with this service as its add-build listener, so
		// every publishBuild on this instance reports back here.
		buildsDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getBuildsDAO();
		 buildsDAO.setAddBuildDAOListener(this);
	}

	@Override
	public void onAddBuildResponseSuccess(JSONObject jsonObject) {
		// setpublishBuildListener must be called before publishBuild, because both callbacks use
		// the listener without a null check.
		mPublishBuildListener.onPublishBuildSuccess(jsonObject);
	}

	@Override
	public void onAddBuildResponseError(VolleyError error) {
		mPublishBuildListener.onPublishBuildError(error);
	}

	/**
	 * This method is used to publish a build
	 * @param insightId id of the insight
	 * @param params build parameters
	 */
	@Override
	public void publishBuild(int insightId, String[] params) {
		// Asynchronous: the outcome arrives in onAddBuildResponseSuccess or
		// onAddBuildResponseError.
		buildsDAO.addBuild(insightId, params);
	}

	@Override
	public void setpublishBuildListener(PublishBuildListener listener) {
		this.mPublishBuildListener = listener;
	}

}
