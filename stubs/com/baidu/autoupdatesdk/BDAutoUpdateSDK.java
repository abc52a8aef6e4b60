/*
 * Stand-in for the update service's SDK, which is not rebuilt. It reports an update only when
 * the system property autoupdate.versionCode names a versionCode newer than the installed one.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

	public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
		final AppUpdateInfo info = hasNewerVersion(context) ? new AppUpdateInfo() : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCheckUpdateCallback(info, null);
			}
		});
	}

	public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCheckComplete();
			}
		});
	}

	private static boolean hasNewerVersion(Context context) {
		String offered = System.getProperty("autoupdate.versionCode");
		try {
			return offered != null && Integer.parseInt(offered.trim()) > context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NumberFormatException | PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
