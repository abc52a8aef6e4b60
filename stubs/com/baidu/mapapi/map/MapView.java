/*
 * Stand-in for the map SDK, a renderer that is not rebuilt: a plain view that holds its map's
 * state (type, centre and zoom, markers) and draws none of it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}
}
