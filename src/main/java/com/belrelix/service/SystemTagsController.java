package com.belrelix.service;

import com.belrelix.domain.Tag;

import java.util.List;

/**
 * Retrieval is asynchronous. Results reach the SystemTagsFetchListener, which has to be set before
 * reteriveSystemTags is called.
 */
public interface SystemTagsController {

	/**
	 * This method used to retrieve system tags and store into config file.
	 */
	void reteriveSystemTags();
	/**
	 * The error callback carries no detail about the failure.
	 */
	public interface SystemTagsFetchListener {
		/**
		 * This callback is returned on system tags fetch success.
		 * 
		 * @param systemTagsList The list of system tags.
		 */
		void onSystemTagsFetchSuccess(List<Tag> systemTagsList);

		/**
		 * This callback is returned on system tags fetch error.
		 */
		void onSystemTagsFetchError();
	}
	
	/**
	 * This method sets the SystemTagsFetchListener to be notified of
	 * system tags fetch events.
	 * 
	 * @param systemTagsFetchListener The SystemTagsFetchListener to
	 *            be notified of system tags events.
	 */
	void setSystemTagsFetchListener(SystemTagsFetchListener systemTagsFetchListener);
}
