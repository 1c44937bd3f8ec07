package com.belrelix.service;

import com.belrelix.domain.Categories;

import java.util.List;

/**
 * Retrieval is asynchronous. Results reach the SystemCategoriesFetchListener, which has to be set
 * before reteriveSystemCategories is called.
 */
public interface SystemCategoriesController {

	/**
	 * This method used to retrieve system categories and store into config file.
	 */
	void reteriveSystemCategories();

	/**
	 * The error callback carries no detail about the failure.
	 */
	public interface SystemCategoriesFetchListener {
		/**
		 * This callback is returned on system categories fetch success.
		 * 
		 * @param systemCategoriesObj The list of system categories.
		 */
		void onSystemCategoriesFetchSuccess(List<Categories> systemCategoriesObj);

		/**
		 * This callback is returned on system categories fetch error.
		 */
		void onSystemCategoriesFetchError();
	}
	
	/**
	 * This method sets the SystemCategoriesFetchListener to be notified of
	 * system categories fetch events.
	 * 
	 * @param systemCategoriesFetchListener The SystemCategoriesFetchListener to
	 *            be notified of system categories events.
	 */
	void setSystemCategoriesFetchListener(SystemCategoriesFetchListener systemCategoriesFetchListener);
}
