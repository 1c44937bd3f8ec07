/*
 * Contract for fetching chatter groups asynchronously, delivering the group list or an error
 * string to the listener registered beforehand.
 */
package com.belrelix.dao.share;

import com.belrelix.domain.CRMGroup;

import java.util.List;

public interface ChatterShareDAO {

    void getChatterGroups();

    void setChattersShareDAOListener(ChattersShareDAOListener chattersShareDAOListener);

    interface ChattersShareDAOListener {
        void onChatterShareDAOFetchSuccess(List<CRMGroup> data);

        void onChatterShareDAOFetchError(String error);
    }
}
