/*
 * Shows a privacy policy web page in a full-screen, non-cancelable dialog, either for reading only
 * or for the user to accept or decline. createInstance puts the URL and the read-only flag in the
 * arguments. onCreateView binds the views, sets up the JavaScript-enabled web view and its client,
 * then loads the URL with a language parameter appended. When the page finishes loading, the
 * client shows either a back button or the accept and decline buttons, or dismisses the dialog if
 * a load error was reported. The buttons dismiss the dialog, notify the registered listener, or
 * both.
 */
package com.belrelix.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrelix.db.SystemConfig;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.LanguageUtils;
import com.belrelix.utils.Logger;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.winsight.R;

@SuppressLint("SetJavaScriptEnabled")
public class PrivacyPolicyDialog extends DialogFragment implements View.OnClickListener {

	private String privacyPolicyUrl;
	private boolean displayOnly;

	@Bind(R.id.privacy_policy_progress_bar)
	ProgressBar progressBar;
	@Bind(R.id.privacy_policy_background)
	View backgroundView;
	@Bind(R.id.privacy_policy_decline_button)
	View declineButton;
	@Bind(R.id.privacy_policy_accept_button)
	View acceptButton;
	@Bind(R.id.privacy_policy_back_button)
	View backButton;
	@Bind(R.id.privacy_policy_title_text)
	TextView titleTextView;

	private WebView webView;

	/**
	 * Callback for the user's answer; the back button used in read-only mode does not call it.
	 */
	public interface PrivacyPolicyDialogUserInputListener {
		public void onDeclineClicked();

		public void onAcceptClicked();
	}

	private PrivacyPolicyDialogUserInputListener userInputListener;

	/**
	 * Use this to create the dialog, because onCreateView reads the URL and the read-only flag
	 * from these argument keys.
	 */
	public static final PrivacyPolicyDialog createInstance(String privacyPolicyUrl, boolean displayOnly) {
		PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog();
		Bundle bundle = new Bundle();
		bundle.putString("privacypolicyurl", privacyPolicyUrl);
		bundle.putBoolean("displayonly", displayOnly);
		privacyPolicyDialog.setArguments(bundle);
		return privacyPolicyDialog;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_privacy_policy, container);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		ButterKnife.bind(this, view);

		// initListeners needs the web view that initViews looks up, so this order is fixed.
		initViews(view);
		initListeners();

		if (getArguments() != null) {
			privacyPolicyUrl = getArguments().getString("privacypolicyurl");
			displayOnly = getArguments().getBoolean("displayonly");
		}

		// When saved state is present, it replaces the argument values before the page is loaded.
		if (savedInstanceState != null) {
			privacyPolicyUrl = savedInstanceState.getString("privacypolicyurl");
			displayOnly = savedInstanceState.getBoolean("displayonly");
		}

		loadContent();

		return view;
	}

	private void loadContent() {
		webView.loadUrl(addPolicyLanguageSupport(privacyPolicyUrl));
	}

	/**
	 * Appends "?lang=" and the suffix from LanguageUtils to the given URL; for example, "policy"
	 * with the suffix "xx" becomes "policy?lang=xx".
	 */
	private String addPolicyLanguageSupport(String privacyPolicyUrl) {

		String languageSupportedPrivacyPolicy = new String(privacyPolicyUrl);
		languageSupportedPrivacyPolicy += "?lang=" + LanguageUtils.getPrivacyPolicyLanguageSuffix(getActivity());

		return languageSupportedPrivacyPolicy;
	}

	@SuppressWarnings("deprecation")
	private void initViews(View view) {
		FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT, titleTextView);
		// The web view is looked up by hand because it has no bound field.
		webView = (WebView) view.findViewById(R.id.privacy_policy_web_view);
		WebSettings wbset = webView.getSettings();
		wbset.setJavaScriptEnabled(true);
	}

	private void initListeners() {
		declineButton.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		webView.setWebViewClient(new WebViewClient() {

			// Set by onReceivedError; the next onPageFinished then dismisses the dialog instead of
			// showing the page.
			private boolean error = false;

			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.d(Logger.LogFor.HL_GENERAL, "PrivacyPolicyDialog", "%s", "WebView loaded");

				if (error) {
					dismiss();
				} else {
					if (displayOnly) {
						showBackButton();
					} else {
						showAcceptAndDeclineButtons();
					}
					progressBar.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					error = false;
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logger.e(Logger.LogFor.HL_GENERAL, "PrivacyPolicyDialog", "%s", "WebView error loading");

				error = true;
			}

		});

	}

	public void setUserInputListener(PrivacyPolicyDialogUserInputListener listener) {
		this.userInputListener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = getDialog().getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			window.getAttributes().windowAnimations = R.style.DialogAnimation;
		}

		// Back presses and touches outside then do not close the dialog; only the buttons or a
		// load error dismiss it.
		setCancelable(false);
		applyBackgroundTheme();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Decline dismisses the dialog first and then notifies the listener; accept, below, only
		// notifies the listener and leaves the dialog open.
		case R.id.privacy_policy_decline_button:
			dismiss();
			if (userInputListener != null) {
				userInputListener.onDeclineClicked();
			}
			break;
		case R.id.privacy_policy_back_button:
			dismiss();
			break;
		case R.id.privacy_policy_accept_button:
			if (userInputListener != null) {
				userInputListener.onAcceptClicked();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Used in read-only mode: hides accept and decline and shows back.
	 */
	public void showBackButton() {
		declineButton.setVisibility(View.GONE);
		acceptButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
	}

	public void showAcceptAndDeclineButtons() {
		declineButton.setVisibility(View.VISIBLE);
		acceptButton.setVisibility(View.VISIBLE);
	}

	public void hideAcceptAndDeclineButtons() {
		declineButton.setVisibility(View.GONE);
		acceptButton.setVisibility(View.GONE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("privacypolicyurl", privacyPolicyUrl);
		outState.putBoolean("displayonly", displayOnly);
		super.onSaveInstanceState(outState);
	}

	public void applyBackgroundTheme() {

		ThemeDetails themeDetails = SystemConfig.getTheme(getActivity());
		int skinColor;
		if (themeDetails == null) {
			// Without a stored theme, the default skin color resource is used.
			skinColor = getResources().getColor(R.color.default_skin_color);
		} else {
			skinColor = themeDetails.getTheme().getSkinColor();
		}

		ThemeUtils.applyBackgroundTheme(getActivity(), skinColor, backgroundView);
	}
}
