/*
 * Tests the city picker under Robolectric: three linked wheels for province, city and district,
 * plus OK, close and locate buttons. Results are read from the "weather_data" preferences it
 * writes for the weather screen. Location is set up by clearing the network provider's last known
 * location, optionally placing the device through TestSupport, and answering geocoder calls from a
 * static address list. stopServer empties that list and shuts the server after each test, so
 * addresses cannot leak between tests.
 */
package com.selbevia.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.selbevia.TestSupport;
import com.selbevia.lifeassistant.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

/**
 * Registering the shadow makes every Geocoder in these tests answer from the address list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherSelectCityActivityTest.ShadowAddressGeocoder.class)
public class WeatherSelectCityActivityTest {

	/** A geocoder that answers the address a test gives it. */
	@Implements(Geocoder.class)
	public static class ShadowAddressGeocoder {
		/**
		 * The static list outlives each test instance, so tests fill it before locating and it is
		 * cleared afterwards.
		 */
		static final List<Address> addresses = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;

	@After
	public void stopServer() {
		ShadowAddressGeocoder.addresses.clear();
		TestSupport.stopServer(server);
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("weather_data", Context.MODE_PRIVATE);
	}

	private static WeatherSelectCityActivity openPicker() {
		return Robolectric.buildActivity(WeatherSelectCityActivity.class).setup().get();
	}

	private static String[] shown(WeatherSelectCityActivity picker, int wheel) {
		return ((WheelView) picker.findViewById(wheel)).getDisplayedValues();
	}

	@Test
	public void wheelsFollowEachOtherAndOkSavesTheDistrictForTheWeatherScreen() throws Exception {
		File data = folder.newFolder();
		// The file for 101280102 differs from CHENGDU only in 19℃, so the weather screen showing
		// 19 proves that it loaded the picked district and not the saved city.
		TestSupport.write(new File(data, "weather/101280102.json"), WeatherActivityTest.CHENGDU.replace("8℃", "19℃"));
		server = TestSupport.startApiServer(data);
		WeatherActivityTest.saveCity("成都", "101270101");
		ActivityController<WeatherActivity> weather = Robolectric.buildActivity(WeatherActivity.class).setup();
		weather.get().findViewById(R.id.weather_select_city_button).performClick();
		Intent pickerIntent = shadowOf(weather.get()).getNextStartedActivity();
		// The weather screen is paused here so that the later resume reloads it, as on return from
		// the picker.
		weather.pause();

		WeatherSelectCityActivity picker = Robolectric.buildActivity(WeatherSelectCityActivity.class, pickerIntent)
				.setup().get();
		// The wheels start at the first province, its first city and that city's districts.
		assertArrayEquals(new String[] { "四川", "北京", "广东" }, shown(picker, R.id.id_province));
		assertArrayEquals(new String[] { "成都", "绵阳" }, shown(picker, R.id.id_city));
		assertArrayEquals(new String[] { "成都", "龙泉驿", "新都", "温江" }, shown(picker, R.id.id_district));
		((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(1);
		assertArrayEquals(new String[] { "绵阳", "三台" }, shown(picker, R.id.id_district));
		((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(2);
		assertArrayEquals(new String[] { "广州", "深圳" }, shown(picker, R.id.id_city));
		assertArrayEquals(new String[] { "广州", "番禺", "从化" }, shown(picker, R.id.id_district));
		((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(1);
		picker.findViewById(R.id.select_city_button_ok).performClick();

		assertTrue(picker.isFinishing());
		assertEquals("番禺", prefs().getString("districtname", null));
		assertEquals("101280102", prefs().getString("cityid", null));
		// On resume the screen reads the saved district and reloads.
		weather.resume();
		final WeatherActivity screen = weather.get();
		TestSupport.waitFor(() -> "19".equals(((TextView) screen.findViewById(R.id.CurrentTemperature)).getText().toString()));
		assertEquals("番禺", ((TextView) screen.findViewById(R.id.weather_cityname)).getText().toString());
	}

	@Test
	public void closeSavesNothing() {
		WeatherSelectCityActivity picker = openPicker();
		picker.findViewById(R.id.select_city_close).performClick();
		assertTrue(picker.isFinishing());
		assertFalse(prefs().contains("cityid"));
	}

	private static WeatherSelectCityActivity locate(String province, String city, String district) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Clearing the last known network location means only locateDeviceAt can supply a
		// position, so a null province leaves the device with none and no address.
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		ShadowAddressGeocoder.addresses.clear();
		if (province != null) {
			TestSupport.locateDeviceAt(30.6, 104.0);
			Address address = new Address(Locale.CHINA);
			address.setAdminArea(province);
			address.setLocality(city);
			address.setSubLocality(district);
			ShadowAddressGeocoder.addresses.add(address);
		}
		WeatherSelectCityActivity picker = openPicker();
		picker.findViewById(R.id.select_city_button_location).performClick();
		// The idle runs whatever the locate click posted to the main looper before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return picker;
	}

	@Test
	public void locateSavesTheMatchedDistrict() {
		// The located names carry suffixes that the list lacks, so 温江区 must match 温江 and save id
		// 101270104.
		WeatherSelectCityActivity picker = locate("四川省", "成都市", "温江区");
		assertTrue(picker.isFinishing());
		assertEquals("温江", prefs().getString("districtname", null));
		assertEquals("101270104", prefs().getString("cityid", null));
	}

	@Test
	public void locateSavesTheCitysFirstDistrictWhenTheDistrictIsNotListed() {
		// 南山区 is not listed under 深圳, so the city's first district, 深圳, is saved with id
		// 101280601.
		WeatherSelectCityActivity picker = locate("广东省", "深圳市", "南山区");
		assertTrue(picker.isFinishing());
		assertEquals("深圳", prefs().getString("districtname", null));
		assertEquals("101280601", prefs().getString("cityid", null));
	}

	@Test
	public void locateWithAnUnknownProvinceOrNoFixSavesNothing() {
		// An unlisted province and a missing position must both toast get_area_erro, keep the
		// picker open and save nothing.
		for (String province : new String[] { "河南省", null }) {
			WeatherSelectCityActivity picker = locate(province, "郑州市", "金水区");
			assertEquals(picker.getString(R.string.get_area_erro), ShadowToast.getTextOfLatestToast());
			assertFalse(picker.isFinishing());
			assertFalse(prefs().contains("cityid"));
			// The reset makes the second round's assertion read its own toast rather than the
			// first round's.
			ShadowToast.reset();
		}
	}
}
