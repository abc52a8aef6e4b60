/* Stand-in for the map SDK (see MapView): the state of one map. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	private int mapType = MAP_TYPE_NORMAL;
	private MapStatus mapStatus;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.mapStatus;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	/**
	 * The map SDK's addOverlay returns the added Overlay; this stub returns nothing and only keeps
	 * the options.
	 */
	public void addOverlay(MarkerOptions marker) {
		markers.add(marker);
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public void clear() {
		markers.clear();
	}
}
