/* Stand-in for the update service's SDK (see BDAutoUpdateSDK): a downloaded update; never given. */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
