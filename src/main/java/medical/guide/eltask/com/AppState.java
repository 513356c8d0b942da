/*
 * Keeps process-wide static state shared by the two activities: references to the live welcome and
 * browser activities, so that one call can finish both, and a device identifier. The identifier is
 * cached in memory after its first read.
 */
package medical.guide.eltask.com;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.UUID;

public class AppState {
    public static cr welcomeActivity = null;
    public static SA browserActivity = null;
    private static String uid = null;

    public static String getAppVersion(Context context) {
        // Fallback returned when package info cannot be read.
        String pharm_version = "1";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            pharm_version = pi.versionName;
        } catch (Exception ex) {
        }
        return pharm_version;
    }

    public static void closeActivities() {
        if(welcomeActivity != null) welcomeActivity.finish();
        if(browserActivity != null) browserActivity.finish();
    }

    /**
     * Synchronized so two concurrent first calls cannot each generate a different id. The first
     * call ever stores a random UUID in private preferences, and later launches reuse it.
     */
    public static synchronized String getDeviceUid(Context context) {
        if (uid == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences("SKV_UID", Context.MODE_PRIVATE);
            uid = sharedPrefs.getString("SKV_UID", null);
            if (uid == null) {
                uid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("SKV_UID", uid);
                editor.commit();
            }
        }
        return uid;
    }
}
