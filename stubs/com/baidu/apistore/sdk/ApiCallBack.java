/* Stand-in for the API store's HTTP SDK (see ApiStoreSDK): the answers to one request. */
package com.baidu.apistore.sdk;

public class ApiCallBack {

	public void onSuccess(int status, String responseString) {
	}

	public void onError(int status, String responseString, Exception e) {
	}

	public void onComplete() {
	}
}
