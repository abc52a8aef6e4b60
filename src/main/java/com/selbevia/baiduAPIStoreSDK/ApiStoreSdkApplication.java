/*
 * Initializes the API store SDK with an API key when the Application is created, before any
 * activity of the app runs.
 */
package com.selbevia.baiduAPIStoreSDK;

import android.app.Application;

import com.baidu.apistore.sdk.ApiStoreSDK;

public class ApiStoreSdkApplication extends Application {

    @Override
    public void onCreate() {
        // android sdk 必须使用开发者自己申请的 apikey
        // 不能使用外层程序默认的 apikey，会被认为是非法用户，
        // 可能会不返回数据
        String apikey = "YOUR_API_KEY";
        ApiStoreSDK.init(this, apikey);
        super.onCreate();
    }

}
