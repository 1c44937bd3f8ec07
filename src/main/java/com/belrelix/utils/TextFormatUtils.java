package com.belrelix.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.belrelix.winsight.R;

import java.util.Map;
import java.util.regex.Pattern;

public class TextFormatUtils {

    /**
     * Returns null if prefix or suffix is null. Keys and values are appended unencoded, in map
     * iteration order. Example: "a/", "b", {x=1, y=2} gives "a/b?x=1&y=2".
     */
    public static String createUri(String prefix, String suffix,
         Map<String, String> querryParameters)
    {
        String result = null;
        if ((prefix != null) && (suffix != null)) {
            // initialize uri
            result = prefix + suffix;
            // append querries
            if (querryParameters != null && !querryParameters.isEmpty()) {
                if (!querryParameters.isEmpty()) {
                    result += "?";
                }
                for (Map.Entry<String, String> entry : querryParameters.entrySet())
                {
                    String key = entry.getKey();
                    String val = entry.getValue();
                    result += key + "=" + val + "&";
                }
                // Remove last '&' because it's not needed.
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    /**
     * Transforms uri eg. "http://203.0.113.10:8080/circles/3636/70/3/0" to
     * shorten "circles/3636/70/3/0"
     * @param uri uri to shorten
     * @return shortened uri
     */
    public static String shortenUri(String uri) {
        String result;
        if (uri == null) {
            result = null;
        } else
        {
            result = "";
            // Pattern.quote makes "/" a literal delimiter. split drops trailing empty strings, so
            // a trailing slash adds nothing.
            String[] parts = uri.split(Pattern.quote("/"));
            // ignore first 3 parts - 'https:','' and 'ipaddres:port'
            for (int i = 3; i < parts.length; i++) {
                result += parts[i] + "/";
            }
        }
        return result;
    }

    /**
     * Retrieves id taken as a substring from last '/' to '?' mark from URI String.
     *
     * @param uri String containing URI.
     * @return id as String.
     */
    public static String getIdFromUri(String uri) {
        String result;
        if (uri == null) {
            result = null;
        } else {
            String[] parts = uri.split(Pattern.quote("/"));
            parts = parts[parts.length - 1].split(Pattern.quote("?"));
            result = parts[0];
        }
        return result;
    }

    /**
     * Reads the file path from the DATA column of the first result row. getColumnIndexOrThrow
     * throws IllegalArgumentException if that column is absent.
     */
    public static String uriToRealPath(Context context, Uri contentUri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri,  projection, null, null,
                null);
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads the file path as uriToRealPath does, but gives null where the URI can't be queried or
     * has no row or no DATA column.
     */
    public static String uriToRealPathOrNull(Context context, Uri contentUri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null,
                null);
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Format segmented text into Html formatted text for display.
     *
     * @param context
     * @return Html formatted text
     */
    public static String formatSegmentedText(Context context, String context_text,
                                             String keyPoints,
                                             String nextSteps){
        // An empty or null nextSteps falls back to the two-part layout, which uses the
        // i_love/change headings instead. Otherwise context_text and keyPoints must be non-null
        // because replaceAll is called on them.
        String htmlText;
        if (TextUtils.isEmpty(nextSteps)) {
            // fall back to the two-part format
            htmlText = formatSegmentedText(context, context_text, keyPoints);
        } else {
            Resources resources = context.getResources();
            // user defined text
            String contextText = context_text;
            String keyPointsText = keyPoints;
            String nextStepsText = nextSteps;
            //manually input line breaks
            contextText = contextText.replaceAll("(\r\n|\n)", "<br>");
            keyPointsText = keyPointsText.replaceAll("(\r\n|\n)", "<br>");
            nextStepsText = nextStepsText.replaceAll("(\r\n|\n)", "<br>");
            // combine all parts together
            htmlText = "<b>" + resources.getString(R.string.context_title) + "</b><br>" + contextText;
            htmlText += "<br><br>";
            htmlText += "<b>" + resources.getString(R.string.key_points) + "</b><br>" + keyPointsText;
            htmlText += "<br><br>";
            htmlText += "<b>" + resources.getString(R.string.next_steps) + "</b><br>" + nextStepsText;
        }
        return htmlText;
    }

    /**
     * Format segmented text into Html formatted text for display.
     *
     * @param context
     * @return Html formatted text
     */
    public static String formatSegmentedText(Context context, String iLove, String change) {
        // Both texts must be non-null because replaceAll is called on them.
        Resources resources = context.getResources();
        // user defined text
        String iLoveText = iLove;
        String changeText = change;
        //manually input line breaks
        iLoveText = iLoveText.replaceAll("(\r\n|\n)", "<br>");
        changeText = changeText.replaceAll("(\r\n|\n)", "<br>");
        // combine all parts together
        String htmlText = "<b>" + resources.getString(R.string.i_love) + "</b><br>" + iLoveText;
        htmlText += "<br><br>";
        htmlText += "<b>" + resources.getString(R.string.change) + "</b><br>" + changeText;
        return htmlText;
    }

    /**
     * Find the index of the given match string.
     *
     * @param text
     * @return index of matchStr in text, or -1 if text is null or has no match
     */
    public static int findStartingPoint(String text, String matchStr) {
        // Null text gives -1, the same as no match. A null matchStr throws NullPointerException
        // from indexOf.
        if(text == null) return -1;
        else {
            int pos = text.indexOf(matchStr);
            return pos;
        }
    }
}
