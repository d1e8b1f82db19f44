/*
 * Reads the system brightness setting and applies a per-window brightness to an Activity, both on
 * the 0–255 scale.
 */
package com.braroto.sdk.play.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessUtil {
    public static int getScreenBrightness(Context context) {
        int value = 0;
        try {
            value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception localException) {
            // Falls back to full brightness when the setting cannot be read.
            value = 255;
        }
        return value;
    }

    public static void setScreenBrightness(Activity activity, int value) {
        if (activity == null || value < 0 || value > 255) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        // The window takes a 0.0–1.0 fraction, so 128 becomes about 0.502. This overrides
        // brightness for this window only and leaves the system setting unchanged.
        float screenBrightness = value / 255.0f;
        localLayoutParams.screenBrightness = screenBrightness;
        window.setAttributes(localLayoutParams);
    }
}
