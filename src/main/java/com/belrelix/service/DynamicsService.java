/*
 * Fetches the Dynamics configuration by loading a community through the HL_API community DAO and
 * passing that community's Dynamics configuration to the registered listener. The service also
 * acts as the user DAO's Dynamics listener and relays those callbacks unchanged. Both paths
 * therefore end at the same dynamicsServiceListener, which must be set before either one responds.
 */
package com.belrelix.service;

import android.content.Context;

import com.belrelix.dao.CommunityDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.UserDAO;
import com.belrelix.domain.Community;
import com.belrelix.domain.DynamicsConfiguration;

public class DynamicsService implements DynamicsConfigrationController, DynamicsConfigrationController.DynamicsServiceListener, CommunityDAO.CommunityDAOListener {
    private Context context;
    UserDAO userDAO;
    private DynamicsServiceListener dynamicsServiceListener;
    private CommunityDAO communityDao;

    public DynamicsService(Context context) {
        this.context = context;
        userDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getUserDAO();
        userDAO.setDynamicsListener(this);
    }

    @Override
    public void onDynamicsconfigFetchCompleted(DynamicsConfiguration dynamicsConfiguration, DynamicsConfigrationController controller) {
        dynamicsServiceListener.onDynamicsconfigFetchCompleted(dynamicsConfiguration, controller);
    }

    @Override
    public void onDynamicsconfigFetchError(String error, DynamicsConfigrationController controller) {
        dynamicsServiceListener.onDynamicsconfigFetchError(error, controller);
    }

    @Override
    public void setDynamicsServiceListener(DynamicsServiceListener listener) {
        this.dynamicsServiceListener = listener;
    }

    @Override
    public DynamicsConfiguration retrieveDynamicsConfigration() {
        // Every call creates the community DAO and binds it to this object. The result arrives
        // only through the listener, and the return value is always null.
        communityDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getCommunityDAO();
        communityDao.setCommunityDAOListener(this);
        communityDao.getCommunity(1, "Community");
        return null;
    }

    @Override
    public void onGetCommunityResponseSuccess(Community mCommunity) {
        DynamicsConfiguration configurationData = mCommunity.getDynamicsConfiguration();
        // Reports with this service as the controller, whereas the relayed user DAO callbacks pass
        // on the controller they were given.
        dynamicsServiceListener.onDynamicsconfigFetchCompleted(configurationData, this);

    }

    @Override
    public void onGetCommunityResponseError(String responseString) {
        dynamicsServiceListener.onDynamicsconfigFetchError(responseString, this);
    }
}
