/*
 * Turns an ordered list of place records into a province of cities and districts, then writes that
 * tree as XML into this activity's private storage. getProvinceList walks the records once and
 * groups consecutive records that share a district_cn value into one city, whose districts take
 * each record's name_cn and area_id. CreateXML then walks the resulting ProvinceModel from
 * province to city to district, building one DOM element per level before serializing it. Grouping
 * only compares each record with the one before it, so records of one city must be adjacent, or
 * that city appears more than once.
 */
package com.selbevia.CreateCityData;

import android.app.Activity;
import android.content.Context;

import com.selbevia.Model.CityModel;
import com.selbevia.Model.DistrictModel;
import com.selbevia.Model.ProvinceModel;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreateCity extends Activity{

	//首先读取Json生成XML
	
	/**
	 * 将Json对象转成Province对象
	 * @param cityJsonModel
	 * @return ProvinceModel
	 */
	public ProvinceModel getProvinceList(CityJsonModel cityJsonModel){
		// DistrictList holds the districts of the city being built. At each city boundary it is
		// replaced with a fresh list rather than cleared, so later districts never go into a list
		// already handed to a finished CityModel.
		List<CityModel> CityList = new ArrayList<CityModel>();
		List<DistrictModel> DistrictList = new ArrayList<DistrictModel>();
		
		// Needs at least one record: an empty list fails at get(0) below. A single record is the
		// last one too, and makes one city with one district.
		for(int i=0;i<=cityJsonModel.getRetData().size()-1;i++){	
			// Records strictly between the first and the last. A record whose district_cn matches
			// the previous record's joins the open city; otherwise the open city is closed under
			// the previous record's district_cn and a new list starts with this record.
			if(i>0&&i<cityJsonModel.getRetData().size()-1){
				DistrictModel districtModel = new DistrictModel();
				if(cityJsonModel.getRetData().get(i).getDistrict_cn().equals(cityJsonModel.getRetData().get(i-1).getDistrict_cn())){
					districtModel.setName(cityJsonModel.getRetData().get(i).getName_cn());
					districtModel.setZipcode(cityJsonModel.getRetData().get(i).getArea_id());
					DistrictList.add(districtModel);
				}else{
					CityModel cityModel = new CityModel();
					cityModel.setName(cityJsonModel.getRetData().get(i-1).getDistrict_cn());
					cityModel.setDistrictList(DistrictList);
					CityList.add(cityModel);
					DistrictList = new ArrayList<DistrictModel>();
					districtModel.setName(cityJsonModel.getRetData().get(i).getName_cn());
					districtModel.setZipcode(cityJsonModel.getRetData().get(i).getArea_id());
					DistrictList.add(districtModel);
				}
			}else if(i==cityJsonModel.getRetData().size()-1){ 
				DistrictModel districtModel = new DistrictModel();
				// i==0 is tested first, so a one-record list never reads index -1.
				if(i==0||cityJsonModel.getRetData().get(i).getDistrict_cn().equals(cityJsonModel.getRetData().get(i-1).getDistrict_cn())){
					districtModel.setName(cityJsonModel.getRetData().get(i).getName_cn());
					districtModel.setZipcode(cityJsonModel.getRetData().get(i).getArea_id());
					DistrictList.add(districtModel);
					CityModel cityModel = new CityModel();
					cityModel.setName(cityJsonModel.getRetData().get(i).getDistrict_cn());
					cityModel.setDistrictList(DistrictList);
					CityList.add(cityModel);
				}else{
					// A last record that differs from its predecessor closes two cities: the open
					// one, then a one-district city of its own. For example, district_cn values A,
					// A, B give city A with two districts and city B with one.
					CityModel cityModel = new CityModel();
					cityModel.setName(cityJsonModel.getRetData().get(i-1).getDistrict_cn());
					cityModel.setDistrictList(DistrictList);
					CityList.add(cityModel);
					DistrictList = new ArrayList<DistrictModel>();
					districtModel.setName(cityJsonModel.getRetData().get(i).getName_cn());
					districtModel.setZipcode(cityJsonModel.getRetData().get(i).getArea_id());
					DistrictList.add(districtModel);
					CityModel cityModelLast = new CityModel();
					cityModelLast.setName(cityJsonModel.getRetData().get(i).getDistrict_cn());
					cityModelLast.setDistrictList(DistrictList);
					CityList.add(cityModelLast);
				}
			}else{
				// Reached only for i==0 when there are several records; the first record opens the
				// list, and there is no city to close yet.
				DistrictModel districtModel = new DistrictModel();
				districtModel.setName(cityJsonModel.getRetData().get(i).getName_cn());
				districtModel.setZipcode(cityJsonModel.getRetData().get(i).getArea_id());
				DistrictList.add(districtModel);
			}
		}
		
		// The province name comes from the first record alone; the province_cn values of later
		// records are not compared.
		ProvinceModel provinceModel = new ProvinceModel(cityJsonModel.getRetData().get(0).getProvince_cn(),CityList);
		

		return provinceModel;
	}
	
	//DOM树形式生成XML
	public boolean CreateXML(ProvinceModel provinceModel) {

		//1、创建DocumentBuilderFactory  
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// Failures are printed and give false.
		try {
			//2、创建DocumentBuilder  
			DocumentBuilder builder = factory.newDocumentBuilder();

			//3、创建Document  
			Document doc = builder.newDocument();

			//<root>	
			Element rootEle = doc.createElement("root");	

			//<province>
			Element provinceEle = doc.createElement("province");
			provinceEle.setAttribute("name", provinceModel.getName());
			// Elements nest as root > province > city > district, with one city element per
			// CityModel in list order and name and zipcode attributes on each district.
			for(int i=0;i<=provinceModel.getCityList().size()-1;i++){
				Element cityEle = doc.createElement("city");
				cityEle.setAttribute("name", provinceModel.getCityList().get(i).getName());
				for(int j=0;j<=provinceModel.getCityList().get(i).getDistrictList().size()-1;j++){
					Element districtEle = doc.createElement("district");
					districtEle.setAttribute("name", provinceModel.getCityList().get(i).getDistrictList().get(j).getName());
					districtEle.setAttribute("zipcode", provinceModel.getCityList().get(i).getDistrictList().get(j).getZipcode());

					cityEle.appendChild(districtEle);
				}
				provinceEle.appendChild(cityEle);				
			}
			rootEle.appendChild(provinceEle);


			//追加根元素到doc，整个树形结构完成
			doc.appendChild(rootEle);

			//4、创建TransformerFactory，创建Transformer  
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();

			//输入源  
			DOMSource source = new DOMSource(doc);

			//设置一下输出文档的编码
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "no");


			//创建输出流  
			FileOutputStream fos = CreateCity.this.openFileOutput("Dom.xml", Context.MODE_PRIVATE);
			PrintWriter pw = new PrintWriter(fos);

			//5、指定目的文件，创建StreamResult  
			StreamResult result = new StreamResult(pw);

			// The finally block closes the writer, and the file stream under it, even when
			// transform throws; the exception then reaches the catches below.
			try {
				transformer.transform(source, result);
			} finally {
				pw.close();
			}
			System.out.println("生成XML文件成功!");
			return true;
		} catch (ParserConfigurationException e) {  
			System.out.println(e.getMessage());  
		} catch (TransformerConfigurationException e) {  
			System.out.println(e.getMessage());  
		} catch (TransformerException e) {  
			System.out.println(e.getMessage());  
		} catch (FileNotFoundException e) {  
			System.out.println(e.getMessage());  
		}
		// Reached only after a caught exception whose message was printed, so callers see false
		// instead of an exception.
		return false;
	}

	
}
