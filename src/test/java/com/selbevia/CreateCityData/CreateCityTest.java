/*
 * Checks that the city list answer becomes a Dom.xml file that XmlParserHandler reads back as the
 * same tree. roundTrip parses the JSON records into CityJsonModel and has CreateCity build and
 * write the XML into the activity's files folder. It then parses that file and flattens the tree
 * into lines.
 */
package com.selbevia.CreateCityData;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.selbevia.Model.CityModel;
import com.selbevia.Model.DistrictModel;
import com.selbevia.Model.ProvinceModel;
import com.selbevia.weather.XmlParserHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class CreateCityTest {

	/**
	 * Every record is in one province. The city goes into district_cn and the district into
	 * name_cn, plus a name_en key that the model has no field for.
	 */
	private static String record(String city, String district, String id) {
		return "{\"province_cn\":\"四川\",\"district_cn\":\"" + city + "\",\"name_cn\":\"" + district
				+ "\",\"name_en\":\"x\",\"area_id\":\"" + id + "\"}";
	}

	/** The province read back from files/Dom.xml, as "city: district=zipcode ..." lines. */
	private static List<String> roundTrip(String... records) throws Exception {
		CreateCity createCity = Robolectric.buildActivity(CreateCity.class).create().get();
		CityJsonModel cities = JSON.parseObject("{\"errNum\":0,\"errMsg\":\"success\",\"retData\":["
				+ String.join(",", records) + "]}", CityJsonModel.class);
		createCity.CreateXML(createCity.getProvinceList(cities));

		XmlParserHandler handler = new XmlParserHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new File(createCity.getFilesDir(), "Dom.xml"), handler);
		List<String> lines = new ArrayList<String>();
		for (ProvinceModel province : handler.getDataList()) {
			lines.add(province.getName());
			for (CityModel city : province.getCityList()) {
				StringBuilder line = new StringBuilder(city.getName() + ":");
				for (DistrictModel district : city.getDistrictList()) {
					line.append(' ').append(district.getName()).append('=').append(district.getZipcode());
				}
				lines.add(line.toString());
			}
		}
		return lines;
	}

	@Test
	public void cityListBecomesDomXmlThatThePickerReadsBack() throws Exception {
		// Records of one city sit together, and the expected lines keep first-seen order: three
		// cities, the first two with two districts each.
		assertEquals(List.of("四川", "成都: 成都=101270101 龙泉驿=101270102", "绵阳: 绵阳=101270401 三台=101270402",
				"乐山: 乐山=101271401"),
				roundTrip(record("成都", "成都", "101270101"), record("成都", "龙泉驿", "101270102"),
						record("绵阳", "绵阳", "101270401"), record("绵阳", "三台", "101270402"),
						record("乐山", "乐山", "101271401")));
		// Here the single-district city comes first, and its line must hold only its own district.
		assertEquals(List.of("四川", "成都: 成都=101270101", "绵阳: 绵阳=101270401 三台=101270402"),
				roundTrip(record("成都", "成都", "101270101"), record("绵阳", "绵阳", "101270401"),
						record("绵阳", "三台", "101270402")));
	}
}
