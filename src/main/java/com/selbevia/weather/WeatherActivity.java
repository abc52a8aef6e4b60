/*
 * Shows current and multi-day weather for a stored city, fetched from a remote weather service and
 * bound to text views, a background image and a list. The city name and id come from the
 * SharedPreferences file "weather_data". On each resume, onResume reloads them and calls
 * updateWeather, which shows the progress bar, blanks the views and starts the request. The
 * callback passes the response text to parseJson, which fills the shared errTAG, todayData and
 * forecastData fields; only on success does initData copy them into the views and have
 * createListview build the forecast rows. A quick rightward swipe on the root layout, or the back
 * button, closes the screen with a slide-out animation.
 */
package com.selbevia.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.apistore.sdk.ApiCallBack;
import com.baidu.apistore.sdk.ApiStoreSDK;
import com.baidu.apistore.sdk.network.Parameters;
import com.selbevia.Model.WeatherJsonModel_ForecastData;
import com.selbevia.Model.WeatherJsonModel_TodayData;
import com.selbevia.Model.WeatherJsonModel_errTAG;
import com.selbevia.lifeassistant.R;
import com.selbevia.tool.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NewApi lint is suppressed for the whole class because ClearViewData calls View.setBackground,
 * which exists only from API level 16.
 */
@SuppressLint("NewApi")
public class WeatherActivity extends Activity implements View.OnTouchListener{

	/**
	 * Display targets filled by initData; fengli is written only when both wind values are
	 * present, since a lone wind-force value goes into fengxiang.
	 */
	private TextView cityname, CurrentTemperature, centigrade, type, hightemp,
			lowtemp, fengxiang, fengli, aqi, week, date;
	/**
	 * Held as a plain View because only its background is set, with the drawable chosen by
	 * getImgByWeather.
	 */
	private View img;
	/**
	 * Read in both readSharedPreferences and onResume; cityid is the only value sent in the
	 * request, and city is only displayed.
	 */
	private String city, cityid;
	/**
	 * Written by parseJson from the top-level response; initData shows data only when its error
	 * number is 0.
	 */
	private WeatherJsonModel_errTAG errTAG;
	private WeatherJsonModel_TodayData todayData;
	/**
	 * Forecast entries in server order; createListview builds one row per entry and onItemClick
	 * indexes it with the row position, so both rely on the same order.
	 */
	private List<WeatherJsonModel_ForecastData> forecastData;
	private ListView weather_list;
	private ProgressBar refreshing;
	private LinearLayout select_city,layout;
	private ImageView back, about, refresh; // 返回，关于，刷新
	
	/**
	 * Raw screen X of the touch-down and of the latest move; their difference is the swipe
	 * distance in pixels, positive when the finger moves right.
	 */
	private float xDown, xMove;
	/**
	 * Minimum horizontal speed in pixels per second, the unit getScrollVelocity produces.
	 */
	private static final int XSPEED_MIN = 200;
	/**
	 * Minimum rightward travel in pixels from the touch-down point before a swipe can close the
	 * screen.
	 */
	private static final int XDISTANCE_MIN = 150;
	/**
	 * Created lazily on a touch event and recycled on ACTION_UP, so it is null between completed
	 * gestures.
	 */
	private VelocityTracker mVelocityTracker;

	/**
	 * Only loads preferences and wires views here; the first weather request comes from onResume,
	 * which the lifecycle runs after onCreate.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_activity_layout);
		// 读取SharedPreferences数据
		readSharedPreferences();
		// 获取控件
		findViewById();
		// 设置点击事件
		setOnClickListener();
	}

	/**
	 * Empty-string defaults let the check below tell an unset city from a stored one, whereas
	 * onResume falls back to fixed defaults.
	 */
	private void readSharedPreferences() {
		// 读取SharedPreferences数据
		SharedPreferences sharedPreferences = getSharedPreferences("weather_data", Context.MODE_PRIVATE);
		city = sharedPreferences.getString("districtname", ""); // 地区名
		cityid = sharedPreferences.getString("cityid", ""); // 城市id号
		// When neither key has been saved, the city selection screen is opened so a district can
		// be picked before data is shown.
		if (city == "" && cityid == ""){
			// 打开地区选择页
			startActivity(new Intent(this, WeatherSelectCityActivity.class));
		}
	}

	// 获取控件
	private void findViewById() {
		cityname = (TextView) findViewById(R.id.weather_cityname);
		select_city = (LinearLayout) findViewById(R.id.weather_select_city_button);
		back = (ImageView) findViewById(R.id.weather_back);
		about = (ImageView) findViewById(R.id.weather_about);
		refresh = (ImageView) findViewById(R.id.weather_refresh);
		refreshing = (ProgressBar) findViewById(R.id.weather_refreshing);
		// 实时温度
		CurrentTemperature = (TextView) findViewById(R.id.CurrentTemperature);
		// 温度单位
		centigrade = (TextView) findViewById(R.id.centigrade);
		// 类型
		type = (TextView) findViewById(R.id.weather_type);
		// 最高温度
		hightemp = (TextView) findViewById(R.id.weather_hightemp);
		// 最低温度
		lowtemp = (TextView) findViewById(R.id.weather_lowtemp);
		// 风向
		fengxiang = (TextView) findViewById(R.id.weather_fengxiang);
		// 风力
		fengli = (TextView) findViewById(R.id.weather_fengli);
		// 空气质量
		aqi = (TextView) findViewById(R.id.weather_aqi);
		// 星期
		week = (TextView) findViewById(R.id.weather_week);
		// 天气图片
		img = findViewById(R.id.weather_img);
		// 日期
		date = (TextView) findViewById(R.id.weather_date);
		// 列表
		weather_list = (ListView) findViewById(R.id.weather_list);
		//布局
		layout = (LinearLayout)findViewById(R.id.weather_layout_id);
	}

	// 设置点击事件
	private void setOnClickListener() {
		ButtonListener buttonListener = new ButtonListener(); 		// 创建点击事件类
		back.setOnClickListener(buttonListener); 					// 返回键点击事件
		select_city.setOnClickListener(buttonListener); 			// 选择省市点击事件
		about.setOnClickListener(buttonListener); 					// 关于事件
		refresh.setOnClickListener(buttonListener); 				// 刷新事件
		weather_list.setOnItemClickListener(new ItemClickListener()); // 列表点击事件
		// The root layout receives raw touch events so onTouch can detect the closing swipe.
		layout.setOnTouchListener(this);  							// 触屏初始化
	}

	/**
	 * Sends an asynchronous GET with the city id as its only parameter; nothing is requested when
	 * cityid is empty.
	 */
	private void getWeather() {
		if (cityid != "") {
			Parameters para = new Parameters();
			para.put("cityid", cityid);

			ApiStoreSDK.execute(
					"http://apis.baidu.com/apistore/weatherservice/recentweathers",
					"GET", para, new ApiCallBack() {

						@Override
						public void onComplete() {
							super.onComplete();
						}

						@Override
						public void onError(int status, String responseString,
								Exception e) {
							// The other views were already blanked by ClearViewData, so after a
							// failed request the type view alone carries the error text.
							refreshing(false);
							Toast.makeText(WeatherActivity.this, R.string.no_network,
									Toast.LENGTH_LONG).show();
							type.setText(R.string.ask_erro);
						}

						@Override
						public void onSuccess(int status, String responseString) {
							if (responseString != null) {
								// 成功返回
								// Runs only when parseJson succeeded, because it reads the fields
								// that parseJson fills.
								if (parseJson(responseString)) {
									initData();
								}
							}
						}
					});
		}
	}

	// 分析json
	private boolean parseJson(String json) {
		// Expects a top-level object whose "retData" holds a "today" object and a "forecast"
		// array. The error tag is read from the top level. Any missing key throws and is caught
		// here and false is returned; fields not yet reached keep their previous values.
		try {
			JSONObject jsonObject = JSON.parseObject(json);
			// retData json
			JSONObject retData_object = jsonObject.getJSONObject("retData");
			// today json
			JSONObject todaydata_object = retData_object.getJSONObject("today");
			// forecast json
			JSONArray forecastData_array = retData_object.getJSONArray("forecast");
			// 错误标识json
			errTAG = JSONObject.parseObject(jsonObject.toJSONString(), WeatherJsonModel_errTAG.class);
			// 当日天气json
			todayData = JSONObject.parseObject(todaydata_object.toJSONString(), WeatherJsonModel_TodayData.class);
			// 未来天气json
			forecastData = JSONArray.parseArray(forecastData_array.toJSONString(), WeatherJsonModel_ForecastData.class);
			return true;
		} catch (Exception e) {
			// The progress bar is hidden here because initData, which would otherwise hide it, is
			// not called after a parse failure.
			Toast.makeText(this, R.string.data_erro, Toast.LENGTH_SHORT).show();
			type.setText(R.string.data_erro1);
			refreshing(false);
			return false;
		}
	}

	// 初始化数据
	private void initData() {
		try {
			// A nonzero error number skips every view update, so the screen stays blank apart from
			// the refresh button restored by the finally block.
			if (errTAG.getErrNum() == 0) {
				// 判断实时温度是否为空
				if (todayData.getCurTemp() != null) {
					// Drops the last character of the current temperature because the unit is
					// shown separately in the centigrade view. For example, "25℃" becomes "25". An
					// empty string throws here, and the catch below shows the no_data text.
					CurrentTemperature.setText(todayData.getCurTemp()
							.substring(0,todayData.getCurTemp().length() - 1));
					// The unit is set only together with a temperature, so a missing current
					// temperature leaves both views blank.
					centigrade.setText(R.string.centigrade);
				}
				// 判断类型是否为空
				if (todayData.getType() != null) {
					type.setText(todayData.getType());
					// getImgByWeather returns 0 for a type it does not know; the check keeps the
					// background cleared by ClearViewData instead of passing 0 as a resource id.
					int imgID = getImgByWeather(todayData.getType());
					if (imgID != 0)
						img.setBackgroundResource(imgID);
				}
				// 判断最低温度是否为空
				if (todayData.getLowtemp() != null) {
					// Both branches prefix the label, so a missing value shows the label followed
					// by the no_data1 text.
					lowtemp.setText(getString(R.string.lowtemp)
							+ todayData.getLowtemp());
				} else {
					lowtemp.setText(getString(R.string.lowtemp)
							+ getString(R.string.no_data1));
				}
				// 判断最高温度是否为空
				if (todayData.getHightemp() != null) {
					hightemp.setText(getString(R.string.hightemp)
							+ todayData.getHightemp());
				} else {
					hightemp.setText(getString(R.string.hightemp)
							+ getString(R.string.no_data1));
				}
				// 判断风向和风力是否为空
				if (todayData.getFengxiang() != null
						&& todayData.getFengli() != null) {
					// Direction and force get their own views only when both exist; a single value
					// goes into fengxiang, so a force-only response shows the force where the
					// direction would be.
					fengxiang.setText(todayData.getFengxiang());
					fengli.setText(todayData.getFengli());
				} else if (todayData.getFengxiang() != null
						&& todayData.getFengli() == null) {
					fengxiang.setText(todayData.getFengxiang());
				} else if (todayData.getFengxiang() == null
						&& todayData.getFengli() != null) {
					fengxiang.setText(todayData.getFengli());
				} else {
					// With neither wind value, the direction view holds one placeholder and the
					// force view stays blank.
					fengxiang.setText(getString(R.string.no_data_fengli));
				}
				// 判断空气质量是否为空
				if (todayData.getAqi() != null) {
					aqi.setText(getString(R.string.aqi) + todayData.getAqi());
				} else {
					aqi.setText(getString(R.string.aqi)
							+ getString(R.string.no_data1));
				}
				// 判断星期是否为空
				if (todayData.getWeek() != null) {
					week.setText(todayData.getWeek());
				}
				// 判断日期是否为空
				if (todayData.getDate() != null) {
					date.setText(todayData.getDate());
				}
				// 创建listview
				createListview();
			}
		} catch (Exception e) {
			// A failure while filling views, such as an empty current-temperature string, replaces
			// the type text with no_data; views already filled keep their values.
			type.setText(R.string.no_data);
		} finally {
			// Restores the refresh button whether the data was shown, skipped for a nonzero error
			// number, or failed.
			refreshing(false);
		}
	}

	// 创建listview
	private void createListview() {
		try {
			// Each row is a map whose keys match the from-array passed to SimpleAdapter below.
			List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
			Map<String, Object> map;
			// One row per forecast entry; a null forecastData throws here, and the catch leaves
			// the list without an adapter, as ClearViewData left it.
			for (int i = 0; i <= forecastData.size() - 1; i++) {
				map = new HashMap<String, Object>();
				// 添加星期
				if (forecastData.get(i).getWeek() != null) {
					map.put("week", forecastData.get(i).getWeek());
				}
				// 添加温度
				if (forecastData.get(i).getLowtemp() != null
						&& forecastData.get(i).getHightemp() != null) {
					// Joins both bounds low first, so low "15" and high "25" give "15/25"; a
					// single bound gets its label prefix instead.
					map.put("temperature",
							forecastData.get(i).getLowtemp() + "/"
									+ forecastData.get(i).getHightemp());
				} else if (forecastData.get(i).getLowtemp() == null
						&& forecastData.get(i).getHightemp() != null) {
					map.put("temperature", getString(R.string.hightemp)
							+ forecastData.get(i).getHightemp());
				} else if (forecastData.get(i).getLowtemp() != null
						&& forecastData.get(i).getHightemp() == null) {
					map.put("temperature", getString(R.string.lowtemp)
							+ forecastData.get(i).getLowtemp());
				} else {
					map.put("temperature", getString(R.string.no_data1));
				}
				// 设置图片
				map.put("img", getListViewImage(forecastData.get(i).getType()));
				lists.add(map);
			}
			// Keys and view ids pair by position: week, temperature and img map to the week text,
			// temperature text and image view. SimpleAdapter binds an Integer value to an
			// ImageView as a drawable resource id.
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, lists,
					R.layout.weather_listview_item_layout, new String[] {
							"week", "temperature", "img" }, new int[] {
							R.id.weather_listview_week,
							R.id.weather_listview_temperature,
							R.id.weather_listview_img });
			weather_list.setAdapter(simpleAdapter);
		} catch (Exception e) {

		}
	}

	// 返回图片
	private Object getListViewImage(String weatherType) {
		// Boxed so the value reaches SimpleAdapter as an Integer, which it treats as a resource id
		// rather than as a string to parse.
		Integer i;
		if ("晴".equals(weatherType)) {
			i = R.drawable.weather_img_00;
		} else if ("多云".equals(weatherType)) {
			i = R.drawable.weather_img_01;
		} else if ("阴".equals(weatherType)) {
			i = R.drawable.weather_img_02;
		} else if ("阵雨".equals(weatherType)) {
			i = R.drawable.weather_img_03;
		} else if ("雷阵雨".equals(weatherType)) {
			i = R.drawable.weather_img_04;
		} else if ("雷阵雨伴有冰雹".equals(weatherType)) {
			i = R.drawable.weather_img_05;
		} else if ("雨夹雪".equals(weatherType)) {
			i = R.drawable.weather_img_06;
		} else if ("小雨".equals(weatherType)) {
			i = R.drawable.weather_img_07;
		} else if ("中雨".equals(weatherType)) {
			i = R.drawable.weather_img_08;
		} else if ("大雨".equals(weatherType)) {
			i = R.drawable.weather_img_09;
		} else if ("暴雨".equals(weatherType)) {
			i = R.drawable.weather_img_10;
		} else if ("大暴雨".equals(weatherType)) {
			i = R.drawable.weather_img_11;
		} else if ("特大暴雨".equals(weatherType)) {
			i = R.drawable.weather_img_12;
		} else if ("阵雪".equals(weatherType)) {
			i = R.drawable.weather_img_13;
		} else if ("小雪".equals(weatherType)) {
			i = R.drawable.weather_img_14;
		} else if ("中雪".equals(weatherType)) {
			i = R.drawable.weather_img_15;
		} else if ("大雪".equals(weatherType)) {
			i = R.drawable.weather_img_16;
		} else if ("暴雪".equals(weatherType)) {
			i = R.drawable.weather_img_17;
		} else if ("雾".equals(weatherType)) {
			i = R.drawable.weather_img_18;
		} else if ("冻雨".equals(weatherType)) {
			i = R.drawable.weather_img_19;
		} else if ("沙尘暴".equals(weatherType)) {
			i = R.drawable.weather_img_20;
		} else if ("小到中雨".equals(weatherType)) {
			i = R.drawable.weather_img_21;
		} else if ("中到大雨".equals(weatherType)) {
			i = R.drawable.weather_img_22;
		} else if ("大到暴雨".equals(weatherType)) {
			i = R.drawable.weather_img_23;
		} else if ("暴雨到大暴雨".equals(weatherType)) {
			i = R.drawable.weather_img_24;
		} else if ("大暴雨到特大暴雨".equals(weatherType)) {
			i = R.drawable.weather_img_25;
		} else if ("小到中雪".equals(weatherType)) {
			i = R.drawable.weather_img_26;
		} else if ("中到大雪".equals(weatherType)) {
			i = R.drawable.weather_img_27;
		} else if ("大到暴雪".equals(weatherType)) {
			i = R.drawable.weather_img_28;
		} else if ("浮尘".equals(weatherType)) {
			i = R.drawable.weather_img_29;
		} else if ("扬沙".equals(weatherType)) {
			i = R.drawable.weather_img_30;
		} else if ("强沙尘暴".equals(weatherType)) {
			i = R.drawable.weather_img_31;
		} else if ("霾".equals(weatherType)) {
			i = R.drawable.weather_img_53;
		} else {
			// Any type not matched above, including null, gets the undefined icon, so each row has
			// an image.
			i = R.drawable.weather_img_undefined;
		}
		return i;
	}

	// 列表点击事件
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * position equals the index in forecastData because createListview adds rows in list
		 * order; an out-of-range index or a null list throws, and the catch ignores the tap.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				Toast.makeText(
						WeatherActivity.this,
						forecastData.get(position).getDate() + "，"
								+ forecastData.get(position).getType(),
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {

			}
		}
	}

	// 清空视图
	private void ClearViewData() {
		// 实时温度
		CurrentTemperature.setText("");
		// 温度单位
		centigrade.setText("");
		// 天气类型
		type.setText("");
		// 最高温度
		hightemp.setText("");
		// 最低温度
		lowtemp.setText("");
		// 风向
		fengxiang.setText("");
		// 风力
		fengli.setText("");
		// 空气质量
		aqi.setText("");
		// 星期
		week.setText("");
		// 天气图片
		img.setBackground(null);
		// 日期
		date.setText("");
		// 列表
		weather_list.setAdapter(null);
	}

	// 获得天气背景图片
	@SuppressLint("NewApi")
	private int getImgByWeather(String weather_type) {
		// 0 means no matching drawable; initData tests for it before setting the background.
		int imgID = 0;
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		// Uses the device's current local hour, not any time from the response.
		int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);

		if ("晴".equals(weather_type)) {
			// Day spans hours 7 through 18, so 18:59 shows the day image and 19:00 the night one;
			// only the first two branches check the hour.
			if (mHour >= 7 && mHour < 19)
				imgID = R.drawable.weather_img_fine_day;
			else
				imgID = R.drawable.weather_img_fine_night;
		} else if ("多云".equals(weather_type)) {
			if (mHour >= 7 && mHour < 19)
				imgID = R.drawable.weather_img_cloudy_day;
			else
				imgID = R.drawable.weather_img_cloudy_night;
		} else if ("阴".equals(weather_type)) {
			imgID = R.drawable.weather_img_overcast;
		} else if ("阵雨".equals(weather_type)) {
			imgID = R.drawable.weather_img_sleet;
		} else if ("雷阵雨".equals(weather_type)) {
			imgID = R.drawable.weather_img_thunder_storm;
		} else if ("雷阵雨伴有冰雹".equals(weather_type)) {
			imgID = R.drawable.weather_img_thunder_storm;
		} else if ("雨夹雪".equals(weather_type)) {
			imgID = R.drawable.weather_img_rain_snow;
		} else if ("小雨".equals(weather_type)) {
			imgID = R.drawable.weather_img_rain_small;
		} else if ("中雨".equals(weather_type)) {
			imgID = R.drawable.weather_img_rain_middle;
		} else if ("大雨".equals(weather_type)) {
			imgID = R.drawable.weather_img_rain_big;
		} else if ("暴雨".equals(weather_type)) {
			imgID = R.drawable.weather_img_rain_storm;
		} else if ("大暴雨".equals(weather_type)) {
			imgID = R.drawable.weather_img_rain_storm;
		} else if ("特大暴雨".equals(weather_type)) {
			imgID = R.drawable.weather_img_rain_storm;
		} else if ("阵雪".equals(weather_type)) {
			imgID = R.drawable.weather_img_snow_small;
		} else if ("小雪".equals(weather_type)) {
			imgID = R.drawable.weather_img_snow_small;
		} else if ("中雪".equals(weather_type)) {
			imgID = R.drawable.weather_img_snow_middle;
		} else if ("大雪".equals(weather_type)) {
			imgID = R.drawable.weather_img_snow_big;
		} else if ("暴雪".equals(weather_type)) {
			imgID = R.drawable.weather_img_snow_storm;
		} else if ("雾".equals(weather_type)) {
			imgID = R.drawable.weather_img_fog;
		} else if ("冻雨".equals(weather_type)) {
			imgID = R.drawable.weather_img_sleet;
		} else if ("沙尘暴".equals(weather_type)) {
			imgID = R.drawable.weather_img_sand_storm;
		} else if ("小到中雨".equals(weather_type)) {
			imgID = R.drawable.weather_img_rain_small;
		} else if ("中到大雨".equals(weather_type)) {
			imgID = R.drawable.weather_img_rain_middle;
		} else if ("大到暴雨".equals(weather_type)) {
			imgID = R.drawable.weather_img_rain_big;
		} else if ("暴雨到大暴雨".equals(weather_type)) {
			imgID = R.drawable.weather_img_rain_storm;
		} else if ("大暴雨到特大暴雨".equals(weather_type)) {
			imgID = R.drawable.weather_img_rain_storm;
		} else if ("小到中雪".equals(weather_type)) {
			imgID = R.drawable.weather_img_snow_small;
		} else if ("中到大雪".equals(weather_type)) {
			imgID = R.drawable.weather_img_snow_middle;
		} else if ("大到暴雪".equals(weather_type)) {
			imgID = R.drawable.weather_img_snow_big;
		} else if ("浮尘".equals(weather_type)) {
			imgID = R.drawable.weather_img_sand_storm;
		} else if ("扬沙".equals(weather_type)) {
			imgID = R.drawable.weather_img_sand_storm;
		} else if ("强沙尘暴".equals(weather_type)) {
			imgID = R.drawable.weather_img_sand_storm;
		} else if ("霾".equals(weather_type)) {
			imgID = R.drawable.weather_img_fog;
		} else if ("冰雹".equals(weather_type)) {
			imgID = R.drawable.weather_img_hail;
		}
		// Stays 0 for any type not listed, unlike getListViewImage, which falls back to an
		// undefined image.
		return imgID;
	}

	private class ButtonListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.weather_back: // 返回
				finish();
				break;
			case R.id.weather_select_city_button: // 选择地区
				// The selection screen opens over this one; on return, onResume reloads the stored
				// city and fetches again.
				startActivity(new Intent(WeatherActivity.this, WeatherSelectCityActivity.class));
				break;
			case R.id.weather_refresh: // 刷新
				// Manual refresh takes the same path as onResume: progress bar on, views cleared,
				// new request.
				updateWeather();
				break;
			case R.id.weather_about: // 关于
				// Builds the app's own dialog class with a title, a message and an OK button whose
				// handler dismisses the same dialog instance.
				AlertDialog ad = new AlertDialog(WeatherActivity.this);
				ad.setTitle(R.string.weather_name);
				ad.setMessage(R.string.weather_about_text);
				ad.setPositiveButton(getString(R.string.button_text_ok),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ad.dismiss();
							}
						});
				break;

			default:
				break;
			}
		}
	}

	/*
	 * 切换刷新按钮与进度条
	 */
	private void refreshing(boolean b) {
		// GONE removes the hidden view from layout, not just from sight.
		if (b) {
			refresh.setVisibility(View.GONE);
			refreshing.setVisibility(View.VISIBLE);
		} else {
			refresh.setVisibility(View.VISIBLE);
			refreshing.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 更新天气
	 */
	private void updateWeather() {
		// The progress bar appears and the old values are cleared before the request starts, so
		// the previous city's data is gone before any new data arrives.
		refreshing(true);
		ClearViewData();
		getWeather(); // 查询天气
	}

	//触屏事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each event, including the first down, is added to the tracker so the velocity covers the
		// whole gesture.
		createVelocityTracker(event);
		switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:   
                xDown = event.getRawX();  
                break;
  
            case MotionEvent.ACTION_MOVE:  
                xMove = event.getRawX(); 
                // Positive only for rightward movement; for example, a down at 100 and a move at
                // 300 give 200, which passes the 150 minimum.
                int distanceX = (int) (xMove - xDown);
                // The speed is an absolute value, so distanceX alone decides the direction; 300
                // px/s passes the 200 minimum and 150 does not.
                int xSpeed = getScrollVelocity();
  
                // 向右快速滑动时关闭页面
                if (distanceX > XDISTANCE_MIN && xSpeed > XSPEED_MIN) {    
                    // Goes through the overridden finish, so the swipe gets the same slide-out
                    // animation as the back button.
                    finish();
                }
                break;
            case MotionEvent.ACTION_UP:  
                // Releases the tracker at the end of each gesture; the next event creates a fresh
                // one through createVelocityTracker.
                recycleVelocityTracker();  
                break;  
            default:  
                break;    
        }  
	    // Returning true consumes the gesture, which the layout needs in order to keep receiving
	    // the move and up events.
	    return true;
	}
	
	//创建生成手势实例
	private void createVelocityTracker(MotionEvent event) {  
	    // Reuses an existing tracker, so one left over from a gesture that ended without ACTION_UP
	    // keeps collecting.
	    if(mVelocityTracker == null) {  
	        mVelocityTracker = VelocityTracker.obtain();  
	    }  
	    mVelocityTracker.addMovement(event);  
	}  
	
	//回收销毁
	private void recycleVelocityTracker() {  
        mVelocityTracker.recycle();  
        mVelocityTracker = null;  
    }  
  
    //计算并返回当前手指移动的速度 
	private int getScrollVelocity() {  
	    // A unit of 1000 gives pixels per second, the unit XSPEED_MIN is measured in.
	    mVelocityTracker.computeCurrentVelocity(1000);  
	    int velocity = (int) mVelocityTracker.getXVelocity();    
	    return Math.abs(velocity);  
	}  
	
	//关闭Activity
	@Override
	public void finish() {
		// The transition is set right after super.finish so that it replaces the default exit
		// animation.
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right); // 向右滑出
	}
	/**
	 * Runs after onCreate and whenever the screen returns to the front, for example from the city
	 * selection screen, so the shown city follows the stored preferences.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 读取SharedPreferences数据
		SharedPreferences sharedPreferences = getSharedPreferences("weather_data", Context.MODE_PRIVATE);
		// These reads fall back to a fixed city name and id, so a request is made even before any
		// city was saved.
		city = sharedPreferences.getString("districtname", "成都"); // 地区名
		cityid = sharedPreferences.getString("cityid", "101270101"); // 城市id号
		cityname.setText(city);
		// Each resume clears the views and starts a new request.
		updateWeather();
	}
}
