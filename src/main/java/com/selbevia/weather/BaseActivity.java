/*
 * Serves as the base for screens that pick a province, city and district. initProvinceDatas parses
 * the bundled XML with XmlParserHandler and flattens the tree into a province array and three
 * lookup maps: province to cities, city to districts, and district to zipcode. Subclasses read
 * these protected fields. The maps are keyed by name alone, so a city or district name repeated
 * elsewhere keeps only the last entry read.
 */
package com.selbevia.weather;

import android.app.Activity;

import com.selbevia.Model.CityModel;
import com.selbevia.Model.DistrictModel;
import com.selbevia.Model.ProvinceModel;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class BaseActivity extends Activity {

	// 所有省
	protected String[] mProvinceDatas;
	// key - 省 value - 市
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	// key - 市 value - 区
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	// key - 区 value - 邮编（城市id）
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	// 当前省、市、区的名称及邮编
	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName = "";
	protected String mCurrentZipCode = "";

	/**
	 * 解析assets中的province_data.xml，当前省市区为第一个省的第一个市的第一个区
	 */
	protected void initProvinceDatas() {
		try {
			InputStream input = getAssets().open("province_data.xml");
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			List<ProvinceModel> provinceList = handler.getDataList();
			// The arrays keep the XML order; for example, the second province element becomes
			// mProvinceDatas[1].
			mProvinceDatas = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				List<CityModel> cityList = provinceList.get(i).getCityList();
				mProvinceDatas[i] = provinceList.get(i).getName();
				String[] cityNames = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					List<DistrictModel> districtList = cityList.get(j).getDistrictList();
					cityNames[j] = cityList.get(j).getName();
					String[] districtNames = new String[districtList.size()];
					for (int k = 0; k < districtList.size(); k++) {
						districtNames[k] = districtList.get(k).getName();
						mZipcodeDatasMap.put(districtNames[k], districtList.get(k).getZipcode());
					}
					mDistrictDatasMap.put(cityNames[j], districtNames);
				}
				mCitisDatasMap.put(mProvinceDatas[i], cityNames);
			}
			// The current selection defaults to the first province, its first city and that city's
			// first district. An empty file makes mProvinceDatas[0] throw; the catch only prints
			// it, leaving the current names at their initial values.
			mCurrentProviceName = mProvinceDatas[0];
			mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
