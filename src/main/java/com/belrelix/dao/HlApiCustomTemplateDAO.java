/*
 * Loads, creates, edits and deletes custom templates through the HTTP API, and after each
 * successful change restarts a periodic data fetch. Each operation chooses a URI from the
 * factory's static API base and the template's type and ids, sends an authenticated request
 * through the application-wide Volley queue, and returns at once. Each operation has its own pair
 * of listener fields to receive the reply. The success handlers for create, edit and delete call
 * startPeriodicDataFetchBrodcast before notifying their own listener. Every listener is optional
 * and independent, so one instance can carry several operations in flight.
 */
package com.belrelix.dao;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Community;
import com.belrelix.domain.CustomTemplates;
import com.belrelix.net.HlHttpRequest;
import com.belrelix.net.JSONMarshal;
import com.belrelix.net.UriCreator;
import com.belrelix.service.FetchPeriodicDataReciever;
import com.belrelix.utils.Constants;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.WinSightApplication;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HlApiCustomTemplateDAO implements CustomTemplateDAO {

	/**
	 * Supplies the auth token, the user profile used for community ids, and the alarm, package and
	 * broadcast services.
	 */
	private Context mContext;
	private CustomTemplatesDAOListener mListener;
	private DeleteTemplateDAOListener mDeleteListener;
	private EditTemplateDAOListener mEditTemplateListener;
	private CreateTemplateDAOListener mCreateTemplateListener;
	
	public HlApiCustomTemplateDAO(Context context) {
		mContext = context;
	}

	@Override
	public void setCustomTemplateDAOListener(CustomTemplatesDAOListener listener) {
		this.mListener = listener;
	}

	@Override
	public void cancelRequest(String tag) {
		WinSightApplication.getInstance().getRequestQueue().cancelAll(tag);
	}

	@Override
	public void getCustomTemplate(boolean ignoreCache, String requestTag) {
		String uri = UriCreator.getCustomTemplatesUri(HlApiDAOFactory.getAPIUri());
		// The raw JSON response is passed on without marshalling, unlike the community and
		// competition fetches.
		JsonObjectRequest mRequest = new HlHttpRequest.GetRequest(uri, UserConfig.getAuthenticationToken(mContext), requestTag, true).create(fetchCustomTemplateSuccessListener, fetchCustomTemplateErrorListener);
		WinSightApplication.getInstance().addToRequestQueue(mRequest, requestTag);
	}
	
	/**
	 * Hands the response to the listener unparsed, so the caller does its own marshalling; with no
	 * listener set the response is dropped.
	 */
	private Response.Listener<JSONObject> fetchCustomTemplateSuccessListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			Logger.d(Logger.LogFor.HL_DAO, "HlCustomTemplateDAO", "Inside success for custom tempalte fetch %s", response.toString());
			
			if(mListener != null) {
				mListener.onCustomTemplateDAOResponseSuccess(response);
			}
		}
	};
	
	private Response.ErrorListener fetchCustomTemplateErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.e(Logger.LogFor.HL_DAO, "HlCustomTemplateDAO",
					"Inside custom template Error handler");
			error.printStackTrace();
			// Indicate a error to the listener
			if(mListener != null) {
				mListener.onCustomTemplateDAOResponseError();
			}
		}

	};

	@Override
	public void deleteExistingTemplate(CustomTemplates template,
			String requestTag) {
		String uri = "";
		
		// Each type uses its own delete URI: personal needs only the template id, community adds a
		// community id, and circle adds the template's circle id.
		if(template.getType().equals("personal")) {
		uri = UriCreator.getDeletePersonalTemplatesUri(HlApiDAOFactory.getAPIUri(),template.getId());
		}
		
		else if(template.getType().equals("community")) {
		// The community id is taken from the first community in the stored user profile rather
		// than from the template, so the request targets the user's first community.
		int communityId = UserConfig.getUserProfile(mContext).getCommunities().get(0).getId();
		uri = UriCreator.getDeleteCommunityTemplatesUri(HlApiDAOFactory.getAPIUri(),communityId,template.getId());
		}
		
		else if(template.getType().equals("circle")) {
		uri = UriCreator.getDeleteCircleTemplatesUri(HlApiDAOFactory.getAPIUri(), template.getCircle().getId(), template.getId());
		}
		
		JsonObjectRequest mRequest = new HlHttpRequest.DeleteRequest(uri,UserConfig.getAuthenticationToken(mContext)).create(deleteTemplateSuccessListener, deleteTemplateErrorListener);
		WinSightApplication.getInstance().addToRequestQueue(mRequest, requestTag);		
	}

	@Override
	public void setDeleteTemplateDAOListener(DeleteTemplateDAOListener listener) {
		this.mDeleteListener = listener;
	}
	
	private Response.Listener<JSONObject> deleteTemplateSuccessListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			Logger.d(Logger.LogFor.HL_DAO, "HlCustomTemplateDAO", "Inside success for delete template %s", response.toString());
			// The periodic fetch restarts before the delete listener runs, and even when no
			// listener is registered, so data is refreshed after every successful delete.
			startPeriodicDataFetchBrodcast();
			if(mDeleteListener != null) {
				
				mDeleteListener.onDeleteTemplateDAOResponseSuccess();
			}		
		}
	};
	
	private Response.ErrorListener deleteTemplateErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.e(Logger.LogFor.HL_DAO, "HlCustomTemplateDAO",
					"Inside delete template Error handler");
			error.printStackTrace();
			// Indicate a error to the listener
			if(mDeleteListener != null) {
				// Throwable.getLocalizedMessage returns getMessage unless overridden, so this text
				// may be null, as in the other handlers.
				mDeleteListener.onDeleteTemplateDAOResponseError(error.getLocalizedMessage());
			}
		}

	};

	@Override
	public void editTemplate(CustomTemplates template, List<String> mByteImageList, String requestTag) {
		// Editing addresses the template by id alone, so unlike create and delete it needs no
		// choice of URI by type.
		String uri = UriCreator.getEditTemplatesUri(HlApiDAOFactory.getAPIUri(), template.getId());
		// The marshalled body is sent as is; createTemplate instead wraps the same kind of body
		// under a template key.
		JSONObject jsonBody = JSONMarshal.templateToJsonObject(template,mByteImageList);
		JsonObjectRequest mRequest = new HlHttpRequest.PutTemplateRequest(uri,jsonBody,UserConfig.getAuthenticationToken(mContext)).create(editTemplateSuccessListener, editTemplateErrorListener);
		WinSightApplication.getInstance().addToRequestQueue(mRequest, requestTag);	
	}

	@Override
	public void setEditTemplateDAOListener(EditTemplateDAOListener listener) {
		this.mEditTemplateListener = listener;
	}
	
	private Response.Listener<JSONObject> editTemplateSuccessListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			Logger.d(Logger.LogFor.HL_DAO, "HlCustomTemplateDAO", "Inside success for edit template %s", response.toString());
			// Same order as delete: restart the periodic fetch first, then notify the edit
			// listener if one is set.
			startPeriodicDataFetchBrodcast();
			if(mEditTemplateListener != null) {				
				mEditTemplateListener.onEditTemplateDAOResponseSuccess();
			}		
		}
	};
	
	private Response.ErrorListener editTemplateErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.e(Logger.LogFor.HL_DAO, "HlCustomTemplateDAO",
					"Inside edit template Error handler");
			error.printStackTrace();
			// Indicate a error to the listener
			if(mEditTemplateListener != null) {
				mEditTemplateListener.onEditTemplateDAOResponseError(error.getLocalizedMessage());
			}
		}

	};

	@Override
	public void createTemplate(CustomTemplates template, List<String> mByteImageList, String requestTag) {
		String uri = "";
		
		// Create URIs follow the same three types as delete, but without a template id.
		if(template.getType().equals("personal")) {
		uri = UriCreator.getCreatePersonalTemplatesUri(HlApiDAOFactory.getAPIUri());
		}
		
		else if(template.getType().equals("community")) {
		// As in delete, the community is the first entry in the user profile's communities.
		int communityId = UserConfig.getUserProfile(mContext).getCommunities().get(0).getId();
		uri = UriCreator.getCreateCommunityTemplatesUri(HlApiDAOFactory.getAPIUri(), communityId);
		}
		
		else if(template.getType().equals("circle")) {
		uri = UriCreator.getCreateCircleTemplatesUri(HlApiDAOFactory.getAPIUri(), template.getCircle().getId());
		}
		
		JSONObject jsonBody = JSONMarshal.templateToJsonObject(template,mByteImageList);
		// For a marshalled body B, the request sends {"template": B}, whereas editTemplate sends B
		// without this wrapper.
		JSONObject mNewJsonBody = new JSONObject();
		
		try {
			// The key is a non-null literal and the value an object, so this put does not throw in
			// practice; the catch only satisfies the checked exception.
			mNewJsonBody.put("template", jsonBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		JsonObjectRequest mRequest = new HlHttpRequest.PostTemplateRequest(uri,mNewJsonBody,UserConfig.getAuthenticationToken(mContext)).create(createTemplateSuccessListener, createTemplateErrorListener);
		WinSightApplication.getInstance().addToRequestQueue(mRequest, requestTag);		
	}

	@Override
	public void setCreateTemplateDAOListener(CreateTemplateDAOListener listener) {
		this.mCreateTemplateListener = listener;
	}
	
	private Response.Listener<JSONObject> createTemplateSuccessListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			Logger.d(Logger.LogFor.HL_DAO, "HlCustomTemplateDAO", "Inside success for create template %s", response.toString());
			startPeriodicDataFetchBrodcast();
			if(mCreateTemplateListener != null) {				
				mCreateTemplateListener.onCreateTemplateDAOResponseSuccess();
			}		
		}
	};
	
	private Response.ErrorListener createTemplateErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.e(Logger.LogFor.HL_DAO, "HlCustomTemplateDAO",
					"Inside create template Error handler");
			error.printStackTrace();
			// Indicate a error to the listener
			if(mCreateTemplateListener != null) {
				mCreateTemplateListener.onCreateTemplateDAOResponseError(error.getLocalizedMessage());
			}
		}

	};
	
	/**
	 * Arms a repeating wake-up alarm for FetchPeriodicDataReciever, sends that receiver one
	 * broadcast right away, and enables the receiver component. The PendingIntent has a fixed
	 * request code and FLAG_UPDATE_CURRENT, so repeated calls from the create, edit and delete
	 * handlers reuse one PendingIntent, and setRepeating replaces the earlier alarm instead of
	 * adding another.
	 */
	protected void startPeriodicDataFetchBrodcast() {
		Intent intentAlarm = new Intent(mContext, FetchPeriodicDataReciever.class);
		PendingIntent pi = PendingIntent
				.getBroadcast(mContext, Constants.PERIODIC_DATA_FETCH_REQUEST_CODE,
						intentAlarm,
						PendingIntent.FLAG_UPDATE_CURRENT);
		// The interval 15 * 60 * 1000L is 900,000 ms, and the L keeps the product a long as
		// setRepeating expects; RTC_WAKEUP with the current time makes the first alarm due at once
		// and wakes the device for later ones.
		AlarmManager alarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		// start now, then repeat every 15 minutes
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar
				.getInstance().getTimeInMillis(), 15 * 60 * 1000L,
				pi);
		// Delivers the same intent straight to the receiver, in addition to the alarm just set.
		mContext.sendBroadcast(intentAlarm);
		//Enable the Broadcast Reciever
		PackageManager pm  = mContext.getPackageManager();
		ComponentName componentName = new ComponentName(mContext, FetchPeriodicDataReciever.class);
		// DONT_KILL_APP lets the running process survive the component state change.
		pm.setComponentEnabledSetting(componentName,
		                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,              
		                PackageManager.DONT_KILL_APP);
		
		Logger.d(Logger.LogFor.HL_DAO, "HlCustomTemplateDAO", "Periodic Data Fetch Broadcast started");
	}	
}
