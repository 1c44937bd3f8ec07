/*
 * A background IntentService for the current user's insights in the local database. It reads the
 * user's numeric id and loads pending insights. Each one whose author id matches is republished
 * through a new PublishInsightService. It then scans the user's saf insights, and those whose saf
 * timestamp is at least two hours old are handed back to the DAO with a state update. If no user
 * id is stored, it only logs an error.
 */
package com.belrelix.service;

import android.app.IntentService;
import android.content.Intent;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Insight;
import com.belrelix.utils.Logger;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PublishInsightServiceManager extends IntentService {

	/**
	 * The name is passed to IntentService, which uses it for its worker thread.
	 */
	public PublishInsightServiceManager(String name) {
		super(name);
	}
	
	/**
	 * The system needs a no-argument constructor to create the service from an intent.
	 */
	public PublishInsightServiceManager () {
		super("PublishInsightServiceManager");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "PublishInsightServiceManager service started at " + Long.toString(System.currentTimeMillis()));
		
		String currentUserIdString = UserConfig.getUserNumID(this);
		
		if(currentUserIdString!=null) {
			
			// A stored id that is not numeric throws NumberFormatException here, and it is not
			// caught in this method.
			int currentUserId = Integer.parseInt(currentUserIdString);
			InsightDAO dao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_LOCAL_DB, this).getInsightDAO();
		
			// Retrieve all pending insights
			// Check if the current user id matches publisher id and then republish the insight
			List<Insight> pendingInsights =  dao.getInsights(InsightDAO.Criteria.PENDING, -1, false, "");
		
			for(Insight insight: pendingInsights){
				// The author id is compared with the current user, so insights by other accounts
				// stay untouched.
				int publisherId = insight.getAuthor().getId();
				
				if (currentUserId == publisherId) {
					// Each matching insight gets its own controller, with this service as its
					// Context.
					PublishInsightController publishCtr= new PublishInsightService(this);
					publishCtr.publishInsight(insight);
					Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "Insight to be re-published : "+insight.toString());
				}
			}
		
			// Retrieve all saf insights
			List<Insight> safInsights = dao.getInsights(InsightDAO.Criteria.SAF, -1, false, "");
		
			for(Insight insight: safInsights) {
				
				int publisherId = insight.getAuthor().getId();
			
				if (currentUserId == publisherId) {
					Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "Insight saf : "+insight.toString());
					Date safTimestamp = insight.getSafTimestamp();
					
					if (safTimestamp != null) {
						Date now = new Date();
						long diffInMs = now.getTime() - safTimestamp.getTime();
						// toHours rounds down, so 119 minutes gives 1 hour and the insight is left
						// alone, while 120 minutes gives 2 and it is updated.
						long diffInHours = TimeUnit.MILLISECONDS.toHours(diffInMs);
						if (diffInHours >= 2) {
							// Move the insight back to pending state
							dao.updateInsightState(insight, 3);
							Logger.d(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "Insight changed to pending : "+insight.toString());
						
						}
					} else {
						
						Logger.e(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s", "Insight has null saf timestamp : "+insight.toString());
						// A null timestamp skips this insight, and the remaining saf insights are
						// still checked.
						continue;
					}
					
				}
			}
		} else {
			
			Logger.e(Logger.LogFor.HL_SERVICE, "PublishInsightService", "%s","PublishInsightServiceManager User id not detected");
		}
		

	}

}
