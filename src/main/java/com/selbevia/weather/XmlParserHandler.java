/*
 * Builds the province tree as SAX reports start tags. Each province, city and district element is
 * appended to the most recent parent, so the XML must nest them in that order. Other tags and all
 * end tags are ignored.
 */
package com.selbevia.weather;

import com.selbevia.Model.CityModel;
import com.selbevia.Model.DistrictModel;
import com.selbevia.Model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析省市区XML：<root><province name><city name><district name zipcode/></city></province></root>
 */
public class XmlParserHandler extends DefaultHandler {

	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	/**
	 * Districts attach to the last city started, so every district element must come after a city
	 * element.
	 */
	private CityModel cityModel;

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("province")) {
			provinceList.add(new ProvinceModel(attributes.getValue("name"), new ArrayList<CityModel>()));
		} else if (qName.equals("city")) {
			cityModel = new CityModel();
			cityModel.setName(attributes.getValue("name"));
			cityModel.setDistrictList(new ArrayList<DistrictModel>());
			// A city joins the last province added, so a city element must come after a province
			// element.
			provinceList.get(provinceList.size() - 1).getCityList().add(cityModel);
		} else if (qName.equals("district")) {
			DistrictModel districtModel = new DistrictModel();
			districtModel.setName(attributes.getValue("name"));
			districtModel.setZipcode(attributes.getValue("zipcode"));
			cityModel.getDistrictList().add(districtModel);
		}
	}
}
