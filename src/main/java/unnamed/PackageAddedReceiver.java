/*
 * Listens for package-install broadcasts, matches the installed name against the download
 * manager's tracked downloads or pending names, marks a match with status 5 and notifies every
 * registered listener. Afterwards it may launch the installed app, based on values held in
 * SpUtils.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public final class PackageAddedReceiver extends BroadcastReceiver {

    private static PackageAddedReceiver instance;
    /**
     * The static instance limits registration to one receiver per process; later calls do nothing.
     * The null check is not synchronized.
     */
    public static void register(Context context) {
        if (instance == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            instance = new PackageAddedReceiver();
            context.registerReceiver(instance, filter);
        }
    }

    public PackageAddedReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String data;
        DownloadInfo info;

        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            if ((data = intent.getDataString()) != null) {
                // Data string has the form "package:<name>"
                if (data.contains(":")) {
                    // For "package:a.b" the split yields ["package", "a.b"], so data becomes the
                    // bare name; a string without a colon is used as is.
                    String[] results = data.split(":");

                    if (results.length >= 2)
                        data = results[1];
                }

                info = null;

                ApkDownloadManager manager = ApkDownloadManager.getInstance();

                // A tracked download reuses its DownloadInfo; a pending name gets a fresh one
                // holding only the package name; any other package notifies no listener.
                if (manager.downloads.containsKey(data)) {
                    info = manager.downloads.get(data);
                } else if (manager.pendingPackages.contains(data)) {
                    info = new DownloadInfo();
                    info.packageName = data;
                }

                if (info != null) {
                    info.status = 5;

                    for (DownloadStatusListener listener: manager.listeners) {
                        listener.onInstallFinish(info);
                    }
                }

                // Launch if this is the package we installed or the install began less than a minute ago
                String pkgName = SpUtils.getString("install_package", "");
                // && binds tighter than ||, so an install_time under 60000 ms old launches
                // whatever package arrived; with the default install_time of 0 the time test
                // fails.
                boolean launch = !TextUtils.isEmpty(pkgName) && pkgName.equals(
                        data)
                        || System.currentTimeMillis()
                                - SpUtils.getLong("install_time", 0L) < 60000;

                if (launch) {
                    ApkInstaller.launchApp(context, data);
                }
            }
        }
    }

}
