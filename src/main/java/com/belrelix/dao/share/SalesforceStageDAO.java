/*
 * Contract for fetching CRM stages: getStage starts a fetch, and the stage list or an error
 * message arrives on the listener set through setStageShareDAOListener.
 */
package com.belrelix.dao.share;

import com.belrelix.domain.CRMStage;

import java.util.List;

public interface SalesforceStageDAO {

    void getStage();

    interface StageShareDAOListener {
        void onStageShareDAOFetchSuccess(List<CRMStage> stages);

        void onStageShareDAOFetchError(String error);
    }


    void setStageShareDAOListener(StageShareDAOListener  listener);

}
