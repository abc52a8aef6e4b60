/*
 * Checks app start and resource ids under Robolectric. The first test finds the launcher activity
 * from the manifest with a MAIN/LAUNCHER query, advances the paused main looper past its delay,
 * and follows the started intent to MainActivity. The second walks every nested R class by
 * reflection and checks that each int id the packaged resources know maps back to its own type and
 * field name.
 */
package com.selbevia.lifeassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** The app's start: the manifest's launcher activity, then the main screen after 2.5 s. */
	@Test
	public void launcherShowsSplashThenMainScreen() throws Exception {
		// Limiting the query to the app's package keeps other packages' launchers out; get(0)
		// throws IndexOutOfBoundsException if no launcher is declared.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		// The class comes from the manifest, so the test follows whatever is declared as launcher;
		// asSubclass throws if it is not an Activity.
		Activity splash = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

		// Back must be consumed (true) without finishing, so the splash cannot be skipped.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(splash.isFinishing());
		// The paused looper runs delayed tasks only when its clock advances: 2400 ms does not
		// finish the splash, and 100 ms more reaches 2500 ms, which must.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		assertTrue(splash.isFinishing());
		// This returns null if nothing was started, so the next line would fail with a
		// NullPointerException.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		String time = ((TextView) main.findViewById(R.id.main_time)).getText().toString();
		assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d"));
		System.out.println("Started " + launcher.activityInfo.name + ", now on " + main.getLocalClassName()
				+ ", main_time " + time);
	}

	/** Each R.java field is either not shipped or names the same resource in the apk. */
	@Test
	public void everyShippedResourceKeepsItsRJavaId() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int shipped = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// Styleable int fields are indexes into attribute arrays, not resource ids, so
				// that class is skipped; int[] fields fail the type check.
				if (field.getType() != int.class || type == R.styleable.class) {
					continue;
				}
				String name;
				try {
					// An id missing from the packaged resources throws NotFoundException and
					// counts as not shipped.
					name = resources.getResourceName(field.getInt(null));
				} catch (Resources.NotFoundException notShipped) {
					continue;
				}
				// For example, R.id.main_time must resolve to
				// "com.selbevia.lifeassistant:id/main_time".
				assertEquals("com.selbevia.lifeassistant:" + type.getSimpleName() + "/" + field.getName(), name);
				shipped++;
			}
		}
		// The floor keeps the loop from passing when almost every lookup throws.
		assertTrue(shipped > 100);
	}
}
