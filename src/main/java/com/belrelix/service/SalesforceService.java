/*
 * Fetches the Salesforce configuration from community 1 and passes it to a registered
 * SalesforceServiceListener. retrieveSalesforceConfigration starts an asynchronous community
 * request, and the community callbacks forward either the configuration or the error text with
 * this as the controller. The class is also registered on the user DAO as its Salesforce listener,
 * and those callbacks forward unchanged to the same listener. The listener must be set before any
 * result arrives, because none of the forwarding methods checks it for null.
 */
package com.belrelix.service;

import android.content.Context;

import com.belrelix.dao.CommunityDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.UserDAO;
import com.belrelix.domain.Community;
import com.belrelix.domain.SalesforceConfiguration;
import com.belrelix.domain.SalesforceConfigurationController;

public class SalesforceService implements SalesforceConfigurationController,SalesforceConfigurationController.SalesforceServiceListener  ,CommunityDAO.CommunityDAOListener{
	UserDAO userDAO;
	private SalesforceServiceListener salesforceServiceListener;
	private CommunityDAO communityDao;
	private Context context;
	

	/**
	 * Constructor 
	 * @param context
	 */
	public SalesforceService (Context context) {
		this.context = context;
		// The DAO is fetched and registered at construction, so user-DAO Salesforce callbacks
		// reach this instance from the start.
		userDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getUserDAO();
		userDAO.setSalesforceListener(this);
	}
	
	
	/* (non-Javadoc)
	 * @see com.belrelix.dao.CommunityDAO.CommunityDAOListener#onGetCommunityResponseSuccess(com.belrelix.domain.Community)
	 */
	@Override
	public void onGetCommunityResponseSuccess(Community community) {
		SalesforceConfiguration salesforceConfiguration = community.getSalesforceConfiguration();
		// The configuration is taken from the fetched community and passed on with this service as
		// the controller.
		salesforceServiceListener.onSalesforceconfigFetchCompleted(salesforceConfiguration, this);
	}

	/* (non-Javadoc)
	 * @see com.belrelix.dao.CommunityDAO.CommunityDAOListener#onGetCommunityResponseError(java.lang.String)
	 */
	@Override
	public void onGetCommunityResponseError(String error) {
		salesforceServiceListener.onSalesforceconfigFetchError(error, this);
	}

	@Override
	public void setSalesforceServiceListener(SalesforceServiceListener listener) {
	   this.salesforceServiceListener = listener;		
	}

	@Override
	public SalesforceConfiguration retrieveSalesforceConfigration() {
		communityDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getCommunityDAO();
		communityDao.setCommunityDAOListener(this);
		communityDao.getCommunity(1, "Community");
		// The value is always null, and the configuration arrives only through the listener.
		return null;
	}

	@Override
	public void onSalesforceconfigFetchCompleted(SalesforceConfiguration salesforceObject,	SalesforceConfigurationController obj) {
		
		// The given controller is passed through, not this, so the listener sees whichever
		// controller sent the result.
		this.salesforceServiceListener.onSalesforceconfigFetchCompleted(salesforceObject, obj);
	}

	@Override
	public void onSalesforceconfigFetchError(String error, SalesforceConfigurationController obj) {

		this.salesforceServiceListener.onSalesforceconfigFetchError(error, obj);
	}

}
