/*
 * Stateless helpers that read the current Resources on every call, so results follow rotation and
 * density without any caching. The two gesture-area checks split the screen at half its width.
 */
package com.lecloud.skin.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size, orientation and dp conversion, for the skin and the ad module alike. Sizes are the
 * current display's pixels, so width and height swap when the screen turns.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A drag starting at x in the left half of the screen sets the volume. */
    public static boolean isVolumeArea(Context context, int x) {
        // This is integer halving: on a 1080 px wide screen, x below 540 is volume and 540 or more
        // is brightness, so the two areas never overlap.
        return x < getScreenWidth(context) / 2;
    }

    /** A drag starting at x in the right half of the screen sets the brightness. */
    public static boolean isBrightnessArea(Context context, int x) {
        return x >= getScreenWidth(context) / 2;
    }

    /** Density-independent pixels to pixels, rounded: 40 dp at density 3 is 120 px. */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, so 1 dp at density 2.75
        // gives 3.25, cut to 3 px rather than 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
