/*
 * Shows a title-less notification dialog with a message, a close button and, depending on a type
 * string, a catch-up button. onCreateView reads the type and message from the arguments, binds the
 * views, lays out the buttons and makes this class their click listener. Close only dismisses the
 * dialog. Catch-up dismisses it and then calls onInsightCatchUp or onUserCatchUp on the registered
 * listener, according to the type. The type and message are written to the saved state and read
 * back from it when the dialog is recreated.
 */
package com.belrelix.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrelix.utils.FontUtils;
import com.belrelix.winsight.R;

public class NotificationDialog extends DialogFragment implements View.OnClickListener {

	@Bind(R.id.notification_dialog_title)
	TextView notificationDialogTitle;

	@Bind(R.id.notification_dialog_message)
	TextView notificationDialogMessage;

	@Bind(R.id.notification_dialog_close_button)
	Button notificationDialogCloseButton;

	@Bind(R.id.notification_dialog_catch_up_button)
	Button notificationDialogCatchUpButton;

	private NotificationDialogCatchUpButtonListener notificationDialogCatchUpButtonListener;

	/**
	 * Callback for the catch-up button; which method is called depends on the dialog type.
	 */
	public interface NotificationDialogCatchUpButtonListener {
		public void onInsightCatchUp();

		public void onUserCatchUp();
	}

	private String type;

	private String message;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_notification, container);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Bundle args = this.getArguments();
		if (args != null) {
			type = args.getString("notification_dialog_type");
			message = args.getString("notification_dialog_message");
		}

		// Binding must come before initViews and initListeners, because both use the bound fields.
		ButterKnife.bind(this, view);

		initViews(view);
		initListeners();

		if (savedInstanceState != null) {
			type = savedInstanceState.getString("notification_dialog_type");
			message = savedInstanceState.getString("notification_dialog_message");
		}

		return view;
	}

	private void initListeners() {
		notificationDialogCloseButton.setOnClickListener(this);
		notificationDialogCatchUpButton.setOnClickListener(this);
	}

	private void initViews(View view) {
		FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT, notificationDialogTitle, notificationDialogMessage);
		FontUtils.setButtonFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT, notificationDialogCloseButton, notificationDialogCatchUpButton);

		notificationDialogMessage.setText(message);

		// type must be non-null here. For "nontype" the catch-up button is hidden and the close
		// button gets weight 2; any other type keeps catch-up visible and gives close weight 1.
		if (type.equals("nontype")) {
			notificationDialogCatchUpButton.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 2;
			notificationDialogCloseButton.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			notificationDialogCatchUpButton.setVisibility(View.VISIBLE);
			notificationDialogCloseButton.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notification_dialog_close_button:
			dismiss();
			break;
		case R.id.notification_dialog_catch_up_button:

			// The dialog is dismissed before the listener is called. With no listener, or with a
			// type other than "insight" or "user", the click does nothing beyond the dismissal.
			dismiss();

			if (notificationDialogCatchUpButtonListener != null) {
				if (type.equals("insight")) {
					notificationDialogCatchUpButtonListener.onInsightCatchUp();
				} else if (type.equals("user")) {
					notificationDialogCatchUpButtonListener.onUserCatchUp();
				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Optional; without a listener, the catch-up button only dismisses the dialog.
	 */
	public void setNotificationDialogCatchUpButtonListener(NotificationDialogCatchUpButtonListener notificationDialogCatchUpButtonListener) {
		this.notificationDialogCatchUpButtonListener = notificationDialogCatchUpButtonListener;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("notification_dialog_type", type);
		outState.putString("notification_dialog_message", message);

	}

}
