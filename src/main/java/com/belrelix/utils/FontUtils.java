/*
 * Applies asset fonts to text views, buttons and edit texts. Each Typeface is cached under its
 * asset path behind a SoftReference, so the garbage collector can reclaim it and it is rebuilt
 * when next needed. All three varargs helpers pass each view to setTypeface, which does the
 * lookup, loading and styling while it holds the cache lock.
 */
package com.belrelix.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class FontUtils {
    private static SoftReference<Typeface> stf;
    static Typeface tf;
    public static String FONT_ROBOTO_MEDIUM = "Font/Nunito-Regular.ttf";
    public static String FONT_ROBOTO_LIGHT = "Font/Nunito-Light.ttf";

    private static HashMap<String, SoftReference<Typeface>> cache = new HashMap<String, SoftReference<Typeface>>();

    public static void setTypeface(Context context, TextView tv, String fontname) {
        // Every cache access, and every use of the shared static fields tf and stf, happens inside
        // this lock, so concurrent callers can't interleave them.
        synchronized (cache) {
            if (!cache.containsKey(fontname)) {
                tf = Typeface.createFromAsset(context.getAssets(), fontname);
                // On a first load the view is styled only when creation gave a non-null face.
                if (tf != null) {
                    cache.put(fontname, new SoftReference<Typeface>(tf));
                    tv.setTypeface(tf);
                }
            } else {
                stf = cache.get(fontname);
                // The reference can be cleared once its key is cached. In that case the face is
                // rebuilt from assets and the map entry is replaced before the view is styled.
                tf = stf.get();
                if (tf == null) {
                    tf = Typeface.createFromAsset(context.getAssets(), fontname);
                    cache.put(fontname, new SoftReference<Typeface>(tf));
                }
                tv.setTypeface(tf);
            }
        }
    }

    public static void setTextViewFont(Context mContext, String fontName, TextView... params) {
        for (TextView tv : params) {
            setTypeface(mContext, tv, fontName);
        }
    }


    public static void setButtonFont(Context mContext, String fontName, Button... params) {
        for (Button btn : params) {
            // Button and EditText are TextView subclasses, so both helpers reuse the same
            // setTypeface path.
            setTypeface(mContext, btn, fontName);
        }
    }

    public static void setEditTextFont(Context mContext, String fontName, EditText... params) {
        for (EditText edt : params) {
            setTypeface(mContext, edt, fontName);
        }
    }
}
