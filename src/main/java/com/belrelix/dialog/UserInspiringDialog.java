/*
 * Lists the users who gave an insight inspiring votes, one page at a time, inside the list dialog
 * of BaseUserListDialog. onCreateView gets the insight id from the "insight_id" argument, replaces
 * it with the saved value when the saved state holds that key, and then creates the paging model.
 * After that it sets up the views, controller and model callbacks and starts loading. The nested
 * model requests pages from the insight DAO, and the DAO's success or error callbacks go to
 * BasePaginationModel's shared handlers, while cancel drops an open request by tag.
 */
package com.belrelix.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Page;
import com.belrelix.domain.Pagination;
import com.belrelix.domain.UserPreview;
import com.belrelix.model.BasePaginationModel;
import com.belrelix.winsight.R;

public class UserInspiringDialog extends BaseUserListDialog {

    /**
     * Remains 0 when no arguments and no saved id are present.
     */
    private int insightId;

    public UserInspiringDialog() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_user_list,container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        //Setting up the dialog transparent window
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Bundle extras = this.getArguments();
        if(extras!= null){
            this.insightId = extras.getInt("insight_id");
        }

        ButterKnife.bind(this, view);

        // The containsKey check keeps the argument value when the saved state has no id, instead
        // of replacing it with getInt's 0 default.
        if(savedInstanceState!= null && savedInstanceState.containsKey("insight_id")){
            this.insightId = savedInstanceState.getInt("insight_id");
        }

        // initModel captures insightId, so it runs after both lookups, and the model is in place
        // before the remaining setup and the first load.
        initModel();
        initViews();
        initController();
        initModelCallbacks();

        loadModelData();
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("Inspiring Votes");
    }

    @Override
    protected int getPerPageItemCount() {
        return InspiringUsersPaginationModel.USERS_PER_PAGE_ITEM_NUMBER;
    }

    @Override
    protected void initModel() {
        this.model = new InspiringUsersPaginationModel(getActivity(), this.insightId);
    }


    private static class InspiringUsersPaginationModel extends BasePaginationModel<UserPreview>
            implements InsightDAO.GetInspiringUsersPageDAOListener {
        /**
         * Page size for the Pagination created in initPagination; getPerPageItemCount on the
         * dialog returns the same value.
         */
        public static int USERS_PER_PAGE_ITEM_NUMBER = 20;
        protected InsightDAO insightDao;
        private int insightId;
        private Context context;

        /**
         * Drops any pending inspiring-users request before starting a fresh remote load, so an
         * earlier response cannot arrive after it.
         */
        @Override public void loadData() {
            cancel();
            loadRemoteData();
        }

        public InspiringUsersPaginationModel(Context context, int insightId) {
            super();
            this.context = context;
            this.insightId = insightId;
        }

        @Override protected void initPagination() {
            mPagination = new Pagination(USERS_PER_PAGE_ITEM_NUMBER);
        }

        /**
         * The factory supplies a DAO on each call, and the model registers as its listener first,
         * so the result returns through the two callbacks below.
         */
        @Override public void getPage(int page, boolean fromCache) {
            insightDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API,context).getInsightDAO();
            insightDao.setInspiringUsersPageDAOListener(this);
            // The DAO gets the negation of fromCache as its second argument and the base model's
            // getPerPageItemCount as the page size.
            insightDao.getInspiringUsersPage(insightId, !fromCache, page, getPerPageItemCount());
        }

        /**
         * Before the first getPage, insightDao is null and nothing is cancelled; the tag
         * identifies the request kind for the DAO.
         */
        @Override public void cancel() {
            if(insightDao!=null)
                insightDao.cancelRequest("InspiringUsersPage");
        }

        /**
         * Both callbacks ignore callerDAO and hand the page or the error text to the base model's
         * handlers.
         */
        @Override public void onGetInspiringUsersPagePageResponseSuccess(Page<UserPreview> page, boolean fromCache, InsightDAO callerDAO) {
            onGetPageResponseSuccess(page,fromCache);
        }

        @Override public void onGetInspiringUsersPagePageResponseError(String error, InsightDAO callerDAO) {
            onGetPageResponseError(error);
        }
    }

}
