/*
 * A district leaf. BaseActivity keys zipcodes by its name, so a repeated district name keeps the
 * last zipcode read.
 */
package com.selbevia.Model;

// 区县：名称及邮政编码（天气接口的城市id）
public class DistrictModel {

	private String name;
	private String zipcode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
