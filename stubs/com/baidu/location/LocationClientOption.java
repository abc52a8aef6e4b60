/* Stand-in for the location SDK (see LocationClient): the options it is asked for. */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Battery_Saving
	}

	boolean isNeedAddress;

	// The stand-in reads the last known location whatever the mode, GPS and span.
	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setScanSpan(int span) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}
}
