/*
 * Shares an insight to Dynamics CRM by creating a record that regards a chosen account,
 * opportunity or contact. sharetoDynamics copies the insight into fields and joins category names
 * and tag texts into comma-separated strings. onshare then picks the regarding records from the
 * ids that are not null. Each pick goes to SendDataToCRM, which builds either a call-note activity
 * or a plain post from those shared fields and sends it asynchronously with a bearer token.
 * Results reach the listener set through setShareDAOListener.
 */
package com.belrelix.dao.share;

import android.content.Context;

import com.belrelix.crm.dynamics.CrmDynamicsServices.Post;
import com.belrelix.crm.dynamics.CrmDynamicsServices.WinsightcallnoteNew;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Categories;
import com.belrelix.domain.Tag;
import com.microsoft.xrm.sdk.Client.OrganizationServiceProxy;
import com.microsoft.xrm.sdk.EntityReference;
import com.microsoft.xrm.sdk.Messages.CreateRequest;
import com.microsoft.xrm.sdk.OrganizationResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MSDynamicsShareToCrmDAO implements ShareToCrmDAO {
	public Context context;
	private String insightName;
	private String insightDescription;
	private String insightLink;
	private String insightAuthor;
	private String insightDate;
	private String insightTags;
	private String insightCategories;
	private int insightId;
	/**
	 * Post text that getData builds from the other insight fields; only the post branch of
	 * SendDataToCRM reads it.
	 */
	private String data;
	/**
	 * A new proxy replaces this on every SendDataToCRM call, so it holds the service used for the
	 * most recent request.
	 */
	OrganizationServiceProxy mOrgService;
	private ShareDAOListener mShareDAOListener;

	/**
	 * These start as true, but onshare overwrites all three from the ids before it reads them.
	 */
	private Boolean isAccountSelected = true;
	private Boolean isOppurtinitySelected = true;
	private Boolean isContactSelected = true;

	public MSDynamicsShareToCrmDAO(Context context) {
		this.context = context;
	}

	@Override
	public void setShareDAOListener(ShareDAOListener listener) {
		mShareDAOListener = listener;
	}

	@Override
	public void sharetoDynamics(String InsightName, String InsightLink,
			String InsightAuthor, String InsightDate,
			String InsightDescription, List<Categories> insightCategories,
			List<Tag> insightTags, int insigtId, String accountId,
			String contactId, String opportunityId) {

		// Cleared first so that empty category or tag lists leave empty strings, which getData
		// treats as absent, rather than values from an earlier share.
		this.insightCategories = "";
		this.insightTags = "";
		insightName = InsightName;
		insightId = insigtId;
		// The link is built from the insight id alone, so id 42 gives a link ending in 42.
		insightLink = "https://insights.example/map/map.php?id1=insight&id2="
				+ insightId;
		insightAuthor = InsightAuthor;
		insightDate = InsightDate;
		insightDescription = InsightDescription;

		if (insightCategories.size() != 0) {
			ArrayList<String> Cat = new ArrayList<String>();
			for (int i = 0; i < insightCategories.size(); i++) {
				Cat.add(insightCategories.get(i).getName().toString());
			}
			// ArrayList.toString gives "[Sales, Tech]", and stripping the brackets leaves "Sales,
			// Tech". Tags below are joined the same way.
			this.insightCategories = Cat.toString().replace("[", "")
					.replace("]", "");
		}

		if (insightTags.size() != 0) {
			ArrayList<String> Tag = new ArrayList<String>();
			for (int i = 0; i < insightTags.size(); i++) {
				Tag.add(insightTags.get(i).getText().toString());
			}
			this.insightTags = Tag.toString().replace("[", "").replace("]", "");
		}
		onshare(accountId, contactId, opportunityId);
	}

	@Override
	public void sharetoSalesforce(String insightName, String insightLink,
			String insightAuthor, String insightDate,
			String insightDescription, List<Categories> insightCategories,
			List<Tag> insightTags, int insigtId, String accountId,
			String contactId, String opportunityId) {

	}

	private void onshare(String Accountid, String ContactId, String OpportunityId) {
		// Set on every share, so a retry on this DAO sees the ids it is given now.
		isAccountSelected = Accountid != null;
		isContactSelected = ContactId != null;
		isOppurtinitySelected = OpportunityId != null;
		// The key lists account, opportunity and contact in that order, so an account with only a
		// contact gives "true-false-true".
		String data = isAccountSelected + "-" + isOppurtinitySelected + "-"
				+ isContactSelected;
		int switchNo = 0;

		// An account id is required for any send. Here 0 sends to the account alone, 1 to the
		// opportunity, 2 to the contact and 3 to both opportunity and contact, so the account
		// itself is the target only when nothing else is chosen.
		switch (data) {
		case "true-true-true":
			switchNo = 3;
			break;
		case "true-true-false":
			switchNo = 1;
			break;
		case "true-false-true":
			switchNo = 2;
			break;
		case "true-false-false":
			break;
		default:
			// no account selected: nothing to share
			switchNo = -1;
			break;
		}

		// -1 matches no case, so nothing is sent and the listener is not called.
		switch (switchNo) {
		case 0:
			// UUID.fromString throws IllegalArgumentException when the id is not in UUID form,
			// before any request is made.
			SendDataToCRM(new EntityReference("account",
					UUID.fromString(Accountid)));
			break;
		case 1:
			SendDataToCRM(new EntityReference("opportunity",
					UUID.fromString(OpportunityId)));
			break;
		case 2:
			SendDataToCRM(new EntityReference("contact",
					UUID.fromString(ContactId)));
			break;
		case 3:
			// Two separate requests go out, so a listener that is set can hear success or failure
			// twice for one share.
			SendDataToCRM(new EntityReference("opportunity",
					UUID.fromString(OpportunityId)));
			SendDataToCRM(new EntityReference("contact",
					UUID.fromString(ContactId)));
			break;
		}
	}

	private void SendDataToCRM(EntityReference entityReference) {

		// The token is read from UserConfig each time a request is intercepted, not when the
		// interceptor is built.
		RequestInterceptor requestInterceptor = new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade request) {
				request.addHeader("Authorization", "Bearer "
						+ UserConfig.getDynamicsToken("tokenId", context));
			}
		};

		CreateRequest createRequest = new CreateRequest();

		// With the activity feature, the insight fills separate fields of a call-note record.
		// Otherwise it becomes a single post whose text holds all the fields.
		if (UserConfig.isCRMActivityFeatureAvaiable(context)) {

			WinsightcallnoteNew newWinsight = WinsightcallnoteNew.build()
					.setNew_WinSightTitle(insightName)
					.setNew_WinSightURL(insightLink)
					.setNew_hLDescription(insightDescription)
					.setNew_hLCategories(insightCategories)
					.setNew_hLTags(insightTags).setNew_hLAuthor(insightAuthor)
					.setNew_hLPostedDate(insightDate)
					.setSubject("WinSight\t:\t" + insightName)
					.setRegardingObjectId(entityReference);
			createRequest.setTarget(newWinsight);

		} else {
			// This must run before the post is built, because it fills the data field that setText
			// reads.
			getData();
			Post post1 = Post.build().setText(data)
					.setRegardingObjectId(entityReference);
			createRequest.setTarget(post1);
		}

		// The CRM URL is read from UserConfig on every send, and the proxy adds the header above
		// to its requests through the interceptor.
		mOrgService = new OrganizationServiceProxy(
				UserConfig.getDynamicsCrmUrl("Crm_URL", context),
				requestInterceptor);
		// The request is asynchronous; its outcome goes to the listener, if one is set.
		mOrgService.Execute(createRequest,
				new Callback<OrganizationResponse>() {
					@Override
					public void success(OrganizationResponse organizationResponse,
							Response response) {
						if (mShareDAOListener != null) {
							mShareDAOListener.onShareDAOFetchSuccess("");
						}
					}

					@Override
					public void failure(RetrofitError error) {
						if (mShareDAOListener != null) {
							mShareDAOListener.onShareDAOFetchError(error.toString());
						}
					}
				});
	}

	/**
	 * Escapes text for JSON, so a quote becomes backslash-quote and a newline becomes backslash-n
	 * in the post text.
	 */
	private String escapeString(String s) {
		return StringEscapeUtils.escapeJson(s);
	}

	public void getData() {
		String InsightName = "WinSight : " + escapeString(insightName) + "\n";
		String InsightLink = "Link : " + escapeString(insightLink) + "\n";
		String InsightDescription = "Description : "
				+ escapeString(insightDescription) + "\n";
		String InsightAuthor = "Author : " + escapeString(insightAuthor)
				+ "\n\n";
		String InsightTags = "Tags : " + escapeString(insightTags) + "\n";
		String InsightCatagories = "Categories : "
				+ escapeString(insightCategories) + "\n";
		String InsightDate = "\nPosted date : " + escapeString(insightDate);

		// The title, link, author and date lines are always present. Description, categories and
		// tags are added only when they are set.
		StringBuffer sb = new StringBuffer();
		sb.append(InsightName);
		sb.append(InsightLink);
		// The description is skipped when it is empty or the literal text "null".
		if (insightDescription.equals("") && insightDescription.isEmpty()
				|| insightDescription.equals("null")) {
		} else {
			sb.append(InsightDescription);
		}

		sb.append(InsightAuthor);

		if (!insightCategories.equals("")) {
			sb.append(InsightCatagories);
		}

		if (!insightTags.equals("")) {
			sb.append(InsightTags);
		}

		sb.append(InsightDate);
		data = sb.toString();
	}
}
