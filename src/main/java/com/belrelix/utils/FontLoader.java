/*
 * Loads fonts from the app's assets and caches each Typeface by its asset path in the single
 * FontLoader instance, so each font file is read once. setTypeface is a static shortcut that gets
 * the cached face and applies it to a TextView. The two constants are asset paths to pass as the
 * font key.
 */
package com.belrelix.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontLoader {
    public static final String ROBOTO_LIGHT = "Font/Nunito-Light.ttf";
    public static final String ROBOTO_MEDIUM = "Font/Nunito-Regular.ttf";
    // the map that will hold Typefaces
    private Map<String, Typeface> fontMap = new HashMap<String, Typeface>();
    private static FontLoader _instance = null;

    private FontLoader() {
    }

    public static FontLoader getInstance() {
        if (_instance == null)
            _instance = new FontLoader();
        return _instance;
    }

    public Typeface getTypeface(Context context,
                                String font) {
        // On a cache hit the stored face is returned at once. On a miss the face is built from
        // assets and stored only when it is non-null, so a null result is never cached and is
        // tried again on the next call.
        Typeface tempFont = fontMap.get(font);

        if (tempFont == null) {
            tempFont = Typeface.createFromAsset(context.getAssets(), font);

            if (null != tempFont) {
                fontMap.put(font, tempFont);
            }
        }

        return (tempFont);
    }

    public static void setTypeface(TextView tv, Context context,
                                   String font) {
        FontLoader fl = FontLoader.getInstance();
        Typeface tf = fl.getTypeface(context, font);
        tv.setTypeface(tf);
    }
}
