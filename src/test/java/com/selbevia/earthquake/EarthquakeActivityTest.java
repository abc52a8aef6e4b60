/*
 * Drives EarthquakeActivity against local HTTP servers from TestSupport, which points the app at
 * them through a system property. It checks list rows, map markers, progress bars, errors and the
 * details screen. serve writes quake records as a JSON array into a temporary folder for the
 * server, and the tests expect only records inside the requested range to come back. open builds
 * the screen and waits until the refresh button is visible again, meaning the first answer or
 * error has been handled. After each test the server is stopped and the property cleared.
 */
package com.selbevia.earthquake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EarthquakeActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;

	@After
	public void stopServer() {
		TestSupport.stopServer(server);
	}

	/** A feed record of a quake the given hours ago. */
	private static String quake(String m, double hoursAgo, String lat, String lon, String place) {
		// Times are relative to now, so range membership holds whenever the test runs; for
		// example, 30 hours ago falls outside one day but inside two.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - (long) (hoursAgo * 3600000)));
		// Coordinates and magnitude are strings, as the activity reads them, while depth is a
		// number.
		return "{\"M\":\"" + m + "\",\"O_TIME\":\"" + time + "\",\"EPI_LAT\":\"" + lat + "\",\"EPI_LON\":\"" + lon
				+ "\",\"EPI_DEPTH\":10,\"LOCATION_C\":\"" + place + "\"}";
	}

	private void serve(String... records) throws Exception {
		File data = folder.newFolder();
		TestSupport.write(new File(data, "earthquakes.json"), "[" + String.join(",", records) + "]");
		server = TestSupport.startApiServer(data);
	}

	private static void waitForAnswer(final EarthquakeActivity screen) throws Exception {
		// The refresh button becomes visible again only through refreshing(false), which both the
		// success and error paths reach.
		TestSupport.waitFor(() -> screen.findViewById(R.id.earthquake_refresh).getVisibility() == View.VISIBLE);
	}

	private static EarthquakeActivity open() throws Exception {
		EarthquakeActivity screen = Robolectric.buildActivity(EarthquakeActivity.class).setup().get();
		waitForAnswer(screen);
		return screen;
	}

	private static BaiduMap map(EarthquakeActivity screen) {
		return ((MapView) screen.findViewById(R.id.earthquake_mapView)).getMap();
	}

	private static List<String> rows(EarthquakeActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.earthquake_listview);
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A null adapter, as left after an error, yields no rows.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.earthquake_level)).getText() + " "
					+ ((TextView) row.findViewById(R.id.earthquake_reference_location)).getText());
		}
		return rows;
	}

	private static int[] markerIcons(EarthquakeActivity screen) {
		List<MarkerOptions> markers = map(screen).getMarkers();
		int[] icons = new int[markers.size()];
		for (int i = 0; i < icons.length; i++) {
			// Collects each marker's icon resource id in overlay order.
			icons[i] = markers.get(i).getIcon().getResourceId();
		}
		return icons;
	}

	@Test
	public void listsAndMapsTheQuakesOfTheChosenRange() throws Exception {
		serve(quake("3.1", 30, "39.95", "116.30", "北京海淀区"), quake("4.3", 2, "30.52", "103.11", "四川成都市"),
				quake("5.6", 72, "24.10", "121.60", "台湾花莲县海域"), quake("2.4", 240, "23.13", "113.26", "广东广州市"));
		final EarthquakeActivity screen = open();
		// With one day selected by default only the 2-hour quake comes back; the 30-hour one needs
		// the two-day range.
		assertEquals(List.of("4.3级 四川成都市"), rows(screen));
		assertEquals(1, map(screen).getMarkers().size());
		assertEquals(30.52, map(screen).getMarkers().get(0).getPosition().latitude, 0);

		((Spinner) screen.findViewById(R.id.earthquake_spinner_data)).setSelection(2);
		// Position 2 sends num=3, one week: the 30-hour and 72-hour quakes join and the 240-hour
		// one stays out. Rows come newest first, not in the order written.
		TestSupport.waitFor(() -> rows(screen).size() == 3);
		assertEquals(List.of("4.3级 四川成都市", "3.1级 北京海淀区", "5.6级 台湾花莲县海域"), rows(screen));
		assertEquals(3, map(screen).getMarkers().size());
	}

	/** Taps the first row of a newly opened earthquake screen and returns the details it asks for. */
	private static Intent detailsOfFirstRow() throws Exception {
		EarthquakeActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.earthquake_listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(EarthquakeInformationActivity.class.getName(), details.getComponent().getClassName());
		return details;
	}

	@Test
	public void rowOpensTheDetailsWithTheDistanceFromTheUser() throws Exception {
		serve(quake("4.3", 2, "30.52", "103.11", "四川成都市"));
		// No device fix: no distance is measured, the field keeps no_data.
		EarthquakeInformationActivity unlocated = Robolectric
				.buildActivity(EarthquakeInformationActivity.class, detailsOfFirstRow()).setup().get();
		assertEquals(unlocated.getString(R.string.no_data),
				((TextView) unlocated.findViewById(R.id.earthquake_info_distance)).getText().toString());

		// The fix is set before the next screen opens, so that screen's single location request
		// receives this point.
		TestSupport.locateDeviceAt(30.67, 104.06);
		Intent details = detailsOfFirstRow();
		// The time is the feed's string passed through unchanged, in yyyy-MM-dd HH:mm:ss form.
		assertTrue(details.getStringExtra("EarthquakeTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		EarthquakeInformationActivity info = Robolectric.buildActivity(EarthquakeInformationActivity.class, details)
				.setup().get();
		// The expected texts add units to the raw extras. 92公里 is what the details screen shows
		// for the fix (30.67, 104.06) against the epicentre (30.52, 103.11).
		Object[][] shown = { { "4.3级", R.id.earthquake_info_EarthquakeLevel }, { "30.52°", R.id.earthquake_info_Latitude },
				{ "103.11°", R.id.earthquake_info_Longitude }, { "10公里", R.id.earthquake_info_Depth },
				{ "四川成都市", R.id.earthquake_info_ReferenceLocation }, { "92公里", R.id.earthquake_info_distance },
				{ details.getStringExtra("EarthquakeTime"), R.id.earthquake_info_EarthquakeTime } };
		for (Object[] s : shown) {
			assertEquals(s[0], ((TextView) info.findViewById((Integer) s[1])).getText().toString());
		}
		info.findViewById(R.id.earthquake_info_ok).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void mapTypeAndLocateResetFollowTheirControls() throws Exception {
		TestSupport.locateDeviceAt(30.67, 104.06);
		serve(quake("4.3", 2, "30.52", "103.11", "四川成都市"));
		EarthquakeActivity screen = open();
		// The 4.3 quake falls in the yellow band; the user marker comes last.
		assertArrayEquals(new int[] { R.drawable.map_yellow_point, R.drawable.map_location }, markerIcons(screen));
		// The map stays on the default centre after the fix arrives; only the reset button moves
		// it.
		assertEquals(35.0, map(screen).getMapStatus().target.latitude, 0);

		((Spinner) screen.findViewById(R.id.earthquake_spinner_map)).setSelection(1);
		// Spinner selection events are posted, so the main looper must run before the map type
		// changes.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map(screen).getMapType());
		((Spinner) screen.findViewById(R.id.earthquake_spinner_map)).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, map(screen).getMapType());

		screen.findViewById(R.id.earthquake_location_and_reset).performClick();
		// Reset centres the map on the fix at the default zoom of 5.
		assertEquals(30.67, map(screen).getMapStatus().target.latitude, 0);
		assertEquals(104.06, map(screen).getMapStatus().target.longitude, 0);
		assertEquals(5, map(screen).getMapStatus().zoom, 0);
	}

	@Test
	public void markerColourFollowsTheMagnitudeAtItsEdges() throws Exception {
		// The magnitudes sit on each side of the 3, 5 and 6 bounds. Hours ago rise with the
		// letters, so newest-first order keeps a to f in place.
		serve(quake("2.9", 1, "30", "103", "a"), quake("3.0", 2, "30", "103", "b"), quake("4.9", 3, "30", "103", "c"),
				quake("5.0", 4, "30", "103", "d"), quake("5.9", 5, "30", "103", "e"), quake("6.0", 6, "30", "103", "f"));
		assertArrayEquals(new int[] { R.drawable.map_blue_point, R.drawable.map_yellow_point, R.drawable.map_yellow_point,
				R.drawable.map_orange_point, R.drawable.map_orange_point, R.drawable.map_red_point }, markerIcons(open()));
	}

	@Test
	public void progressShowsWhileWaitingAndErrorsEmptyTheList() throws Exception {
		// This server accepts connections but never answers, so the first request stays pending
		// and the central bar shows while earthquakes is still null.
		ServerSocket silent = TestSupport.pointAppAtSilentServer();
		EarthquakeActivity screen = Robolectric.buildActivity(EarthquakeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.earthquake_center_refreshing).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.earthquake_refresh).getVisibility());
		// Closing the socket fails the pending request, which reaches showErro with no_network.
		silent.close();
		waitForAnswer(screen);
		TextView error = (TextView) screen.findViewById(R.id.earthquake_erro_text);
		assertEquals(screen.getString(R.string.no_network), error.getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.earthquake_center_refreshing).getVisibility());

		serve(quake("4.3", 2, "30.52", "103.11", "四川成都市"));
		screen.findViewById(R.id.earthquake_refresh).performClick();
		// After the error earthquakes is an empty list rather than null, so the progress now shows
		// in the title bar.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.earthquake_refreshing).getVisibility());
		waitForAnswer(screen);
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(1, rows(screen).size());
		server.stop(0);

		// An HTML body is not JSON, so parseJson fails and both the list and the markers are
		// emptied.
		server = TestSupport.startFixedServer("<html>busy</html>");
		screen.findViewById(R.id.earthquake_refresh).performClick();
		waitForAnswer(screen);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(screen.getString(R.string.data_erro), error.getText().toString());
		assertEquals(0, rows(screen).size());
		assertEquals(0, map(screen).getMarkers().size());
		assertEquals(View.GONE, screen.findViewById(R.id.earthquake_refreshing).getVisibility());
	}

	@Test
	public void aboutShowsItsDialogAndBackCloses() throws Exception {
		// No server listens, so the first load fails quickly and this test does not depend on any
		// feed.
		TestSupport.pointAppAtNoServer();
		EarthquakeActivity screen = open();
		screen.findViewById(R.id.earthquake_about).performClick();
		assertEquals(screen.getString(R.string.earthquake_about_text),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		screen.findViewById(R.id.earthquake_back).performClick();
		assertTrue(screen.isFinishing());
		// The overridden finish() sets the slide-right exit animation.
		assertEquals(R.anim.out_to_right, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
	}
}
