/*
 * Shows recent earthquakes from a web feed as a list and as coloured map markers, together with
 * the device's position. onCreate wires the views and listeners and asks once for a location fix.
 * The data spinner's first selection calls getEarthquake, which requests the feed with num as the
 * range code. The answer either goes through parseJson, rebuilding the list and markers, or
 * through showErro, which empties both. Two fields are shared by all paths: earthquakes, null only
 * before the first answer, and myLocation, null until a fix. A tapped row opens
 * EarthquakeInformationActivity with that record's values.
 */
package com.selbevia.earthquake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.apistore.sdk.ApiCallBack;
import com.baidu.apistore.sdk.ApiStoreSDK;
import com.baidu.apistore.sdk.network.Parameters;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.selbevia.lifeassistant.R;
import com.selbevia.tool.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EarthquakeActivity extends Activity {

	private ImageView back, refresh, about, location_and_reset; // 返回，刷新，关于，定位复位
	private ProgressBar refreshing, center_refreshing;
	private Spinner spinner_data, spinner_map;
	private ListView earthquake_list;
	private TextView erro_text;
	private BaiduMap baiduMap;
	private LocationClient mLocationClient = null;
	private BDLocation myLocation; // 定位成功前为null
	private List<JSONObject> earthquakes; // 第一次加载完成前为null
	/**
	 * Derived in SpinnerSelectedListener as position + 1, so the spinner's item order must match
	 * these codes. It is sent as the num query parameter.
	 */
	private int num = 1; // 时间范围：1一天，2两天，3一周，4一月

	// 地图默认中心（中国）及缩放级别
	private static final LatLng DEFAULT_CENTER = new LatLng(35.0, 105.0);
	/**
	 * Used at start and again by the reset button, so a reset always returns the map to zoom 5.
	 */
	private static final float DEFAULT_ZOOM = 5;

	/**
	 * The feed is not loaded here: the data spinner selects one_day when it is first laid out,
	 * and its listener loads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById() looks up the widgets below.
		setContentView(R.layout.earthquake_activity_layout);
		// 获取控件
		findViewById();
		// 设置点击事件
		setOnClickListener();
		// 初始化地图并定位
		initMap();
	}

	// 获取控件
	private void findViewById() {
		// This no-argument overload shares its name with Activity.findViewById(int), which the
		// calls below resolve to. Each cast assumes the layout's view types.
		back = (ImageView) findViewById(R.id.earthquake_back);
		refresh = (ImageView) findViewById(R.id.earthquake_refresh);
		about = (ImageView) findViewById(R.id.earthquake_about);
		location_and_reset = (ImageView) findViewById(R.id.earthquake_location_and_reset);
		refreshing = (ProgressBar) findViewById(R.id.earthquake_refreshing);
		center_refreshing = (ProgressBar) findViewById(R.id.earthquake_center_refreshing);
		spinner_data = (Spinner) findViewById(R.id.earthquake_spinner_data);
		spinner_map = (Spinner) findViewById(R.id.earthquake_spinner_map);
		earthquake_list = (ListView) findViewById(R.id.earthquake_listview);
		erro_text = (TextView) findViewById(R.id.earthquake_erro_text);
		baiduMap = ((MapView) findViewById(R.id.earthquake_mapView)).getMap();
	}

	// 设置点击事件
	private void setOnClickListener() {
		ButtonListener buttonListener = new ButtonListener();
		back.setOnClickListener(buttonListener); 					// 返回
		refresh.setOnClickListener(buttonListener); 				// 刷新
		about.setOnClickListener(buttonListener); 					// 关于
		location_and_reset.setOnClickListener(buttonListener); 		// 定位复位
		// The item order here fixes the range codes: positions 0 to 3 become num 1 to 4 in the
		// listener.
		spinner_data.setAdapter(createSpinnerAdapter(R.string.one_day, R.string.two_day,
				R.string.one_week, R.string.one_month));
		// The listener maps position 0 to the normal map type and any other position to satellite.
		spinner_map.setAdapter(createSpinnerAdapter(R.string.map_normal, R.string.map_satellite));
		SpinnerSelectedListener spinnerListener = new SpinnerSelectedListener();
		spinner_data.setOnItemSelectedListener(spinnerListener); 	// 时间范围
		spinner_map.setOnItemSelectedListener(spinnerListener); 	// 地图类型
		earthquake_list.setOnItemClickListener(new ItemClickListener()); // 列表点击事件
	}

	/**
	 * Resolves each string id, in order, into the item array, so item positions follow the
	 * argument order. For example, two ids give a two-item spinner.
	 */
	private ArrayAdapter<String> createSpinnerAdapter(int... textIds) {
		String[] items = new String[textIds.length];
		for (int i = 0; i < textIds.length; i++) {
			items[i] = getString(textIds[i]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.earthquake_spinner_layout, items);
		adapter.setDropDownViewResource(R.layout.earthquake_spinner_item_layout);
		return adapter;
	}

	private void initMap() {
		// Frames the default centre before any fix arrives, so the map has a view even if locating
		// fails.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(DEFAULT_CENTER, DEFAULT_ZOOM));
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		// A scan span of 0 asks the location client for a single fix rather than periodic ones.
		option.setScanSpan(0);
		mLocationClient.setLocOption(option);
		// The fix arrives later in MyLocationListener; until then myLocation stays null.
		mLocationClient.start();
	}

	// 查询地震
	private void getEarthquake() {
		// Hides the refresh button until an answer or an error calls refreshing(false).
		refreshing(true);
		Parameters para = new Parameters();
		// The range code is sent as a string; for example, one week is num=3.
		para.put("num", String.valueOf(num));
		// Both callbacks end in refreshing(false): directly at the end of parseJson, or through
		// showErro.
		ApiStoreSDK.execute("http://www.ceic.ac.cn/ajax/speedsearch", "GET", para,
				new ApiCallBack() {

					@Override
					public void onError(int status, String responseString, Exception e) {
						// A network failure clears the previous list and markers rather than
						// keeping them.
						showErro(R.string.no_network);
					}

					@Override
					public void onSuccess(int status, String responseString) {
						parseJson(responseString);
					}
				});
	}

	// 分析json
	private void parseJson(String json) {
		try {
			String body = json.trim();
			// 数据可能被括号包裹
			if (body.startsWith("(") && body.endsWith(")")) {
				// Drops exactly one wrapping pair. For example, ({"shuju":[]}) becomes
				// {"shuju":[]}.
				body = body.substring(1, body.length() - 1);
			}
			// Non-JSON text such as an HTML page, or a missing shuju array, throws here or on the
			// size() call. The catch reports it as a data error.
			JSONArray shuju = JSON.parseObject(body).getJSONArray("shuju");
			// Records are gathered in a local list, so earthquakes changes only once every record
			// has been read.
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < shuju.size(); i++) {
				list.add(shuju.getJSONObject(i));
			}
			// From here on earthquakes is non-null, which moves later refreshes to the title-bar
			// progress bar.
			earthquakes = list;
			erro_text.setVisibility(View.GONE);
			// The list and the markers are built from the same list, so row positions match the
			// indexes that ItemClickListener reads.
			createListview();
			showMarkers();
			refreshing(false);
		} catch (Exception e) {
			showErro(R.string.data_erro);
		}
	}

	// 显示错误并清空列表
	private void showErro(int textId) {
		erro_text.setText(textId);
		erro_text.setVisibility(View.VISIBLE);
		// Set to an empty list rather than null, so showMarkers below can iterate it; being
		// non-null also moves later progress to the title bar.
		earthquakes = new ArrayList<JSONObject>();
		earthquake_list.setAdapter(null);
		// Clearing the map also removes the user marker, which showMarkers redraws when a fix
		// exists.
		showMarkers();
		refreshing(false);
	}

	// 创建listview
	private void createListview() {
		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
		for (JSONObject earthquake : earthquakes) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The magnitude string gets the unit string appended; in the test "4.3" shows as
			// "4.3级".
			map.put("level", earthquake.getString("M") + getString(R.string.earthquake_level));
			map.put("time", earthquake.getString("O_TIME"));
			map.put("location", earthquake.getString("LOCATION_C"));
			lists.add(map);
		}
		// The from-keys and to-ids pair by position, so level, time and location fill the three
		// row views in that order.
		earthquake_list.setAdapter(new SimpleAdapter(this, lists,
				R.layout.earthquake_listview_item_layout, new String[] { "level", "time",
						"location" }, new int[] { R.id.earthquake_level, R.id.earthquake_time,
						R.id.earthquake_reference_location }));
	}

	// 在地图上标出地震及用户位置
	private void showMarkers() {
		// Clears every overlay first, so repeated calls never stack duplicate markers.
		baiduMap.clear();
		for (JSONObject earthquake : earthquakes) {
			// Reads the feed's string values as numbers; for example, "30.52" becomes 30.52.
			addMarker(new LatLng(earthquake.getDoubleValue("EPI_LAT"),
					earthquake.getDoubleValue("EPI_LON")),
					getPointByLevel(earthquake.getDoubleValue("M")));
		}
		// Added after the quakes, so the user marker is the last overlay, and only once a fix
		// exists.
		if (myLocation != null) {
			addMarker(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()),
					R.drawable.map_location);
		}
	}

	private void addMarker(LatLng point, int drawableId) {
		baiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(drawableId)));
	}

	// 震级对应的标记：3级以下蓝，5级以下黄，6级以下橙，6级及以上红
	private int getPointByLevel(double level) {
		// Each bound is exclusive: 2.9 is blue, 3.0 and 4.9 are yellow, 5.0 and 5.9 are orange,
		// and 6.0 is red.
		if (level < 3) {
			return R.drawable.map_blue_point;
		} else if (level < 5) {
			return R.drawable.map_yellow_point;
		} else if (level < 6) {
			return R.drawable.map_orange_point;
		}
		return R.drawable.map_red_point;
	}

	/*
	 * 切换刷新按钮与进度条，第一次加载时进度条显示在中间
	 */
	private void refreshing(boolean b) {
		// true hides the refresh button and shows one progress bar. false restores the button and
		// hides both bars, since either may be showing.
		if (b) {
			refresh.setVisibility(View.GONE);
			// Both parseJson and showErro set earthquakes, so it is null only before the first
			// answer, and only that first load uses the central bar.
			if (earthquakes == null) {
				center_refreshing.setVisibility(View.VISIBLE);
			} else {
				refreshing.setVisibility(View.VISIBLE);
			}
		} else {
			refresh.setVisibility(View.VISIBLE);
			refreshing.setVisibility(View.GONE);
			center_refreshing.setVisibility(View.GONE);
		}
	}

	/**
	 * One listener handles the title bar buttons and the map button by view id.
	 */
	private class ButtonListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.earthquake_back: // 返回
				finish();
				break;
			case R.id.earthquake_refresh: // 刷新
				getEarthquake();
				break;
			case R.id.earthquake_about: // 关于
				// The custom dialog shows itself in its constructor, so no show() call follows.
				// The variable is final so the button listener can dismiss it.
				final AlertDialog ad = new AlertDialog(EarthquakeActivity.this);
				ad.setTitle(R.string.earthquake_name);
				ad.setMessage(R.string.earthquake_about_text);
				ad.setPositiveButton(getString(R.string.button_text_ok),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ad.dismiss();
							}
						});
				break;
			case R.id.earthquake_location_and_reset: // 定位复位：回到用户位置（未定位时回到默认中心）及默认缩放
				LatLng center = DEFAULT_CENTER;
				if (myLocation != null) {
					center = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
				}
				baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, DEFAULT_ZOOM));
				break;

			default:
				break;
			}
		}
	}

	// 下拉框选择事件
	private class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Both spinners share this listener and are told apart by the AdapterView's id.
			switch (parent.getId()) {
			case R.id.earthquake_spinner_data: // 时间范围
				// For example, selecting one week (position 2) sends num=3. The automatic first
				// selection after layout also lands here and starts the first request.
				num = position + 1;
				getEarthquake();
				break;
			case R.id.earthquake_spinner_map: // 地图类型
				if (position == 0) {
					baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				} else {
					baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				}
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	// 列表点击事件：打开地震详情
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row position indexes earthquakes directly, which holds because the adapter was
			// built from this same list in the same order.
			JSONObject earthquake = earthquakes.get(position);
			Intent intent = new Intent(EarthquakeActivity.this, EarthquakeInformationActivity.class);
			// Quake values go as the feed's strings; the user's coordinates go as doubles, and
			// only when a fix exists, so the details screen must handle their absence.
			intent.putExtra("EarthquakeLevel", earthquake.getString("M"));
			intent.putExtra("EarthquakeTime", earthquake.getString("O_TIME"));
			intent.putExtra("Latitude", earthquake.getString("EPI_LAT"));
			intent.putExtra("Longitude", earthquake.getString("EPI_LON"));
			intent.putExtra("Depth", earthquake.getString("EPI_DEPTH"));
			intent.putExtra("ReferenceLocation", earthquake.getString("LOCATION_C"));
			if (myLocation != null) {
				intent.putExtra("location_Latitude", myLocation.getLatitude());
				intent.putExtra("location_Longitude", myLocation.getLongitude());
			}
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// 关闭页面时停止定位
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * Only GPS and network fixes are accepted; any other result type leaves myLocation unchanged.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 定位失败时不标出用户位置
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
				myLocation = location;
				// Before the first answer earthquakes is null and showMarkers would fail on it. In
				// that case the user marker is drawn later, when parseJson or showErro calls
				// showMarkers.
				if (earthquakes != null) {
					showMarkers();
				}
			}
		}
	}

	//关闭Activity
	@Override
	public void finish() {
		// The exit animation is set right after finish() so it replaces the default transition.
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right); // 向右滑出
	}
}
