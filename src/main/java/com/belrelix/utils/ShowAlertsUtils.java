package com.belrelix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.belrelix.winsight.R;

/**
 * Modal alerts and toasts.
 */
public class ShowAlertsUtils {

    /** A dialog with the title, the message and an OK button. */
    public static void alert(Context context, String message, String title) {
        alert(context, message, title, context.getString(R.string.ok));
    }

    /** A dialog with the title, the message and one button with the given text that closes it. */
    public static void alert(Context context, String message, String title, String buttonText) {
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setTitle(title);
        bld.setMessage(message);
        bld.setNeutralButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        bld.create().show();
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
