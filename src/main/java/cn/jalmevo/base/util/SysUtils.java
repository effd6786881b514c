/*
 * Static helpers over the Android system: the app's version name, permission checks and requests,
 * the display's width and density, dp-to-pixel conversion and handing an APK to the package
 * installer. requestPermissions reports back to the activity's onRequestPermissionsResult with
 * REQUEST_PERMISSIONS_CODE. Screen values come from Resources.getSystem, so they need no context.
 */
package cn.jalmevo.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app version, permissions, the screen's metrics and the package installer.
 */
public class SysUtils {
    /**
     * Request code sent with every permission request made here; compare it in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSIONS_CODE = 1;

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup gives an empty version name instead of an exception.
            return "";
        }
    }

    public static boolean isStoragePermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the activity's user for those of the permissions that are not granted yet.
     */
    public static void requestPermissions(Context context, List<String> permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only ungranted permissions are kept: asking for CAMERA and WRITE_EXTERNAL_STORAGE
            // with storage already granted requests just CAMERA.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // The context must be an Activity or the cast throws ClassCastException; when
            // everything is granted no request is made and no result callback arrives.
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]),
                    REQUEST_PERMISSIONS_CODE);
        }
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    /**
     * Opens the package installer on the APK, shared through the app's FileProvider.
     */
    public static void installApk(Context context, String filePath) {
        // The authority must match a FileProvider declared in the manifest whose paths cover the
        // file, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(filePath));
        // NEW_TASK lets a non-activity context start the installer; GRANT_READ_URI_PERMISSION lets
        // the installer read the content URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
