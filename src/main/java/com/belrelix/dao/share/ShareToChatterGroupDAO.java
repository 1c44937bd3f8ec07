/*
 * Contract for posting an insight to a chat group chosen by id: sharetoChatterGroup takes the
 * insight's fields plus the group's id and name, and the outcome arrives on the listener set
 * through setShareToGroupDAOListener.
 */
package com.belrelix.dao.share;

import com.belrelix.domain.Categories;
import com.belrelix.domain.Tag;

import java.util.List;

public interface ShareToChatterGroupDAO {

    void sharetoChatterGroup(String InsightName, String Link, String Author, String Date, String Description, List<Categories> Categories, List<Tag> Tags, int InsightId,String GroupId,String GroupName);


    void setShareToGroupDAOListener(ShareToGroupDAOListener listener);

    interface ShareToGroupDAOListener {
        void onShareToGroupDAOFetchSuccess(String Status);

        void onShareToGroupDAOFetchError(String Error);
    }

}
