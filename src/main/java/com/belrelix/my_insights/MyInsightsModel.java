package com.belrelix.my_insights;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Pagination;
import com.belrelix.model.BaseMultiPageInsightPaginationModel;

public class MyInsightsModel extends BaseMultiPageInsightPaginationModel
{
  private int mUserID;

  private Context mContext;

  private InsightDAO.Criteria mCriteria;

  /**
   * A page size of 8 is used both for Pagination and for the per-page count sent to the DAO.
   */
  public static final int PAGE_ITEM_NUMBER = 8;

  public MyInsightsModel(Context context,InsightDAO.Criteria criteria){
    super();
    mContext = context;
    mCriteria = criteria;
  }

  @Override
  protected void initPagination() {
    mPagination = new Pagination(PAGE_ITEM_NUMBER);
  }

  /**
   * getPage function requests the current user's insight page for
   * the criteria this model was created with
   * @param pageIndex
   * @param fromCache
   */
  @Override
  public void getPage(int pageIndex,boolean fromCache){
    String requestTag;
    // Any criteria other than these three sends no request, so no page arrives.
    switch (mCriteria){
      case CURRENT_USER_RECENT_LIST:
          requestTag = "CurrentUserRecentList";
          getCurrentUserInsightList(pageIndex,fromCache,requestTag);
        break;
      case CURRENT_USER_VALUABLE_LIST:
          requestTag = "CurrentUserValuableList";
          getCurrentUserInsightList(pageIndex,fromCache,requestTag);
        break;
      case CURRENT_USER_BUILD_LIST:
          requestTag = "CurrentUserBuildList";
          getCurrentUserInsightList(pageIndex,fromCache,requestTag);
        break;
    }
  }
  /**
   * Function will initiate an API request for the current Users
   * Insight Pagination List
   * @param pageIndex
   * @param fromCache
   * @param requestTag
   */
  private void getCurrentUserInsightList(int pageIndex,boolean fromCache,String requestTag){
    // The DAO is obtained anew for each request, and this model is registered as its listener
    // before the request so the page result comes back here.
    mInsightDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API,mContext).getInsightDAO();
    mInsightDao.setGetInsightPageDAOListener(this);
    // The DAO receives the inverse of fromCache.
    mInsightDao.getMyInsightInsightPage(mCriteria,!fromCache, pageIndex, getPerPageItemCount());
  }

}
