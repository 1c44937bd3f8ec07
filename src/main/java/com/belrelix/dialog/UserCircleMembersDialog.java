/*
 * Shows the members of a circle in a paged list, built on BaseUserListDialog. onCreateView reads
 * the circle id from the "circle_id" argument and lets saved state replace it. It then creates a
 * paging model for that circle, sets up the views, controller and model callbacks, and starts the
 * first load. The nested model asks the circle DAO for each page of member previews, and the DAO's
 * success or error callbacks are sent on to BasePaginationModel's page handlers, while cancel
 * drops an open request by its tag.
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

import com.belrelix.dao.CircleDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.domain.Page;
import com.belrelix.domain.Pagination;
import com.belrelix.domain.UserPreview;
import com.belrelix.model.BasePaginationModel;
import com.belrelix.winsight.R;

public class UserCircleMembersDialog extends BaseUserListDialog {

    /**
     * Stays 0 if the dialog is created without arguments and without saved state.
     */
    private int circleId;

    public UserCircleMembersDialog() {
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
            this.circleId = extras.getInt("circle_id");
        }

        ButterKnife.bind(this, view);

        if(savedInstanceState!= null){
            // When the saved state lacks "circle_id", the default keeps the id already taken from
            // the arguments.
            this.circleId = savedInstanceState.getInt("circle_id", this.circleId);
        }

        // The model is built from circleId, so it is created only after both id lookups, and
        // before the other setup steps and loadModelData.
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
        setTitle("Members of your circle");
    }

    @Override
    protected int getPerPageItemCount() {
        return UserCircleMembersPaginationModel.USERS_PER_PAGE_ITEM_NUMBER;
    }

    @Override
    protected void initModel() {
        this.model = new UserCircleMembersPaginationModel(getActivity(), this.circleId);
    }

    private static class UserCircleMembersPaginationModel extends BasePaginationModel<UserPreview>
            implements CircleDAO.GetCircleMembersPageDAOListener {
        /**
         * Used by initPagination as the size of each page and returned by the dialog's
         * getPerPageItemCount.
         */
        public static int USERS_PER_PAGE_ITEM_NUMBER = 20;
        protected CircleDAO circleDao;
        private int circleId;
        private Context context;

        public UserCircleMembersPaginationModel(Context context, int circleId) {
            super();
            this.context = context;
            this.circleId = circleId;
        }

        /**
         * Cancelling first means a member request that is still pending cannot complete after the
         * new remote load has started.
         */
        @Override public void loadData() {
            cancel();
            loadRemoteData();
        }

        @Override protected void initPagination() {
            mPagination = new Pagination(USERS_PER_PAGE_ITEM_NUMBER);
        }

        /**
         * A new DAO is fetched from the factory each time and gets this model as its listener
         * before the request goes out, so the response comes back through the callbacks below.
         */
        @Override public void getPage(int page, boolean fromCache) {
            circleDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API,context).getCircleDAO();
            circleDao.setCircleMembersPageDAOListener(this);
            // fromCache is passed inverted as the DAO's second argument, and the page size comes
            // from the base model's getPerPageItemCount.
            circleDao.getCircleMembersPreviewPage(this.circleId, !fromCache, page, getPerPageItemCount());
        }

        /**
         * callerDAO is not used; the page and its cache flag go directly to the base model's
         * success handler.
         */
        @Override public void onGetCircleMembersPageResponseSuccess(Page<UserPreview> page, boolean fromCache, CircleDAO callerDAO) {
            onGetPageResponseSuccess(page,fromCache);
        }

        @Override public void onGetCircleMembersPageResponseError(String error, CircleDAO callerDAO) {
            onGetPageResponseError(error);
        }

        /**
         * circleDao is set only by getPage, so before any page request there is nothing to cancel;
         * "CircleMemberPage" names the request kind for the DAO.
         */
        @Override public void cancel() {
            if(circleDao!=null)
                circleDao.cancelRequest("CircleMemberPage");
        }
    }

}
