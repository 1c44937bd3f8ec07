package com.belrelix.service;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.SystemDAO;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Tag;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Fetches system tags from the API and stores the raw JSON in UserConfig.
 */
public class SystemTagsService implements SystemTagsController, SystemDAO.SystemTagsDAOListener {

	private SystemDAO systemDAO;
	private SystemTagsFetchListener mSystemTagsFetchListener;
	private Context mContext;
	
	/**
	 * Constructor
	 * @param context The Context of view where classes are created.
	 */
	public SystemTagsService(Context context) {
		 this.mContext = context;
		 systemDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getSystemDAO();
		 // The listener is registered in the constructor, so every response for this DAO comes
		 // back to this instance.
		 systemDAO.setSystemTagsDAOListener(this);
	}

	@Override
	public void onGetSystemTagsResponseSuccess(List<Tag> systemTagsList, final JSONObject systemTagsObj) {

		Set<String> systemTagSet = new HashSet<String>();
		systemTagSet.clear();
		
		for(Tag t : systemTagsList) {
			systemTagSet.add(t.getText());
		}
		// The JSON is stored before the listener is notified, so a listener that reads UserConfig
		// already sees the new tags.
		UserConfig.setSystemTagList(mContext, systemTagsObj);
		// setSystemTagsFetchListener must be called before the fetch, because the listener is used
		// without a null check.
		mSystemTagsFetchListener.onSystemTagsFetchSuccess(systemTagsList);
	}

	@Override
	public void onGetsystemTagsResponseError() {
		mSystemTagsFetchListener.onSystemTagsFetchError();
	}

	/**
	 * This method sets the SystemTagsFetchListener to be notified of
	 * System tags fetch events.
	 * 
	 * @param systemTagsFetchListener The SystemTagsFetchListener to
	 *            be notified of system tags notification fetch events.
	 */
	@Override
	public void setSystemTagsFetchListener(SystemTagsFetchListener systemTagsFetchListener) {

		this.mSystemTagsFetchListener = systemTagsFetchListener;

	}

	/**
	 * This method used to retrieve system tags and store into config file.
	 */
	@Override
	public void reteriveSystemTags() {

		systemDAO.getSystemTags();
	}

}
