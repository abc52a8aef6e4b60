/* Stand-in for the location SDK (see LocationClient). */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
