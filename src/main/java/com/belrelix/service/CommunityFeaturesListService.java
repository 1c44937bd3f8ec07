/*
 * Turns the feature list fetched for a community into persisted availability flags in UserConfig
 * and SystemConfig, and separately sends an insight by email through an insight DAO. The
 * constructor creates the community DAO and wires it to this object, whereas each share call
 * creates its own insight DAO. A feature fetch passes nothing to a listener; its only outcome is
 * the stored flags.
 */
package com.belrelix.service;

import android.content.Context;
import android.util.Log;

import com.belrelix.dao.CommunityDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.CommunityFeatures;
import com.belrelix.domain.Insight;
import com.belrelix.domain.ServerAccessInfo;

import java.util.List;

public class CommunityFeaturesListService implements CommunityFeaturesListController, CommunityDAO.CommunityFeaturesDAOListener, HlApiInsightDAO.ShareInsightThroughMailDAOListener {
    private CommunityDAO communityDao;
    private Context mContext;
    private InsightDAO insightDAO;
    private ShareInsightThroughMailListener mShareInsightThroughMailListener;

    public CommunityFeaturesListService(Context context) {
        mContext = context;
        communityDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getCommunityDAO();
        communityDao.setCommunityFeaturesDAOListener(this);
    }

    @Override
    public void getAvailableCommunityFeaturesList(int communityId, String requestTag) {
        communityDao.getCommunityFeatures(communityId, requestTag);
    }

    @Override
    public void onCommunityFeaturesDAOFetchSuccess(List<CommunityFeatures> mFeatureList) {
        // Each feature name is compared with every known name by exact, case-sensitive equals, and
        // names not listed here are only logged. A successful fetch only ever turns flags on, so a
        // feature missing from the list keeps whatever value was stored earlier.
        for (CommunityFeatures mFeature : mFeatureList) {
            Log.e("FEATURE", mFeature.getFeatureName());
            if (mFeature.getFeatureName().equals("Dynamics Integration")) {
                // Dynamics is marked available only when both the client id and the CRM URL are
                // already stored; otherwise its flag is left unchanged.
                if (UserConfig.getDynamicsclientid("client_id", mContext) != null && UserConfig.getDynamicsCrmUrl("Crm_URL", mContext) != null) {
                    UserConfig.setAvaiablityDynamicsFeature(mContext, true);
                }
            }
            if (mFeature.getFeatureName().equals("Salesforce Integration")) {
                UserConfig.setAvaiablitySalesforceFeature(mContext, true);
            }
            if (mFeature.getFeatureName().equals("Email Me")) {
                UserConfig.setAvaiablityEmailMeFeature(mContext, true);
            }
            if (mFeature.getFeatureName().equals("Custom Templates")) {
                UserConfig.setAvaiablityCustomTemplateFeature(mContext, true);
            }
            if (mFeature.getFeatureName().equals("ProfessionalPlus")) {
                // ProfessionalPlus sets the stored server access privilege to PLUS instead of
                // setting a boolean flag.
                SystemConfig.setPremiumUser(mContext, ServerAccessInfo.ServerAccessPrivilege.PLUS);
            }
            if (mFeature.getFeatureName().equals("Pin Security")) {
                UserConfig.setPinLoginFeature(mContext, true);
            }
        }
    }

    @Override
    public void onCommunityFeaturesDAOFetchError(String responseString) {
        // A failed fetch clears only the Email Me and Custom Templates flags; every other flag
        // keeps its stored value.
        UserConfig.setAvaiablityEmailMeFeature(mContext, false);
        UserConfig.setAvaiablityCustomTemplateFeature(mContext, false);
    }

    @Override
    public void cancelRequest(String requestTage) {
        communityDao.cancelRequest(requestTage);
    }

    @Override
    public void setShareInsightThroughMailListener(ShareInsightThroughMailListener listener) {
        mShareInsightThroughMailListener = listener;
    }

    @Override
    public void shareInsightThroughEMail(Insight mConsumedInsight, int to, String requestTag) {
        // A new insight DAO is obtained and this object is registered as its listener before the
        // send. The mail result therefore comes back here and is relayed to the listener from
        // setShareInsightThroughMailListener, which must be set beforehand.
        insightDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getInsightDAO();
        insightDAO.setShareInsightThroughMailListener(this);
        insightDAO.shareInsightThroughMail(mConsumedInsight, to, requestTag);
    }

    @Override
    public void onShareInsightThroughMailDAOSuccess() {
        mShareInsightThroughMailListener.onShareInsightThroughMailSuccess();
    }

    @Override
    public void onShareInsightThroughMailDAOError() {
        mShareInsightThroughMailListener.onShareInsightThroughMailError();
    }
}
