/* Stand-in for the API store's HTTP SDK (see ApiStoreSDK): a request's parameters, in order. */
package com.baidu.apistore.sdk.network;

import java.util.LinkedHashMap;

public class Parameters extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;
}
