/*
 * A city node in the province tree: XmlParserHandler sets its name and an empty district list,
 * then appends each district element that follows.
 */
package com.selbevia.Model;

import java.util.List;

// 城市：名称及其区县
public class CityModel {

	private String name;
	private List<DistrictModel> districtList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
	}
}
