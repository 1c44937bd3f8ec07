package com.belrelix.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

import com.belrelix.db.SystemConfig;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.winsight.R;

/**
 * Colours screens with the community's theme ("skin") colour.
 */
public class ThemeUtils {

    /**
     * The stored theme's skin colour (R.color.default_skin_color without a theme), darkened by
     * the given fraction: 0 keeps it, 0.15f gives the pressed shade.
     */
    public static int getSkinColor(Context context, float darken) {
        ThemeDetails themeDetails = SystemConfig.getTheme(context);
        int color = (themeDetails == null)
                ? ContextCompat.getColor(context, R.color.default_skin_color)
                : themeDetails.getTheme().getSkinColor();
        float keep = 1f - darken;
        return Color.argb(Color.alpha(color), Math.round(Color.red(color) * keep),
                Math.round(Color.green(color) * keep), Math.round(Color.blue(color) * keep));
    }

    /** A copy of the drawable resource tinted with the colour. */
    public static Drawable tintDrawable(Context context, int drawableRes, int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /**
     * Gives the view the app background (R.drawable.bg_bubbles) with its app_background layer in
     * the skin colour, as LoginActivity colours its own.
     */
    public static void applyBackgroundTheme(Context context, int skinColor, View view) {
        LayerDrawable background = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.bg_bubbles).mutate();
        ((GradientDrawable) background.findDrawableByLayerId(R.id.app_background)).setColor(skinColor);
        view.setBackground(background);
    }
}
