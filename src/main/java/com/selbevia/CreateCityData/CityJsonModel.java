/*
 * Holds the weather interface's city list answer as a bean that a JSON library fills through its
 * setters. The test parses such an answer into it with fastjson and hands it on to CreateCity.
 */
package com.selbevia.CreateCityData;

import java.util.List;

// 天气接口城市列表的返回数据
public class CityJsonModel {

	private List<RetData> retData;

	public List<RetData> getRetData() {
		return retData;
	}

	public void setRetData(List<RetData> retData) {
		this.retData = retData;
	}

	// 一条记录：省份、城市、区县名称及城市id
	public static class RetData {

		private String province_cn;
		/**
		 * In the test's records this field carries the city and name_cn carries the district.
		 */
		private String district_cn;
		private String name_cn;
		private String area_id;

		public String getProvince_cn() {
			return province_cn;
		}

		public void setProvince_cn(String province_cn) {
			this.province_cn = province_cn;
		}

		public String getDistrict_cn() {
			return district_cn;
		}

		public void setDistrict_cn(String district_cn) {
			this.district_cn = district_cn;
		}

		public String getName_cn() {
			return name_cn;
		}

		public void setName_cn(String name_cn) {
			this.name_cn = name_cn;
		}

		public String getArea_id() {
			return area_id;
		}

		public void setArea_id(String area_id) {
			this.area_id = area_id;
		}
	}
}
