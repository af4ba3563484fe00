/*
 * Probes a fixed table of vendor auto-start settings activities. It returns an explicit intent for
 * the first one the package manager can resolve, so a caller can send the user there. Table order
 * sets priority: when a device matches more than one row, the earlier row wins.
 */
package app.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Finds the auto-start settings screen some device makers add, so reminders keep firing after
 * the app is swiped away.
 */
public final class AutoStartHelper {

    // Known auto-start screens (Xiaomi, Letv, Huawei, Oppo, Vivo, Asus, Samsung).
    private static final String[][] AUTO_START_COMPONENTS = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"},
            {"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"}
    };

    /**
     * Returns an intent for the first of these screens installed on the device, or null if none is.
     */
    public static Intent getAutoStartIntent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Each row holds a package name and an activity class name; two rows may share a package,
        // giving a second activity to try for it.
        for (String[] component : AUTO_START_COMPONENTS) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(component[0], component[1]));
            // A null from resolveActivity means no installed activity matches, so the row is
            // skipped without starting anything.
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return intent;
            }
        }
        // Null when no row matches, so callers must check it before starting the intent.
        return null;
    }
}
