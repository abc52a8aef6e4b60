/*
 * One forecast day from the weather interface, with every field kept as a string and filled
 * through setters by field name. WeatherJsonModel_TodayData extends it with today's extra
 * readings.
 */
package com.selbevia.Model;

// 天气接口返回的未来一天天气
public class WeatherJsonModel_ForecastData {

	private String date;
	private String week;
	private String fengxiang;
	private String fengli;
	/**
	 * hightemp and lowtemp stay as the strings received, so any numeric comparison or arithmetic
	 * needs parsing by the caller first.
	 */
	private String hightemp;
	private String lowtemp;
	private String type;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getFengxiang() {
		return fengxiang;
	}

	public void setFengxiang(String fengxiang) {
		this.fengxiang = fengxiang;
	}

	public String getFengli() {
		return fengli;
	}

	public void setFengli(String fengli) {
		this.fengli = fengli;
	}

	public String getHightemp() {
		return hightemp;
	}

	public void setHightemp(String hightemp) {
		this.hightemp = hightemp;
	}

	public String getLowtemp() {
		return lowtemp;
	}

	public void setLowtemp(String lowtemp) {
		this.lowtemp = lowtemp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
