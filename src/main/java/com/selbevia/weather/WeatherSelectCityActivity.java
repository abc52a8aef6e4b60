/*
 * Lets the user pick a province, city and district on three linked wheels, or fill that choice
 * from a Baidu location fix, and saves the chosen district name and its zip code to the
 * "weather_data" preferences before closing. Changing the province wheel rebuilds the city wheel,
 * which rebuilds the district wheel, through the current-name fields and lookup maps of
 * BaseActivity. The location button first parses province_data.xml from assets into provinceList,
 * then starts the location client. Its callback matches the reported names against that list.
 */
package com.selbevia.weather;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selbevia.Model.ProvinceModel;
import com.selbevia.lifeassistant.R;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WeatherSelectCityActivity extends BaseActivity {

	private Button mBtnConfirm, close;
	private Button mBtnLocation;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	/**
	 * Created in setOnClickListener during onCreate and stopped in onDestroy, so onDestroy relies
	 * on onCreate having run.
	 */
	private LocationClient mLocationClient = null;
	private ProgressBar refreshing;
	/**
	 * Stays null until the location button parses the asset XML, and it is read only by the
	 * location callback's search.
	 */
	private List<ProvinceModel> provinceList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_select_city_layout);

		// Views must be found before listeners are attached and before setUpData fills the wheels.
		findViewById();
		setOnClickListener();
		setUpData();
	}

	private void findViewById() {
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		mBtnLocation = (Button) findViewById(R.id.select_city_button_location);
		mBtnConfirm = (Button) findViewById(R.id.select_city_button_ok);
		close = (Button) findViewById(R.id.select_city_close);
		refreshing = (ProgressBar) findViewById(R.id.weather_select_refreshing);
	}

	private void setOnClickListener() {
		WheelChangedListener wheelChangedListener = new WheelChangedListener();
		ClickListener clickListener = new ClickListener();
		mViewProvince.addChangingListener(wheelChangedListener);
		mViewCity.addChangingListener(wheelChangedListener);
		mViewDistrict.addChangingListener(wheelChangedListener);
		mBtnLocation.setOnClickListener(clickListener);
		mBtnConfirm.setOnClickListener(clickListener);
		close.setOnClickListener(clickListener);
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setOpenGps(false);
		// A scan span of 0 asks the Baidu client for a single fix rather than repeated ones.
		option.setScanSpan(0);
		// 返回的定位结果包含地址信息
		option.setIsNeedAddress(true);
		option.setIgnoreKillProcess(false);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 根据定位结果遍历省市区列表，记录地区名称及邮政编码
	 * 
	 * @param province
	 * @param city
	 * @param district
	 */
	private void SearchAreaFromProvincelist(String province, String city,
			String district) {
		try {
			// Each position starts at -1. If the province or city is not found, get(-1) throws,
			// and the catch block hides the spinner and shows the error toast without closing the
			// page.
			int provincePosition = -1, citiPosition = -1, districtPosition = -1;
			for (int i = 0; i <= provinceList.size() - 1; i++) {
				// The reported name only has to contain the list entry's name, so a reported "Foo
				// Province" matches the entry "Foo". The first entry in list order wins.
				if (province.indexOf(provinceList.get(i).getName()) != -1) {
					provincePosition = i;
					break;
				}
			}
			for (int j = 0; j <= provinceList.get(provincePosition)
					.getCityList().size() - 1; j++) {
				if (city.indexOf(provinceList.get(provincePosition)
						.getCityList().get(j).getName()) != -1) {
					citiPosition = j;
					break;
				}
			}
			for (int k = 0; k <= provinceList.get(provincePosition)
					.getCityList().get(citiPosition).getDistrictList().size() - 1; k++) {
				if (district.indexOf(provinceList.get(provincePosition)
						.getCityList().get(citiPosition).getDistrictList()
						.get(k).getName()) != -1) {
					districtPosition = k;
					break;
				}
			}
			// If no district matches, the first district of the matched city is saved, so a
			// resolved city always yields some district and zip code.
			if (districtPosition != -1) {
				SharedPreferences sp = getSharedPreferences("weather_data",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("districtname", provinceList
						.get(provincePosition).getCityList().get(citiPosition)
						.getDistrictList().get(districtPosition).getName());
				editor.putString("cityid", provinceList.get(provincePosition)
						.getCityList().get(citiPosition).getDistrictList()
						.get(districtPosition).getZipcode());
				editor.commit();
			} else {
				SharedPreferences sp = getSharedPreferences("weather_data",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("districtname", provinceList
						.get(provincePosition).getCityList().get(citiPosition)
						.getDistrictList().get(0).getName());
				editor.putString("cityid", provinceList.get(provincePosition)
						.getCityList().get(citiPosition).getDistrictList()
						.get(0).getZipcode());
				editor.commit();
			}
			// The spinner is hidden and the page closes only after the preferences are committed.
			refreshing(false);
			finish();
		} catch (Exception e) {
			refreshing(false);
			Toast.makeText(this, R.string.get_area_erro, Toast.LENGTH_LONG)
					.show();
		}

	}

	private void refreshing(boolean isRefreshing) {
		if (isRefreshing) {
			refreshing.setVisibility(View.VISIBLE);
		} else {
			refreshing.setVisibility(View.GONE);
		}
	}

	public void setUpData() {
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		mViewProvince.setVisibleItems(9);
		mViewCity.setVisibleItems(9);
		mViewDistrict.setVisibleItems(9);
		updateCities();
		updateAreas();
	}

	private void updateCities() {
		// Looks up the cities by the selected province's name. A missing entry becomes a single
		// empty string so the adapter never receives null. The city wheel is reset to 0 before the
		// districts are rebuilt.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		// Defaults the current district to the first entry so that confirming without touching the
		// district wheel still saves one. For example, areas ["A","B"] gives "A" and the zip code
		// mapped to "A".
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		mCurrentDistrictName = areas[0];
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		mViewDistrict
				.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
	}

	/**
	 * 省市区Wheel变化事件监听
	 *
	 */
	private class WheelChangedListener implements OnWheelChangedListener {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == mViewProvince) {
				updateCities();
			} else if (wheel == mViewCity) {
				updateAreas();
			} else if (wheel == mViewDistrict) {
				// Indexes the current city's district array with the new wheel position and then
				// looks up the zip code by that district's name.
				mCurrentDistrictName = mDistrictDatasMap
						.get(mCurrentCityName)[newValue];
				mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
			}
		}
	}

	/**
	 * 按钮点击事件监听
	 *
	 */
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select_city_button_location:
				refreshing(true);
				AssetManager asset = getAssets();
				try {
					// The list must be parsed before the location client starts, because the
					// callback searches it. The spinner stays visible until the callback finishes.
					InputStream input = asset.open("province_data.xml");
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser parser = spf.newSAXParser();
					XmlParserHandler handler = new XmlParserHandler();
					parser.parse(input, handler);
					input.close();
					provinceList = handler.getDataList();
				} catch (Exception e) {
					Toast.makeText(WeatherSelectCityActivity.this,
							R.string.get_area_erro, Toast.LENGTH_SHORT).show();
					refreshing(false);
				}

				setLocationOption();
				mLocationClient.start();

				break;
			case R.id.select_city_button_ok:
				SharedPreferences sp = getSharedPreferences("weather_data",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Writes the same two keys as the location path, with "cityid" holding the zip
				// code. commit writes synchronously before finish closes the page.
				editor.putString("districtname", mCurrentDistrictName);
				editor.putString("cityid", mCurrentZipCode);
				editor.commit();
				finish();
				break;
			case R.id.select_city_close:
				finish();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 关闭页面时停止定位
		mLocationClient.stop();
		super.onDestroy();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Hands the reported province, city and district strings to the list search, which
			// saves the result and closes the page or shows an error.
			SearchAreaFromProvincelist(location.getProvince(),
					location.getCity(), location.getDistrict());
		}
	}

}
