/*
 * A province node set once in the constructor. XmlParserHandler adds cities by changing the very
 * list that getCityList returns.
 */
package com.selbevia.Model;

import java.util.List;

// 省份：名称及其城市
public class ProvinceModel {

	private String name;
	private List<CityModel> cityList;

	public ProvinceModel(String name, List<CityModel> cityList) {
		this.name = name;
		this.cityList = cityList;
	}

	public String getName() {
		return name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}
}
