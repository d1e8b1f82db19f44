/*
 * Resolves identifiers at run time with Resources.getIdentifier against the app's own package
 * name. Each call is a name lookup, which is slower than a compiled R constant.
 */
package com.letv.util;

import android.content.Context;

/**
 * Finds the ad module's resources by name in the app's package, so the views work in any host
 * that ships the layouts (0 when there is none by that name).
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
