/*
 * Shows an in-app dialog for a push message that arrives while the app is in the foreground, and
 * opens the matching screen when the user taps catch-up. onReceive matches one of three actions,
 * copies that broadcast's extras into the fields and calls displayDialog. displayDialog builds a
 * NotificationDialog and gives it a listener. Before calling onUserCatchUp or onInsightCatchUp,
 * the listener restores the values it captured, and those methods start UserDataActivity or
 * ConsumeActivity from the fields.
 */
package com.belrelix.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belrelix.consume.ConsumeActivity;
import com.belrelix.dialog.NotificationDialog;
import com.belrelix.domain.ConcreteInsight;
import com.belrelix.domain.Insight;
import com.belrelix.user_data.UserDataActivity;

/**
 * Broadcast Receiver to show a notification dialog for broadcasts sent while the application is in the foreground.
 */
public class GCMDialogBroadcastReceiver extends BroadcastReceiver implements NotificationDialog.NotificationDialogCatchUpButtonListener {

    /**
     * Fields keep the data of the last broadcast so the catch-up callbacks can use it later. Each
     * dialog's listener puts back its own broadcast's data before calling the catch-up callbacks.
     */
    private Context context;
    private NotificationDialog dialog;

    private Insight insight;

    private String message;
    private String userName;
    private int userId;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is kept because the catch-up callbacks run after onReceive has returned, and
        // they need it to start an activity.
        this.context = context;
        if(intent.getAction().equalsIgnoreCase("com.belrelix.winsight.intent.action.NOTIFICATION_INSIGHT_DIALOG")){
            message = intent.getStringExtra("message");
            // The cast requires the parcelable extra to be a ConcreteInsight; any other Insight
            // type throws here.
            insight = (ConcreteInsight) intent.getParcelableExtra("insight");
            displayDialog("insight");
        }

        if(intent.getAction().equalsIgnoreCase("com.belrelix.winsight.intent.action.NOTIFICATION_USER_DIALOG")){
            userName = intent.getStringExtra("user_name");
            // A missing user id arrives as -1 and is passed on unchanged to UserDataActivity.
            userId = intent.getIntExtra("user_id", -1);
            message = intent.getStringExtra("message");
            displayDialog("user");
        }

        if(intent.getAction().equalsIgnoreCase("com.belrelix.winsight.intent.action.NOTIFICATION_NON_TYPE_DIALOG")){
            message = intent.getStringExtra("message");
            displayDialog("nontype");
        }
    }

    private void displayDialog(String type) {
        Bundle args = new Bundle();
        args.putString("notification_dialog_type", type);
        args.putString("notification_dialog_message", message);
        dialog = new NotificationDialog();
        dialog.setArguments(args);
        // Snapshots the current fields so that a later broadcast, which overwrites them, cannot
        // change what this dialog's catch-up button opens.
        final Context dialogContext = context;
        final Insight dialogInsight = insight;
        final String dialogUserName = userName;
        final int dialogUserId = userId;
        dialog.setNotificationDialogCatchUpButtonListener(new NotificationDialog.NotificationDialogCatchUpButtonListener() {
            @Override
            public void onUserCatchUp() {
                context = dialogContext;
                userName = dialogUserName;
                userId = dialogUserId;
                GCMDialogBroadcastReceiver.this.onUserCatchUp();
            }

            @Override
            public void onInsightCatchUp() {
                context = dialogContext;
                insight = dialogInsight;
                GCMDialogBroadcastReceiver.this.onInsightCatchUp();
            }
        });
        // The receiver's context must be a FragmentActivity, so the receiver only works when an
        // activity of that kind registered it; any other context makes this cast throw.
        dialog.show(((FragmentActivity)context).getSupportFragmentManager(), "NotificationDialog");
    }

    @Override
    public void onUserCatchUp() {
        // userName and userId are the values the dialog listener just restored, or the values from
        // the latest user broadcast when called directly.
        Intent in = new Intent(context, UserDataActivity.class);
        in.putExtra("USER_NAME", userName);
        in.putExtra("USER_ID", userId);
        context.startActivity(in);
    }

    @Override
    public void onInsightCatchUp() {
        Intent intent = new Intent(context, ConsumeActivity.class);
        intent.putExtra("Insight", (insight));
        context.startActivity(intent);
    }
}
