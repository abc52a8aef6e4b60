/*
 * Tests the main screen under Robolectric through clicks, key events and the paused main looper.
 * Results are read from shadows: started intents, pending transition animations, the latest dialog
 * and the latest toast. start() builds the activity and idles the looper, so posted start-up work
 * has run before any assertion. The update tests are steered by the system property
 * "autoupdate.versionCode". clearSettings removes it and "apistore.host" after each test, so a
 * value cannot leak into the next one.
 */
package com.selbevia.lifeassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.selbevia.TestSupport;
import com.selbevia.businquiry.BusInquiryActivity;
import com.selbevia.earthquake.EarthquakeActivity;
import com.selbevia.express.ExpressActivity;
import com.selbevia.weather.WeatherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void clearSettings() {
		System.clearProperty("autoupdate.versionCode");
		System.clearProperty("apistore.host");
	}

	/**
	 * setup() runs create, start and resume; idle then runs what those posted to the main looper,
	 * such as the start-up update check.
	 */
	private MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void clockShowsTheTimeEachSecondUntilTheScreenIsDestroyed() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		String before = text(main, R.id.main_time);
		// Hours 00–23 and minutes and seconds 00–59, so a 24-hour HH:mm:ss clock.
		assertTrue(before, before.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d"));
		// The real sleep lets wall-clock seconds change; idleFor only moves the looper's clock,
		// which alone may leave the same second shown.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNotEquals(before, text(main, R.id.main_time));

		// The view is kept so it can still be read after the activity is destroyed.
		TextView clock = (TextView) main.findViewById(R.id.main_time);
		main.findViewById(R.id.app_out).performClick();
		controller.pause().stop().destroy();
		// Blanking the text and idling 2 s exposes any tick still scheduled after destroy, because
		// it would write a time back.
		clock.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("", clock.getText().toString());
	}

	@Test
	public void titleAndMenuKeyToggleTheLeftMenu() {
		MainActivity main = start();
		// check_update sits in the left menu, so its visibility shows whether the menu is open.
		View menuButton = main.findViewById(R.id.check_update);
		assertFalse(menuButton.isShown());
		main.findViewById(R.id.main_title).performClick();
		assertTrue(menuButton.isShown());
		main.findViewById(R.id.main_title).performClick();
		assertFalse(menuButton.isShown());
		// The title toggles the menu, and the menu key opens it too.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(menuButton.isShown());
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		TestSupport.pointAppAtNoServer();
		MainActivity main = start();
		// Each row holds a button id, the activity it must start and the expected enter animation;
		// 0 means the click sets none.
		Object[][] cases = { { R.id.weather_query_button, WeatherActivity.class, R.anim.in_from_right },
				{ R.id.earthquake_query_button, EarthquakeActivity.class, R.anim.in_from_right },
				{ R.id.bus_inquiry_button, BusInquiryActivity.class, 0 },
				{ R.id.express_query_button, ExpressActivity.class, 0 } };
		for (Object[] c : cases) {
			// This clears the recorded transition, so an animation from the previous row cannot
			// satisfy a row that expects 0.
			main.overridePendingTransition(0, 0);
			main.findViewById((Integer) c[0]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) c[1]).getName(), intent.getComponent().getClassName());
			assertEquals(c[2], shadowOf(main).getPendingTransitionEnterAnimationResourceId());
			// Each target is also created with the received intent, so a screen that crashes on
			// start fails here.
			Robolectric.buildActivity(((Class<?>) c[1]).asSubclass(Activity.class), intent).setup();
		}
		// All four slide animations must load as translate animations.
		for (int anim : new int[] { R.anim.in_from_left, R.anim.in_from_right, R.anim.out_to_left, R.anim.out_to_right }) {
			assertTrue(AnimationUtils.loadAnimation(main, anim) instanceof TranslateAnimation);
		}
	}

	@Test
	public void menuDialogsShowTheirTextAndCloseOnOk() {
		MainActivity main = start();
		// Each row holds a menu button id, the expected title string and the expected message
		// string.
		int[][] cases = { { R.id.version_description, R.string.version_description, R.string.version_description_text },
				{ R.id.about_software, R.string.about_software, R.string.about_software_text },
				{ R.id.about_developer, R.string.about_developer, R.string.about_developer_text } };
		for (int[] c : cases) {
			main.findViewById(c[0]).performClick();
			// This returns the most recently shown dialog, so each row checks the one its own
			// click opened.
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(main.getString(c[1]), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
			assertEquals(main.getString(c[2]), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
			Button ok = (Button) dialog.findViewById(R.id.alert_button_ok);
			assertEquals(main.getString(R.string.button_text_ok), ok.getText().toString());
			ok.performClick();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void startCheckChangesNothingWithoutAnUpdate() {
		MainActivity main = start();
		// Red text on check_update marks an available update; without the property, the start-up
		// check must keep the colour and show no dialog.
		assertNotEquals(main.getResources().getColor(R.color.red),
				((Button) main.findViewById(R.id.check_update)).getCurrentTextColor());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void startCheckReportsAnUpdateAndItsDialogOpensTheMenu() {
		// This is set before start(), which runs the start-up check, and the check must then
		// report an update.
		System.setProperty("autoupdate.versionCode", "2");
		MainActivity main = start();
		Button checkUpdate = (Button) main.findViewById(R.id.check_update);
		assertEquals(main.getResources().getColor(R.color.red), checkUpdate.getCurrentTextColor());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.new_message), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		Button goTo = (Button) dialog.findViewById(R.id.alert_button_ok);
		assertEquals(main.getString(R.string.go_to), goTo.getText().toString());
		// The go-to button closes the dialog and opens the left menu, so check_update becomes
		// visible.
		goTo.performClick();
		assertFalse(dialog.isShowing());
		assertTrue(checkUpdate.isShown());
	}

	@Test
	public void manualCheckShowsProgressUntilItCompletesEachTime() {
		MainActivity main = start();
		Button checkUpdate = (Button) main.findViewById(R.id.check_update);
		View progress = main.findViewById(R.id.check_update_progressbar);
		assertEquals(View.GONE, progress.getVisibility());
		// Two rounds catch a check that leaves the button disabled or the progress bar shown once
		// it has completed.
		for (int i = 0; i < 2; i++) {
			checkUpdate.performClick();
			assertFalse(checkUpdate.isEnabled());
			assertEquals(View.VISIBLE, progress.getVisibility());
			// The check completes only when the main looper runs: before idle the button is
			// disabled and progress shows, and after it both return.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(checkUpdate.isEnabled());
			assertEquals(View.GONE, progress.getVisibility());
		}
	}

	@Test
	public void exitButtonFinishesAndFirstBackOnlyWarns() {
		MainActivity main = start();
		// The first Back is consumed and only toasts exit_app, while app_out finishes at once.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.findViewById(R.id.app_out).performClick();
		assertTrue(main.isFinishing());
	}
}
