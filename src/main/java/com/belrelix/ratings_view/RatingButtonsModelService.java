/*
 * Sends an insight's actionable or inspirational mark through an insight DAO and passes each DAO
 * reply on to the registered DataLoaderCallback. The constructor gets two DAOs from the HL_API DAO
 * factory, one for each kind of mark, and registers this object as the listener on both. A mark
 * call goes out on its DAO, and the DAO later calls one of the four listener methods, which logs
 * the outcome and forwards it. setDataLoaderCallback must be called before any reply arrives,
 * because every listener method calls mDataLoaderCallback directly.
 */
package com.belrelix.ratings_view;

import android.app.Activity;
import android.util.Log;

import com.android.volley.VolleyError;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;

import org.json.JSONObject;

public class RatingButtonsModelService implements RatingButtonsModel,HlApiInsightDAO.InspirationalDAOListener,HlApiInsightDAO.ActionalbleDAOListener {
    private InsightDAO mInspirationalInsightDAO;
    private InsightDAO mActionableInsightDAO;
    private Activity mActivity;
    private DataLoaderCallback mDataLoaderCallback;



    /**
     * Each DAO gets only the listener for its own kind of mark, so actionable replies come back
     * through mActionableInsightDAO and inspirational replies through mInspirationalInsightDAO.
     */
    public RatingButtonsModelService(Activity activity){
        mActivity = activity;
        mActionableInsightDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API,activity).getInsightDAO();
        mActionableInsightDAO.setActionableListener(this);
        mInspirationalInsightDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API,activity).getInsightDAO();
        mInspirationalInsightDAO.setInspirationalListener(this);
    }

    @Override
    public void markInsightAsActionable(int insightId, boolean actionable) {
        mActionableInsightDAO.updateAsActionable(insightId,actionable);
    }

    @Override
    public void onActionalbleResponseSuccess(JSONObject response,InsightDAO mDao) {
        Log.e("ACTIONABLE",response.toString());
        mDataLoaderCallback.onMarkActionableSuccess(response);
    }

    @Override
    public void onActionableResponseError(VolleyError error,InsightDAO mDao) {
        Log.e("ACTIONABLE","ERROR");
        mDataLoaderCallback.onMarkActionableError(error);
    }

    @Override
    public void markInsightAsInspirational(int insightId, boolean inspirational) {
        mInspirationalInsightDAO.updateAsInspirational(insightId, inspirational);
    }

    @Override
    public void onInspirationalResponseSuccess(JSONObject response,InsightDAO mDao) {
        Log.e("INSPIRATIONAL",response.toString());
        mDataLoaderCallback.onMarkInspirationalSuccess(response);
    }

    @Override
    public void onInspirationalResponseError(VolleyError error,InsightDAO mDao) {
        Log.e("INSPIRATIONAL","ERROR");
        mDataLoaderCallback.onMarkInspirationalError(error);
    }

    @Override
    public void setDataLoaderCallback(DataLoaderCallback callback) {
        mDataLoaderCallback = callback;
    }
}
