/*
 * Checks the two web screens, bus inquiry and express query, under Robolectric. Each screen must
 * load its page with JavaScript and DOM storage on, then load a script once the page finishes. It
 * must also answer geolocation prompts only for its own origin. The helpers open a screen and
 * reach its WebView clients through shadows, and prompt records what the chrome client answers.
 */
package com.selbevia.businquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.selbevia.express.ExpressActivity;
import com.selbevia.lifeassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bus inquiry and express query web screens. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private static WebView open(Class<? extends Activity> screen) {
		// setup() takes the activity through create, start and resume, so the page load has
		// already been requested when the WebView is returned.
		return (WebView) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.main_webview);
	}

	/** What the screen answers to a geolocation prompt from an origin: [allow, retain]. */
	private static List<Boolean> prompt(WebView webView, String origin) {
		// The callback must be called during the prompt; if the screen never answers, the list
		// stays empty and the comparison fails.
		final List<Boolean> answer = new ArrayList<Boolean>();
		shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin,
				new GeolocationPermissions.Callback() {
					@Override
					public void invoke(String o, boolean allow, boolean retain) {
						answer.add(allow);
						answer.add(retain);
					}
				});
		return answer;
	}

	private static void assertLoadsPageThenHidingScripts(WebView webView, String page, String lastSelector) {
		ShadowWebView shadow = shadowOf(webView);
		assertEquals(page, shadow.getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().getDomStorageEnabled());
		// Finishing the page must load a javascript: URL containing the given last selector,
		// replacing the page as the last loaded URL.
		shadow.getWebViewClient().onPageFinished(webView, page);
		assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:")
				&& shadow.getLastLoadedUrl().contains(lastSelector));
	}

	@Test
	public void busInquiryLoadsItsPageAndHidesItsParts() {
		WebView webView = open(BusInquiryActivity.class);
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://map.baidu.com/mobile/webapp/"));
		assertLoadsPageThenHidingScripts(webView, shadowOf(webView).getLastLoadedUrl(), "plan-title");
	}

	@Test
	public void busInquiryGrantsAndRemembersLocationOnlyForItsSchemeAndHost() {
		WebView webView = open(BusInquiryActivity.class);
		// Bus inquiry ignores host case and port when matching and also retains the grant.
		assertEquals(Arrays.asList(true, true), prompt(webView, "http://MAP.baidu.com:8080/"));
		// A different scheme, a different host and a null origin are each refused without
		// retaining.
		assertEquals(Arrays.asList(false, false), prompt(webView, "https://map.baidu.com"));
		assertEquals(Arrays.asList(false, false), prompt(webView, "http://map.example.com"));
		assertEquals(Arrays.asList(false, false), prompt(webView, null));
	}

	@Test
	public void expressLoadsItsPageAndHidesItsParts() {
		assertLoadsPageThenHidingScripts(open(ExpressActivity.class), "http://wap.guoguo-app.com",
				"J-58City");
	}

	@Test
	public void expressGrantsLocationWithoutRememberingOnlyForItsSchemeHostAndPort() {
		WebView webView = open(ExpressActivity.class);
		// Express grants without retaining, and unlike bus inquiry it refuses an origin whose port
		// differs.
		assertEquals(Arrays.asList(true, false), prompt(webView, "http://wap.guoguo-app.com"));
		assertEquals(Arrays.asList(false, false), prompt(webView, "http://wap.guoguo-app.com:8080"));
		assertEquals(Arrays.asList(false, false), prompt(webView, "http://other.example.com"));
		assertEquals(Arrays.asList(false, false), prompt(webView, null));
	}
}
