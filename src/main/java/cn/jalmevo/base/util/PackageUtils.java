/*
 * Returns the package name of the given context, a thin wrapper over Context.getPackageName.
 */
package cn.jalmevo.base.util;

import android.content.Context;

public class PackageUtils {

    /**
     * The app's package name.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
