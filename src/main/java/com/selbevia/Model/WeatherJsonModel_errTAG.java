/*
 * Reads only errNum from a weather answer, kept as an int.
 */
package com.selbevia.Model;

// 天气接口返回的错误标识，0为成功
public class WeatherJsonModel_errTAG {

	private int errNum;

	public int getErrNum() {
		return errNum;
	}

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}
}
