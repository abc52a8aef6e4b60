/*
 * Tests the weather screen under Robolectric against a local HTTP server. TestSupport builds it
 * either from JSON files under a temporary folder, one per city id at weather/<id>.json, or from
 * one fixed reply. saveCity writes the district name and city id that the screen reads on start,
 * so it must run before open(). open() blocks until the refresh button is visible, which marks a
 * handled reply, whether it succeeded or failed. Assertions read bound views, adapter rows,
 * drawables' source resource ids, toasts and dialogs, and stopServer shuts the server after each
 * test.
 */
package com.selbevia.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

	/**
	 * This is a retData body for city id 101270101 with today's values and two forecast days. The
	 * second day has no wind or low temperature, and its type is expected to show
	 * weather_img_undefined.
	 */
	static final String CHENGDU = "{\"city\":\"成都\",\"cityid\":\"101270101\",\"today\":{\"date\":\"2026-12-16\",\"week\":\"星期三\","
			+ "\"curTemp\":\"8℃\",\"aqi\":\"75\",\"fengxiang\":\"北风\",\"fengli\":\"3级\",\"hightemp\":\"10℃\",\"lowtemp\":\"4℃\",\"type\":\"多云\"},"
			+ "\"forecast\":[{\"date\":\"2026-12-17\",\"week\":\"星期四\",\"fengxiang\":\"北风\",\"fengli\":\"3级\",\"hightemp\":\"9℃\","
			+ "\"lowtemp\":\"3℃\",\"type\":\"小雨\"},{\"date\":\"2026-12-18\",\"week\":\"星期五\",\"hightemp\":\"11℃\",\"type\":\"冰霰\"}]}";

	/**
	 * Each test gets its own data directory, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;

	@After
	public void stopServer() {
		TestSupport.stopServer(server);
	}

	/**
	 * commit writes synchronously, so the values are stored before an activity is built; the
	 * picker tests reuse this helper.
	 */
	static void saveCity(String name, String id) {
		RuntimeEnvironment.getApplication().getSharedPreferences("weather_data", Context.MODE_PRIVATE).edit()
				.putString("districtname", name).putString("cityid", id).commit();
	}

	/** The stand-in server holding the given weather for each city id, pairs of id and retData. */
	private void serve(String... idsAndWeather) throws Exception {
		// Arguments alternate id and body, so serve("101270101", CHENGDU) writes
		// weather/101270101.json; an odd count throws at i + 1.
		File data = folder.newFolder();
		for (int i = 0; i < idsAndWeather.length; i += 2) {
			TestSupport.write(new File(data, "weather/" + idsAndWeather[i] + ".json"), idsAndWeather[i + 1]);
		}
		server = TestSupport.startApiServer(data);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the screen and waits until the answer was handled (the refresh button is back). */
	static WeatherActivity open() throws Exception {
		final WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		// Waiting on the refresh button instead of on a value also covers error replies, which
		// bring the button back too.
		TestSupport.waitFor(() -> weather.findViewById(R.id.weather_refresh).getVisibility() == View.VISIBLE);
		return weather;
	}

	@Test
	public void showsTheSavedCitysWeatherAndForecast() throws Exception {
		saveCity("成都", "101270101");
		serve("101270101", CHENGDU);
		WeatherActivity weather = open();

		assertEquals("成都", text(weather, R.id.weather_cityname));
		// curTemp "8℃" is split, with the number here and the degree sign in the centigrade view.
		assertEquals("8", text(weather, R.id.CurrentTemperature));
		assertEquals("°", text(weather, R.id.centigrade));
		assertEquals("多云", text(weather, R.id.weather_type));
		int background = shadowOf(weather.findViewById(R.id.weather_img).getBackground()).getCreatedFromResId();
		// Either cloudy variant passes, since the screen may pick the day or the night picture.
		assertTrue(background == R.drawable.weather_img_cloudy_day || background == R.drawable.weather_img_cloudy_night);
		assertEquals("最高：10℃", text(weather, R.id.weather_hightemp));
		assertEquals("最低：4℃", text(weather, R.id.weather_lowtemp));
		assertEquals("北风", text(weather, R.id.weather_fengxiang));
		assertEquals("3级", text(weather, R.id.weather_fengli));
		assertEquals("空气质量：75", text(weather, R.id.weather_aqi));
		assertEquals("星期三", text(weather, R.id.weather_week));
		assertEquals("2026-12-16", text(weather, R.id.weather_date));

		ListView list = (ListView) weather.findViewById(R.id.weather_list);
		ListAdapter rows = list.getAdapter();
		// Two forecast entries give two rows; today is not listed.
		assertEquals(2, rows.getCount());
		View first = rows.getView(0, null, list);
		assertEquals("星期四", ((TextView) first.findViewById(R.id.weather_listview_week)).getText().toString());
		// A row shows low/high, so 3℃ and 9℃ give "3℃/9℃"; the second entry has no low and shows
		// only its high with the prefix.
		assertEquals("3℃/9℃", ((TextView) first.findViewById(R.id.weather_listview_temperature)).getText().toString());
		assertEquals(R.drawable.weather_img_07, shadowOf(((ImageView) first.findViewById(R.id.weather_listview_img))
				.getDrawable()).getCreatedFromResId());
		View second = rows.getView(1, null, list);
		assertEquals("最高：11℃", ((TextView) second.findViewById(R.id.weather_listview_temperature)).getText().toString());
		assertEquals(R.drawable.weather_img_undefined, shadowOf(((ImageView) second.findViewById(R.id.weather_listview_img))
				.getDrawable()).getCreatedFromResId());

		// A row click toasts its date and type joined by a full-width comma.
		list.performItemClick(first, 0, 0);
		assertEquals("2026-12-17，小雨", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshReloadsAboutShowsTheDialogCityOpensThePicker() throws Exception {
		saveCity("成都", "101270101");
		serve("101270101", CHENGDU);
		final WeatherActivity weather = open();

		weather.findViewById(R.id.weather_refresh).performClick();
		// A refresh clears the current temperature and shows the refreshing indicator until the
		// reply is handled.
		assertEquals(View.VISIBLE, weather.findViewById(R.id.weather_refreshing).getVisibility());
		assertEquals("", text(weather, R.id.CurrentTemperature));
		TestSupport.waitFor(() -> weather.findViewById(R.id.weather_refresh).getVisibility() == View.VISIBLE);
		assertEquals("8", text(weather, R.id.CurrentTemperature));
		assertEquals(View.GONE, weather.findViewById(R.id.weather_refreshing).getVisibility());

		weather.findViewById(R.id.weather_about).performClick();
		assertEquals(weather.getString(R.string.weather_about_text),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());

		weather.findViewById(R.id.weather_select_city_button).performClick();
		assertEquals(WeatherSelectCityActivity.class.getName(),
				shadowOf(weather).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fastSwipeRightOrBackClosesTheScreen() throws Exception {
		saveCity("成都", "101270101");
		// No server is needed because this test only checks gestures and back handling.
		TestSupport.pointAppAtNoServer();
		WeatherActivity swiped = open();
		View layout = swiped.findViewById(R.id.weather_layout_id);
		long down = SystemClock.uptimeMillis();
		// An 80 px move in 50 ms must not close the screen, while reaching 200 px from the down
		// point at 100 ms must, so the swipe threshold lies between the two.
		layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40, 200, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 120, 200, 0));
		assertFalse(swiped.isFinishing());
		layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 240, 200, 0));
		assertTrue(swiped.isFinishing());
		// A swipe sets in_from_left as the enter animation, the back button sets out_to_right as
		// the exit animation, and system Back only finishes.
		assertEquals(R.anim.in_from_left, shadowOf(swiped).getPendingTransitionEnterAnimationResourceId());

		WeatherActivity backed = open();
		backed.findViewById(R.id.weather_back).performClick();
		assertTrue(backed.isFinishing());
		assertEquals(R.anim.out_to_right, shadowOf(backed).getPendingTransitionExitAnimationResourceId());
		WeatherActivity systemBack = open();
		systemBack.onBackPressed();
		assertTrue(systemBack.isFinishing());
	}

	@Test
	public void withNothingSavedOpensThePickerAndLoadsTheDefaultCity() throws Exception {
		// With nothing saved, the screen both starts the picker and loads 101270101, the only city
		// served here.
		serve("101270101", CHENGDU);
		WeatherActivity weather = open();
		assertEquals(WeatherSelectCityActivity.class.getName(),
				shadowOf(weather).getNextStartedActivity().getComponent().getClassName());
		assertEquals("成都", text(weather, R.id.weather_cityname));
		assertEquals("8", text(weather, R.id.CurrentTemperature));
	}

	@Test
	public void noServerToastsNoNetworkAndShowsAskError() throws Exception {
		saveCity("成都", "101270101");
		TestSupport.pointAppAtNoServer();
		WeatherActivity weather = open();
		assertEquals(weather.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		// Without a server the screen toasts no_network and puts ask_erro in the type view.
		assertEquals(weather.getString(R.string.ask_erro), text(weather, R.id.weather_type));
	}

	@Test
	public void replyWithoutTodayAndForecastIsADataError() throws Exception {
		saveCity("火星", "999");
		// City 999 has no file, and 101270102 is served a bare string with no today or forecast;
		// the first case must toast data_erro and show data_erro1.
		serve("101270101", CHENGDU, "101270102", "暂无");
		WeatherActivity weather = open();
		assertEquals(weather.getString(R.string.data_erro), ShadowToast.getTextOfLatestToast());
		assertEquals(weather.getString(R.string.data_erro1), text(weather, R.id.weather_type));

		// After a city loaded, picking one whose reply can't be parsed shows the error, not the old weather.
		saveCity("成都", "101270101");
		// Keeping the controller lets the test pause and resume the screen, which reloads the
		// saved city as on return from the picker.
		ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
		final WeatherActivity reloaded = controller.get();
		TestSupport.waitFor(() -> "8".equals(text(reloaded, R.id.CurrentTemperature)));
		saveCity("龙泉驿", "101270102");
		controller.pause().resume();
		TestSupport.waitFor(() -> reloaded.findViewById(R.id.weather_refresh).getVisibility() == View.VISIBLE);
		assertEquals(weather.getString(R.string.data_erro1), text(reloaded, R.id.weather_type));
		// The temperature must be cleared so the earlier 8 does not stay next to the error.
		assertEquals("", text(reloaded, R.id.CurrentTemperature));
	}

	@Test
	public void nonZeroErrNumLeavesTheValuesEmpty() throws Exception {
		saveCity("成都", "101270101");
		// Every request gets this reply; a non-zero errNum must leave the values empty even though
		// retData is present.
		server = TestSupport.startFixedServer("{\"errNum\":300202,\"errMsg\":\"failed\",\"retData\":" + CHENGDU + "}");
		WeatherActivity weather = open();
		for (int id : new int[] { R.id.CurrentTemperature, R.id.weather_type, R.id.weather_hightemp, R.id.weather_aqi }) {
			assertEquals("", text(weather, id));
		}
		// No adapter is set, so the forecast list stays empty.
		assertNull(((ListView) weather.findViewById(R.id.weather_list)).getAdapter());
	}

	@Test
	public void missingFieldsShowTheirNoDataTexts() throws Exception {
		saveCity("成都", "101270101");
		// The first body lacks high, low, aqi and wind direction; the second has only curTemp; the
		// third has an empty curTemp.
		serve("101270101", "{\"today\":{\"curTemp\":\"8℃\",\"fengli\":\"3级\",\"type\":\"晴\"},\"forecast\":[]}",
				"101270102", "{\"today\":{\"curTemp\":\"8℃\"},\"forecast\":[]}",
				"101270103", "{\"today\":{\"curTemp\":\"\"},\"forecast\":[]}");
		WeatherActivity weather = open();
		assertEquals("最高：无", text(weather, R.id.weather_hightemp));
		assertEquals("最低：无", text(weather, R.id.weather_lowtemp));
		assertEquals("空气质量：无", text(weather, R.id.weather_aqi));
		// With no wind direction, the wind force alone fills the direction view.
		assertEquals("3级", text(weather, R.id.weather_fengxiang));

		// Each row holds a city id, the expected wind text and the expected type text. With only
		// curTemp present, wind shows 暂无风向风力 and type stays blank; with an empty curTemp, type
		// shows 暂无数据 and wind stays blank.
		for (String[] c : Arrays.asList(new String[] { "101270102", "暂无风向风力", "" },
				new String[] { "101270103", "", "暂无数据" })) {
			saveCity("成都", c[0]);
			// Each open() builds a new activity, which reads the id just saved.
			weather = open();
			assertEquals(c[1], text(weather, R.id.weather_fengxiang));
			assertEquals(c[2], text(weather, R.id.weather_type));
		}
	}
}
