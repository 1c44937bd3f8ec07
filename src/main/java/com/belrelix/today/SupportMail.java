/*
 * Builds a support email and hands it to whichever app the user picks in a system chooser.
 * sendSupportEmail takes the subject from a string resource, a fixed recipient and an HTML body,
 * then sends an ACTION_SEND intent. getBody loads a localized HTML template from assets, falls
 * back to the English one, and fills it with the app version, device, OS and API host details.
 * Nothing is cached, so every call reads the assets again.
 */
package com.belrelix.today;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrelix.dao.HlApiDAOFactory;
import com.belrelix.utils.Logger;
import com.belrelix.utils.Utils;
import com.belrelix.winsight.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * The logic of sending support emails goes here
 */
class SupportMail {
    /**
     * Send a support email
     */
    public static void sendSupportEmail(Context context) {
        String subject = getSubject(context);
        String to = getTo();
        String body = getBody(context);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // getBody returns null when no template could be opened or read; the email then goes out
        // with no body text.
        if (body != null) {
            // The template is HTML, so it is turned into styled text to match the text/html type
            // set above.
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        }

        String title = context.getResources().getString(R.string.support_email_title);

        // Send email
        try {
            // The chooser lets the user pick the mail app; if no activity can handle the intent,
            // the exception is caught and a toast is shown.
            context.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_email_app, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Get email subject
     * @param context
     * @return
     */
    private static String getSubject(Context context) {
        String subject = context.getResources().getString(R.string.support_email_subject);
        return subject;
    }

    /**
     * Get email recipient
     * @return
     */
    private static String getTo() {
        String to = "support@vendor.example";
        return to;
    }

    /**
     * Generate body for support email
     * @param context
     * @return
     */
    private static String getBody(Context context) {
        // Read mail body from HTML template
        String en_filename = "help/en_support_email_body.html";
        String cc = context.getResources().getString(R.string.cc);
        // The cc string resource picks the localized template; for example, a value of fr gives
        // help/fr_support_email_body.html.
        String filename = String.format("help/%s_support_email_body.html", cc);
        InputStream is = null;
        try {
            is = context.getAssets().open(filename);
        } catch (IOException e) {
            Logger.e(Logger.LogFor.HL_TODAYS, "SupportMail", "Failed to open email body file %s", filename);
        }
        // is stays null only when the localized file failed to open, so the English template is
        // tried only in that case.
        if (is == null) {
            try {
                is = context.getAssets().open(en_filename);
            } catch (IOException e) {
                Logger.e(Logger.LogFor.HL_TODAYS, "SupportMail", "Failed to open email body file %s", en_filename);
            }
        }

        // Read into a string
        String html = null;
        // If neither file opened, formatting is skipped and the method returns null.
        if (is != null) {
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Logger.printStackTrace(e);
                try {
                    is.close();
                } catch (IOException e1) {
                    // Ignore
                }
                // The stream is closed first, because no reader could be built over it.
                return null;
            }
            try {
                for (;;) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // readLine strips line breaks, so the template is joined into a single line,
                    // which HTML rendering ignores.
                    builder.append(line);
                }
            } catch (IOException e) {
                Logger.printStackTrace(e);
                // html is still null at this point, so any read or close failure makes getBody
                // return null.
                return html;
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.printStackTrace(e);
                    return html;
                }
            }

            // Format string
            String template = builder.toString();
            String version = Utils.getAppVersion(context);
            String device = String.format("%s, Model: %s, Product Name: %s",
                    Build.DEVICE, Build.MODEL, Build.PRODUCT);
            String os = String.format("%s, API Level: %d",
                    System.getProperty("os.version"), Build.VERSION.SDK_INT);
            // Host of organization
            Uri apiUri = Uri.parse(HlApiDAOFactory.getAPIUri());
            String host = apiUri.getHost();
            // TextUtils.split takes a regex, so the dot is escaped.
            String[] comps = TextUtils.split(host, "\\.");
            Logger.d(Logger.LogFor.HL_TODAYS, "SupportMail", "comps size = %d, comps[0] = %s", comps.length, comps[0]);
            String org = String.format("%s %d", comps[0], apiUri.getPort());
            // The template must hold four format specifiers, which take the version, device, OS
            // and organization strings in that order.
            html = String.format(template, version, device, os, org);
        }
        return html;
    }


}
