/* Stand-in for the update service's SDK (see BDAutoUpdateSDK): an update that can be downloaded. */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}
