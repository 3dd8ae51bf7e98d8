package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's ActivityCompat, which no registry here serves: hands the
 * permission request on to the platform's Activity.requestPermissions.
 */
public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike the support library, no fallback below API 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
