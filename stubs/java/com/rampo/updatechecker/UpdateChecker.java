// Stand-in for com.rampo.updatechecker.UpdateChecker (rampo UpdateChecker, not served by any registry here). The
// library reads the app's Play Store page and announces a newer version there. This stand-in's store is the
// installed package itself (PackageManager), so start() finds no newer version and announces nothing.
package com.rampo.updatechecker;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.rampo.updatechecker.notice.Notice;

public class UpdateChecker {

    private static final String TAG = "UpdateChecker";

    private static Activity activity;
    private static int successfulChecksRequired = 5;
    private static Notice notice;
    private static int noticeIcon;

    public UpdateChecker(Activity activity) {
        UpdateChecker.activity = activity;
    }

    public static void setSuccessfulChecksRequired(int checksRequired) {
        successfulChecksRequired = checksRequired;
    }

    public static void setNotice(Notice notice) {
        UpdateChecker.notice = notice;
    }

    public static void setNoticeIcon(int iconResId) {
        noticeIcon = iconResId;
    }

    public static void start() {
        try {
            String installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            Log.i(TAG, "store version of " + activity.getPackageName() + " is the installed " + installed
                    + ": no newer version, no " + notice + " (icon " + noticeIcon + ", after "
                    + successfulChecksRequired + " checks)");
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package not found", e);
        }
    }
}
