/*
 * Defines a rating model that sends an insight's actionable or inspirational mark by insight id,
 * and reports each result back through one registered callback as a success or a Volley error.
 */
package com.belrelix.ratings_view;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface RatingButtonsModel {

    public void markInsightAsActionable(int insightId, boolean actionable);

    public void markInsightAsInspirational(int insightId, boolean inspirational);

    void setDataLoaderCallback(DataLoaderCallback callback);

    public static interface DataLoaderCallback {
        void onMarkActionableSuccess(JSONObject response);
        void onMarkActionableError(VolleyError error);

        void onMarkInspirationalSuccess(JSONObject response);
        void onMarkInspirationalError(VolleyError error);
    }
}
