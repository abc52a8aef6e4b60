/*
 * Today's weather: the inherited forecast fields plus curTemp and aqi, both kept as strings like
 * the rest.
 */
package com.selbevia.Model;

// 天气接口返回的当日天气：比未来天气多实时温度和空气质量
public class WeatherJsonModel_TodayData extends WeatherJsonModel_ForecastData {

	private String curTemp;
	private String aqi;

	public String getCurTemp() {
		return curTemp;
	}

	public void setCurTemp(String curTemp) {
		this.curTemp = curTemp;
	}

	public String getAqi() {
		return aqi;
	}

	public void setAqi(String aqi) {
		this.aqi = aqi;
	}
}
