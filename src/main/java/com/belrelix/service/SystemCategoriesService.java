package com.belrelix.service;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.SystemDAO;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Categories;

import java.util.List;

import org.json.JSONObject;

/**
 * Fetches system categories from the API and stores the raw JSON in UserConfig.
 */
public class SystemCategoriesService implements SystemCategoriesController, SystemDAO.SystemCategoriesDAOListener {

	private Context mContext;
	private SystemDAO systemDAO;
	private SystemCategoriesFetchListener mSystemCategoriesFetchListener;
	
	/**
	 * Constructor
	 * 
	 * @param context The Context of view where classes are created.
	 */
	public SystemCategoriesService(Context context) {
		this.mContext = context;
		
		systemDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getSystemDAO();
		// The listener is registered in the constructor, so every response for this DAO comes back
		// to this instance.
		systemDAO.setSystemCategoriesDAOListener(this);
	}

	@Override
	public void onGetSystemCategoriesResponseSuccess(final List<Categories> systemCategoriesList, final JSONObject systemCategoriesObj) {
		// The JSON is stored before the listener is notified, so a listener that reads UserConfig
		// already sees the new categories.
		UserConfig.setSystemCategories(mContext, systemCategoriesObj);
		// setSystemCategoriesFetchListener must be called before the fetch, because the listener
		// is used without a null check.
		mSystemCategoriesFetchListener.onSystemCategoriesFetchSuccess(systemCategoriesList);
	}

	@Override
	public void onGetsystemCategoriesResponseError() {
		mSystemCategoriesFetchListener.onSystemCategoriesFetchError();
	}

	/**
	 * This method sets the SystemCategoriesFetchListener to be notified of
	 * System categories fetch events.
	 * 
	 * @param systemCategoriesFetchListener The SystemCategoriesFetchListener to
	 *            be notified of system categories notification fetch events.
	 */
	@Override
	public void setSystemCategoriesFetchListener(final SystemCategoriesFetchListener systemCategoriesFetchListener) {
		this.mSystemCategoriesFetchListener = systemCategoriesFetchListener;
	}

	
	/**
	 * This method used to retrieve system categories and store into config file.
	 */
	@Override
	public void reteriveSystemCategories() {
		// Results arrive only through the DAO callbacks above.
		systemDAO.getSystemCategories();	
		
	}

}
