/*
 * Shows a map web app's bus-route page in a WebView, with JavaScript, DOM storage and geolocation
 * enabled. Location access is granted only to origins with the same scheme and host as the start
 * URL, and after each page load, injected scripts hide several page elements.
 */
package com.selbevia.businquiry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbevia.lifeassistant.R;

public class BusInquiryActivity extends Activity {

	private WebView webview;
	/**
	 * Serves both as the first page loaded and as the reference for geolocation origin checks, so
	 * it must be set before InitWebview runs.
	 */
	private String stringUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_layout);
		
		this.stringUrl = "http://map.baidu.com/mobile/webapp/index/index/qt=cur&wd=%E6%88%90%E9%83%BD%E5%B8%82&from=maponline&tn=m01&ie=utf-8=utf-8/tab=line?plg_nld=1&plg_uin=1&plg_nld=1&plg_usr=1&plg_vkey=1&plg_dev=1";
		// The view must be looked up first, because InitWebview dereferences webview.
		findViewById();
		InitWebview();
	}
	
	/**
	 * This no-argument overload is separate from Activity.findViewById(int), which is the method
	 * its body calls.
	 */
	private void findViewById(){
		webview = (WebView) findViewById(R.id.main_webview);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void InitWebview(){
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);  
		webview.setHorizontalScrollBarEnabled(false);//水平
		webview.setVerticalScrollBarEnabled(false);//垂直
		webview.getSettings().setGeolocationEnabled(true);
		webview.requestFocus();
		webview.getSettings().setGeolocationDatabasePath(this.getFilesDir().getPath());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// invoke(origin, allow, retain): matching origins are allowed and the decision is
				// retained, while all other origins are denied and that denial is retained too.
				if (isPageOrigin(origin)) {
					callback.invoke(origin, true, true);
				} else {
					callback.invoke(origin, false, false);
				}
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// Each script redefines setTop and hides one element matched by its selector.
				// Because each is a separate loadUrl call, a selector that matches nothing breaks
				// only its own script.
				webview.loadUrl("javascript:" + "function setTop(){document.querySelector('#common-bottombanner-widget-fis').style.display=\"none\";}" + "setTop();");
				webview.loadUrl("javascript:" + "function setTop(){document.querySelector('#common-footer-widget').style.display=\"none\";}" + "setTop();");
				webview.loadUrl("javascript:" + "function setTop(){document.querySelector('#fis_elm_pager__qk_5 > div > div').style.display=\"none\";}" + "setTop();");
				webview.loadUrl("javascript:" + "function setTop(){document.querySelector('#fis_elm_pager__qk_6 > div > div > div.swipe-wrap > div:nth-child(1) > div.row.bus-plan-title > div.-col-auto.nav-link > a').style.display=\"none\";}" + "setTop();");
				webview.loadUrl("javascript:" + "function setTop(){document.querySelector('#fis_elm_index-areaEntry-widget__qk_11').style.display=\"none\";}" + "setTop();");
				webview.loadUrl("javascript:" + "function setTop(){document.querySelector('#index-areaEntry-widget > div.styleguide.index-widget-area-entry.container').style.display=\"none\";}" + "setTop();");
				webview.loadUrl("javascript:" + "function setTop(){document.querySelector('#fis_elm_pager__qk_6 > div > div.plan-abstract-swipe-wrap > div.swipe-wrap > div:nth-child(1) > div.-ft-large.plan-title.row > div.-col-auto.nav-link > a').style.display=\"none\";}" + "setTop();");
			}
		});
		webview.loadUrl(stringUrl);
	}

	private boolean isPageOrigin(String origin) {
		if (origin == null) {
			return false;
		}
		Uri page = Uri.parse(stringUrl);
		Uri requested = Uri.parse(origin);
		return page.getScheme() != null && page.getScheme().equalsIgnoreCase(requested.getScheme())
				&& page.getHost() != null && page.getHost().equalsIgnoreCase(requested.getHost());
	}
}
