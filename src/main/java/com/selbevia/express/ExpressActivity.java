/*
 * Shows one fixed web page in a WebView with JavaScript, DOM storage and geolocation turned on.
 * onCreate sets the address, binds the view and then configures and loads it, so the address must
 * be set before InitWebview reads it. isPageOrigin checks both the loaded address and the
 * geolocation prompt, so only the page's own scheme, host and port get location access. After each
 * page finishes loading, three injected scripts hide chosen elements.
 */
package com.selbevia.express;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbevia.lifeassistant.R;

public class ExpressActivity extends Activity {

	private  String stringUrl;
	private  WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_layout);
		stringUrl = "http://wap.guoguo-app.com";
		findViewById();
		InitWebview();
	}
	
	private void findViewById() {
		
		webview = (WebView) findViewById(R.id.main_webview);	
	}

	/**
	 * Scheme and host are compared ignoring case, and ports exactly; a null origin, or one with no
	 * scheme, never matches. getPort gives -1 when no port is written, so an origin that spells
	 * out port 80 does not match a page address that omits it.
	 */
	private boolean isPageOrigin(String origin) {
		if (origin == null) {
			return false;
		}
		Uri page = Uri.parse(stringUrl);
		Uri requested = Uri.parse(origin);
		return page.getScheme() != null && page.getScheme().equalsIgnoreCase(requested.getScheme())
				&& page.getHost() != null && page.getHost().equalsIgnoreCase(requested.getHost())
				&& page.getPort() == requested.getPort();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void InitWebview() {
		
		WebSettings webSettings = webview.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		
		webview.setHorizontalScrollBarEnabled(false);//水平不显示绿条
		webview.setVerticalScrollBarEnabled(false); //垂直不显示绿条
		
		webSettings.setGeolocationEnabled(true);
		webview.requestFocus();
		webSettings.setGeolocationDatabasePath(getFilesDir().getPath());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// The false third argument means the decision is not remembered, so later requests
				// from the origin come back here to be decided again.
				callback.invoke(origin, isPageOrigin(origin), false); // 仅向本页面来源授予定位权限
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
			});
		
		webview.loadUrl(stringUrl);
		
		// Each loadUrl runs as its own script, so if one selector matches nothing, querySelector
		// gives null and only that script fails while the others still hide their elements.
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view,String url){
				//获取元素 cssquery选择器 然后隐藏页面中的多余元素
				view.loadUrl("javascript:function setTop(){document.querySelector('body > div.index-section.J-index-page > div.search-box > div > a > img').style.display=\"none\";}setTop();");
				view.loadUrl("javascript:function setTop(){document.querySelector('body > div.index-footer > a').style.display=\"none\";}setTop();");
				view.loadUrl("javascript:function setTop(){document.querySelector('body > div.ad-footer.J-58City').style.display=\"none\";}setTop();");
            }
		});
	}
}
